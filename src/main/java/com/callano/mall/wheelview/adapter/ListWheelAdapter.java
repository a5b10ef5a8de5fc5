/*
 * Turns a list of strings into rows for a wheel widget. Each index maps to a centred, one-line
 * TextView holding that string, and the empty item is the same kind of view with no text. A view
 * passed in for reuse is kept whenever it is already a TextView, so only fresh rows go through the
 * styling setup. Observers are added to and removed from a plain list.
 */
package com.callano.mall.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter over a list of texts: each item is a centred one-line TextView.
 */
public class ListWheelAdapter implements WheelViewAdapter {

    private final Context context;
    private final List<String> items;
    private final List<DataSetObserver> observers = new ArrayList<>();

    public ListWheelAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // index must lie in 0..getItemsCount()-1, or List.get throws.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : createTextView();
        tv.setText(items.get(index));
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : createTextView();
        // Clearing the text keeps the padding and text size, so a blank slot has the same height
        // as a real row.
        tv.setText("");
        return tv;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    private TextView createTextView() {
        // This is 10 dp in pixels, truncated. At density 1.5 it is 15, giving 7 px left and right
        // and 15 px top and bottom.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(padding / 2, padding, padding / 2, padding);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }
}
