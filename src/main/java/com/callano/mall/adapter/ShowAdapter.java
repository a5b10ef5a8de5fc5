/*
 * Pages through a list of drawable resource ids as full-size, centre-cropped ImageViews and builds
 * a matching RadioGroup indicator inside the view given to the constructor. init runs once from
 * the constructor, sizing the indicator from a bitmap's width and adding one unclickable
 * RadioButton per page with the first checked. Pages stay in the container and are found again by
 * their position tag. getmIndicator returns the group; nothing here changes its checked button
 * after init.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.callano.mall.R;

import java.util.List;

public class ShowAdapter extends PagerAdapter {
    private Context mContext;

    // 页面列表
    private List<Integer> list;

    private int size;

    private RadioGroup mIndicator;

    private View view;

    public ShowAdapter(Context context, List<Integer> list, View view) {
        this.mContext = context;
        this.list = list;
        this.view = view;
        // Must come after list is set, since init calls getCount.
        init();
    }

    private void init() {

        // The cast needs show_hpoint to resolve to a BitmapDrawable; its pixel width becomes the
        // unit for every indicator button.
        Bitmap bmp = ((BitmapDrawable) mContext.getResources().getDrawable(
                R.mipmap.show_hpoint)).getBitmap();

        size = bmp.getWidth();

        mIndicator = (RadioGroup) view.findViewById(R.id.radiogroup);

        // Clears buttons left by any earlier adapter built on the same view, so they are not added
        // twice.
        mIndicator.removeAllViews();
        // 多于一页时才显示指示器
        if (getCount() > 1) {
            for (int i = 0; i < getCount(); i++) { // 根据viewpager的item初始化indicator
                RadioButton radioButton = new RadioButton(mContext);
                radioButton.setButtonDrawable(R.drawable.indicator_show);
                // The button for page i gets id i, so RadioGroup.check can select it by page
                // index.
                radioButton.setId(i);
                radioButton.setClickable(false);
                // Every button but the last is two units wide, leaving a gap after it; with a 12px
                // bitmap and three pages the widths are 24, 24 and 12, each 12 high.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(i == getCount() - 1 ? size
                        : size * 2, size);
                radioButton.setLayoutParams(params);
                if (i == 0)
                    radioButton.setChecked(true);

                mIndicator.addView(radioButton);
            }
        } else {
            // With zero or one page the group is hidden but, being INVISIBLE, still takes its
            // space.
            mIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pages are never removed, so instantiateItem can find and reuse the child tagged with its position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = null;
        // Found by tag, not by index: the pager makes its pages in any order (the shown one first,
        // such as a later page after a restore), so a child's index need not be its position.
        if (container.findViewWithTag(position) == null) {
            iv = new ImageView(mContext);
            iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(list.get(position));
            iv.setTag(position);
            container.addView(iv);
        } else {
            iv = (ImageView) container.findViewWithTag(position);
        }

        return iv;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public RadioGroup getmIndicator() {
        return mIndicator;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
