/*
 * Shows a full-screen image gallery. The "gallery" string-array extra feeds a Banner with a Glide
 * image loader, a centred circle indicator and auto-play. Tapping an image, or the layout around
 * the banner, closes the activity.
 */
package com.callano.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.callano.mall.GlideImageLoader;
import com.callano.mall.R;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.Utils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.Arrays;
import java.util.List;

public class ZoomBannerActivity extends BaseActivity {
    private Banner banner;
    private RelativeLayout rl_all;
    private List<String> gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoombanner);
        // Arrays.asList wraps the intent's array as a fixed-size list for setImages.
        gallery =Arrays.asList(getIntent().getStringArrayExtra("gallery"));
        MLog.i("长度",String.valueOf(gallery.size()));
        bindview();
    }

    private void bindview() {
        banner = (Banner) findViewById(R.id.banner);
        // Width and height both take the screen width, so the banner is a square spanning the
        // screen.
        banner.getLayoutParams().width=Utils.getScreenWidth(this);
        banner.getLayoutParams().height= Utils.getScreenWidth(this);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(gallery);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        // The delay is in milliseconds: 60000 means auto-play turns the page once a minute.
        banner.setDelayTime(60000);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                ZoomBannerActivity.this.finish();
            }
        });
        // start is called after every setter so the banner is built with the configured images,
        // style and listener.
        banner.start();
        rl_all= (RelativeLayout) findViewById(R.id.rl_all);
        // A tap outside the banner also closes the gallery.
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomBannerActivity.this.finish();
            }
        });
    }
}
