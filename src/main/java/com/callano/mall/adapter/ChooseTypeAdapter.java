/*
 * Each row shows one type name. All rows share one Intent supplied by the caller, and a tap fills
 * it and ends the hosting screen. The context serves both for inflating rows and as the Activity
 * that is finished, so it must be that Activity.
 */
package com.callano.mall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callano.mall.R;
import com.callano.mall.entity.ChooseType;

import java.util.List;

/**
 * Shop types to pick from; a tap returns typeId and typeName to the screen that asked (result code 1).
 */
public class ChooseTypeAdapter extends RecyclerView.Adapter<ChooseTypeAdapter.ViewHolder> {

    private Context context;
    /**
     * A single Intent for every row. Each tap overwrites both extras on it before it is handed
     * back.
     */
    private Intent intent;
    private List<ChooseType.DataBean> list;

    public ChooseTypeAdapter(Context context, Intent intent, List<ChooseType.DataBean> list) {
        this.context = context;
        this.intent = intent;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Held final, so the click listener keeps this row's bean instead of reading the list
        // again at tap time.
        final ChooseType.DataBean bean = list.get(position);
        holder.tv_typename.setText(bean.getTypeName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("typeId", bean.getTypeId());
                intent.putExtra("typeName", bean.getTypeName());
                // Throws ClassCastException if the adapter was built with a context that is not an
                // Activity.
                Activity activity = (Activity) context;
                activity.setResult(1, intent);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_typename;

        public ViewHolder(View view) {
            super(view);
            tv_typename = view.findViewById(R.id.tv_typename);
        }
    }
}
