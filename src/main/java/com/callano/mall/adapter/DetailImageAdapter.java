/*
 * Each row holds one ImageView and loads its string location through Glide when the row is bound.
 * Pictures therefore load only as rows are bound during scrolling.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.callano.mall.R;

import java.util.List;

/**
 * Description pictures of a product, one under the other.
 */
public class DetailImageAdapter extends RecyclerView.Adapter<DetailImageAdapter.ViewHolder> {

    private Context context;
    private List<String> list;

    public DetailImageAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_detail_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide's into replaces any earlier request on the same recycled ImageView, so a reused
        // row does not end up showing the previous row's picture.
        Glide.with(context).load(list.get(position)).into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        // The row count is the list's size; the list must not be null.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;

        public ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
        }
    }
}
