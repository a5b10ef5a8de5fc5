/*
 * Shows a web page whose URL arrives in the launching intent's "data" extra, inside a WebView with
 * JavaScript enabled.
 */
package com.callano.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callano.mall.R;
import com.callano.mall.utils.MLog;

public class YiBaoActivity extends Activity{
    WebView webView;
    private String pageUrl="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yibao);
        Intent intent = getIntent();
        // Read before init() runs, since init loads this URL.
        pageUrl=intent.getStringExtra("data");
        MLog.i("se.url-----",pageUrl);
        init();
    }

    private void init() {
        webView=(WebView) findViewById(R.id.yibao);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(pageUrl);
        // Loading the URL in the same view and returning true keeps link navigation inside this
        // WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
