/*
 * Backs a list of strings in which at most one row is drawn as selected, with a highlighted
 * background and the main text color; all other rows use the plain style. The selection is kept as
 * a position and changes only through SetSelectedPosition.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callano.mall.R;

import java.util.List;

public class VPlistAdapter extends BaseAdapter {

    private List<String> dataList;
    /**
     * -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int selectedPosition = -1;
    private Context context;

    public VPlistAdapter(Context context, List<String> dataList) {
        this.dataList = dataList;
        this.context = context;
    }
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vp_listview_item, null, false);
        TextView tv_textview = (TextView) v.findViewById(R.id.tv_textview);
        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl123);
        tv_textview.setText(dataList.get(position));
        //选中设置
        if (selectedPosition == position) {
            rl.setBackgroundResource(R.drawable.textview_sort_y);
            tv_textview.setTextColor(context.getResources().getColor(R.color.color_main));
        } else {
            rl.setBackgroundResource(R.drawable.textview_sort_n);
            tv_textview.setTextColor(context.getResources().getColor(R.color.color_3));
        }
        return v;
    }

    /**
     * Only stores the position; rows show it the next time getView runs for them, e.g. after
     * notifyDataSetChanged.
     */
    public void SetSelectedPosition(int position) {
        selectedPosition = position;
    }
}
