/*
 * Shows four bundled images in a ViewPager. On each page change, the radio button at that position
 * in the indicator group from ShowAdapter is checked, and the start image is shown only on the
 * last page. Tapping the start image opens AdvertisementActivity and finishes this screen.
 */
package com.callano.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.callano.mall.R;
import com.callano.mall.adapter.ShowAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShowActivity extends Activity {
    private ViewPager mViewPager;
    private ShowAdapter mAdapter;
    private ImageView start;
    private RelativeLayout layout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        bindview();
    }

    private void bindview() {
        start = (ImageView) findViewById(R.id.button);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        layout = (RelativeLayout) findViewById(R.id.layout);
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.picture1);
        list.add(R.mipmap.picture2);
        list.add(R.mipmap.picture3);
        list.add(R.mipmap.picture4);
        // The adapter gets the container layout, and it supplies the indicator group read in
        // onPageSelected.
        mAdapter = new ShowAdapter(this, list,layout);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ViewGroup group = mAdapter.getmIndicator();
                // The group or the child at this position may be absent, so both are checked
                // before the button is ticked.
                if (group != null) {
                    RadioButton button = (RadioButton) group.getChildAt(position);
                    if (button != null) {
                        ((RadioButton) group.getChildAt(position))
                                .setChecked(true);
                    }
                }
                // The last index is getCount() - 1, so with the four images only page 3 shows the
                // start image.
                if (position == mAdapter.getCount() - 1) {
                    start.setVisibility(View.VISIBLE);
                } else {
                    start.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ShowActivity.this,AdvertisementActivity.class);
                startActivity(intent);
                // Finishing means Back from the next screen does not return to these pages.
                finish();
            }
        });
    }

}
