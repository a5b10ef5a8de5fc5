/*
 * Shows the web page whose URL arrives in the "path" intent extra, in a WebView under a fixed
 * title, with a back button that closes the screen. JavaScript is enabled, caching is turned off
 * and the page is fitted to the screen width.
 */
package com.callano.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callano.mall.R;

public class SaltUrlActivity extends BaseActivity {

	private WebView wv_adv;
	private LinearLayout back;
	private String path;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertising);
		bindview();
	}

	private void bindview() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wv_adv = (WebView) findViewById(R.id.wv_adv);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单小票");

		path = getIntent().getStringExtra("path");

		// settings is the WebView's own settings object, so the calls below and the one made
		// through wv_adv.getSettings() change the same configuration.
		WebSettings settings = wv_adv.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		// 并且缩放至屏幕的大小。
		settings.setLoadWithOverviewMode(true);

		wv_adv.getSettings().setJavaScriptEnabled(true);
		settings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load fetch the page from the network instead of a stored copy.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// This later call replaces the true set above, so the page loads with the wide viewport
		// switched off.
		settings.setUseWideViewPort(false);
		settings.setSupportZoom(true);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		wv_adv.loadUrl(path);
	}

}
