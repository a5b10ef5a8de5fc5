/*
 * Each tag view is built in code on every getView call, and convertView is never reused. Text
 * colour and frame switch through state lists driven by setSelected. selectedPosition is fixed at
 * construction, while onlyAddAll can swap the items and refresh the layout.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a FlowTagLayout: one framed text tag per item, red when selected. The tag at
 * selectedPosition comes out selected (the spec chosen before the list opens).
 */
public class TagAdapter<T> extends BaseAdapter {

    private final Context mContext;
    /**
     * Final, so the chosen tag cannot move after construction. A value outside 0..count-1, such as
     * -1, leaves no tag selected.
     */
    private final int selectedPosition;
    private final List<T> mDataList = new ArrayList<>();

    public TagAdapter(Context context, int selectedPosition) {
        mContext = context;
        this.selectedPosition = selectedPosition;
    }

    /** Replaces the items with the given ones. */
    public void onlyAddAll(List<T> datas) {
        mDataList.clear();
        // Clearing first keeps earlier items from piling up. notifyDataSetChanged then makes the
        // layout ask for every view again.
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Sizes are given in dp and multiplied by density. At density 2.0, the 12 dp side padding
        // becomes 24 px, and the 4 dp margin becomes 8 px.
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(mContext);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, (int) (4 * density), (int) (8 * density), (int) (4 * density));
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // State lists take the first entry that matches. The selected state comes first and the
        // empty state set, which matches anything, comes last as the fallback; swapped, selection
        // would never show.
        tv.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{Color.parseColor("#E02020"), Color.parseColor("#333333")}));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, frame("#E02020", density));
        // The same ordering rule applies: the grey frame is the fallback for unselected tags.
        background.addState(new int[]{}, frame("#CCCCCC", density));
        tv.setBackground(background);
        // String.valueOf shows a null item as the text "null" rather than throwing.
        tv.setText(String.valueOf(getItem(position)));
        tv.setSelected(position == selectedPosition);
        return tv;
    }

    private GradientDrawable frame(String color, float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(4 * density);
        // The stroke width is density cast to int, so 1.5 becomes 1 px and 2.75 becomes 2 px.
        drawable.setStroke((int) density, Color.parseColor(color));
        return drawable;
    }
}
