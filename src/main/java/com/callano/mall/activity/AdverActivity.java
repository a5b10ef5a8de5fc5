/*
 * Shows a web page whose title and URL come from the intent extras "name" and "path", with
 * JavaScript on and caching off. Links containing the seconds-kill path are caught and opened in
 * ProductDetailsActivity, with the text after that path as the goods id. Every other link loads
 * inside the WebView.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callano.mall.R;

public class AdverActivity extends BaseActivity {

    private LinearLayout back;
    private WebView wv_adv;
    private TextView tv_title;

    private String title;
    private String path;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising);
        bindView();
    }

    private void bindView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wv_adv = (WebView) findViewById(R.id.wv_adv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        title = getIntent().getStringExtra("name");
        tv_title.setText(title);
        path = getIntent().getStringExtra("path");
        WebSettings webSettings = wv_adv.getSettings();
        wv_adv.setInitialScale(110);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  //支持通过JS打开新窗口
        webSettings.setBuiltInZoomControls(false); //设置内置的缩放控件
        // Overridden by the later setUseWideViewPort(false), which is the value in effect.
        webSettings.setUseWideViewPort(true);    //将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true);    //缩放至屏幕的大小
        wv_adv.getSettings().setJavaScriptEnabled(true);//设置WebView支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webview中缓存
        webSettings.setUseWideViewPort(false);
        // Only the device models "MI 5" and "PLK-AL10" get zoom support and normal text size.
        String model = Build.MODEL;
        if (model.equals("MI 5")) {
            WebSettings MI = wv_adv.getSettings();
            MI.setSupportZoom(true);
            MI.setTextSize(WebSettings.TextSize.NORMAL);
        }
        if (model.equals("PLK-AL10")) {
            WebSettings PLK = wv_adv.getSettings();
            PLK.setSupportZoom(true);
            PLK.setTextSize(WebSettings.TextSize.NORMAL);
        }
        wv_adv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                String secondsKillUrl = "https://203.0.113.1/newcaiba/index.php/home/secondsKill/";
                // Matched with contains, and the prefix is removed with replace. So a link ending
                // in the seconds-kill path plus "123" gives goods id "123", and any trailing text
                // such as a query string stays in the id.
                if (s.contains(secondsKillUrl)) {
                    String goodsId = s.replace(secondsKillUrl, "");
                    Intent intent = new Intent(AdverActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("goodsid", goodsId);
                    // Fixed extras sent along with every goods id opened from this page.
                    intent.putExtra("listnum", "0");
                    intent.putExtra("scartids", "activtybuy");
                    startActivity(intent);
                    // true keeps the WebView from loading the intercepted link; false for any
                    // other URL lets it load normally.
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        wv_adv.loadUrl(path);
    }
}
