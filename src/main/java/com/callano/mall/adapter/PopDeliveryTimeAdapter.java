/*
 * Serves the delivery-time entries to a list, one text row per entry showing its delivery time.
 * Rows reuse the view passed back by the list.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callano.mall.R;
import com.callano.mall.entity.Shouhuoshijian;

import java.util.List;

/**
 * Delivery times offered in the confirm-order popup.
 */
public class PopDeliveryTimeAdapter extends BaseAdapter {

    private List<Shouhuoshijian.DataBean> list;
    private Context context;

    public PopDeliveryTimeAdapter(List<Shouhuoshijian.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are never asked for a position
        // in that case.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_delivery_time, parent, false);
        }
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        // Each call rewrites the text, because a recycled row still shows the entry it was last
        // bound to.
        tv_time.setText(list.get(position).getDeliveryTime());
        return convertView;
    }
}
