/*
 * Serves a fixed string array to a grid, one text cell per string, with the position doubling as
 * the item id. Cells reuse the view the grid passes back.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callano.mall.R;

/**
 * Keys of the number keypad popups, one text cell each.
 */
public class GridViewSim extends BaseAdapter {

    private Context context;
    private String[] keys;

    public GridViewSim(Context context, String[] keys) {
        this.context = context;
        this.keys = keys;
    }

    @Override
    public int getCount() {
        // keys must be non-null; its length fixes the number of cells.
        return keys.length;
    }

    @Override
    public Object getItem(int position) {
        return keys[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The grid hands back a scrolled-off cell as convertView. Inflating only when none is
        // given keeps scrolling from building new views, and the text is reset on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_sim, parent, false);
        }
        TextView tv_key = (TextView) convertView.findViewById(R.id.tv_key);
        tv_key.setText(keys[position]);
        return convertView;
    }
}
