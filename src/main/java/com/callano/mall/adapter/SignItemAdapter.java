/*
 * Inflates one item_recyclerview_sign row per entry of datalist, whose size alone sets the row
 * count; the holder keeps no references to child views.
 */
package com.callano.mall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callano.mall.R;

import java.util.List;

public class SignItemAdapter extends RecyclerView.Adapter<SignItemAdapter.ViewHolder> {

    private List<String> datalist;


    public SignItemAdapter(List<String> datalist) {
        this.datalist = datalist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row's XML layout params apply and
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_sign, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SignItemAdapter.ViewHolder holder, int position) {

    }


    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        public ViewHolder(View view) {
            super(view);
        }
    }

}
