/*
 * Splash screen that shows the image URL stored under "Advertising" in the "init" preferences and
 * runs a 1.5-second countdown. When the countdown reports progress 0, or the user taps it, the
 * screen opens LoginActivity if no token is saved, otherwise MainActivity. It then finishes.
 */
package com.callano.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.callano.mall.R;
import com.callano.mall.view.CountDownProgressView;

public class AdvertisementActivity extends Activity {
    private ImageView imageview;
    private CountDownProgressView countDownProgressView;
    private SharedPreferences token_sp;
    private SharedPreferences init;
    private String token;
    private String url;
    /**
     * 0 until the first onResume, so the countdown started in onCreate is not restarted then, only
     * on later resumes.
     */
    private int flag = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        token_sp = getSharedPreferences("token", MODE_PRIVATE);
        init = getSharedPreferences("init", MODE_PRIVATE);
        token = token_sp.getString("TOKEN", "");
        url = init.getString("Advertising", "");
        // Must run before the countdown calls below, since countDownProgressView is assigned
        // inside bindview.
        bindview();
        countDownProgressView.setTimeMillis(1500);
        countDownProgressView.start();
    }

    private void bindview() {
        imageview = (ImageView) findViewById(R.id.imageview);
        Glide
                .with(this)
                .load(url)
                .into(imageview);
        countDownProgressView = (CountDownProgressView) findViewById(R.id.countdownProgressView);
        countDownProgressView.setProgressListener(new CountDownProgressView.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (progress == 0) {
                    dealPage();
                }
            }
        });
        countDownProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap stops the countdown and leaves at once instead of waiting for progress 0.
                countDownProgressView.stop();
                dealPage();
            }
        });
    }

    //进行页面跳转下一个Activty
    private void dealPage() {
        toMain();
    }

    /**
     * 判断登录 去往对应到页面
     */
    private void toMain() {
        // The token defaults to "" when none has been saved, which routes to login.
        if (token.equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));

            finish();
        }
    }

    @Override
    protected void onResume() {
        if (flag == 1) {
            countDownProgressView.reStart();
        }
        flag = 1;
        super.onResume();

    }
}
