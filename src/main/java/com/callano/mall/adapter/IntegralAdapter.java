/*
 * Shows a points history, one item_integral row per JiFenXiangQing entry, giving the amount, time
 * and source. A sign is chosen from the entry's score type. The list is read on each bind, so
 * changes to it show once the caller notifies the adapter.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callano.mall.R;
import com.callano.mall.entity.JiFenXiangQing;

import java.util.List;

public class IntegralAdapter extends RecyclerView.Adapter<IntegralAdapter.ViewHolder> {
    private List<JiFenXiangQing.DataBean> list;
    private Context context;

    public IntegralAdapter(List<JiFenXiangQing.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integral, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_integral.setText(list.get(position).getScore()); // 积分
        holder.shijian.setText(list.get(position).getCreateTime()); // 日期
        holder.laiyuan.setText(list.get(position).getDataSrc());    //来源
        // Score type "1" shows "+" and "2" shows "-"; any other value leaves the sign text as it
        // was, and a null type would throw on equals.
        if (list.get(position).getScoreType().equals("1")) {
            holder.zengjian.setText("+");
        } else if (list.get(position).getScoreType().equals("2")) {
            holder.zengjian.setText("-");
        }
    }


    @Override
    public int getItemCount() {
        // One row per points record.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_integral; //额度
        private TextView laiyuan; //来源
        private TextView shijian; //时间
        private TextView zengjian; //增减


        public ViewHolder(View view) {
            super(view);
            tv_integral = (TextView) view.findViewById(R.id.tv_integral);
            laiyuan = (TextView) view.findViewById(R.id.laiyuan);
            shijian = (TextView) view.findViewById(R.id.shijian);
            zengjian = (TextView) view.findViewById(R.id.zengjian);


        }
    }
}
