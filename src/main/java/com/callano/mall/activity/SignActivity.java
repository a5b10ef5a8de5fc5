/*
 * Shows a sign-in web page in a WebView for the user id passed in the launching intent, and closes
 * itself once the page navigates to a fixed callback address. onCreate sets the layout, tints the
 * status bar on KitKat and later, reads the id and base address, then calls bindview, which must
 * come after setContentView because it looks up the WebView from that layout.
 */
package com.callano.mall.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callano.mall.R;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.SystemBarTintManager;

public class SignActivity extends Activity{
	private WebView webview_sign;
	private String userid;
	private String url;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		// A translucent status bar is only available from KitKat, so the tint manager that colors
		// the area behind it is set up only on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(
                    this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.signcolor);
        }
		userid = getIntent().getStringExtra("userid");
		// Base page address; bindview appends the user id to it as the id query parameter.
		url = "https://203.0.113.10/newcaiba/sign";
		
		bindview();	
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent-status bit and leaves the other window flags as they
            // were.
            winParams.flags |= bits;
        } else {
            // AND with the inverted mask clears only that bit.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	
	public void bindview() {
		webview_sign = findViewById(R.id.webview_sign);
		WebSettings webSettings = webview_sign.getSettings();
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);// 默认的字体大小
		webSettings.setJavaScriptEnabled(true); // 支持js
		// Skipping the cache makes each opening of the screen fetch the page fresh from the
		// server.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUseWideViewPort(false);

		
		webview_sign.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				MLog.i("签到url拦截", url);
				
				// Reaching the callback address closes the screen; the method still returns the
				// superclass result, so the WebView's own handling of that address is unchanged.
				if(url.equals("https://203.0.113.10/newcaiba/index.php/home/signBack")) {
					SignActivity.this.finish();
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		// If the intent carried no userid extra, the null is concatenated as the text null, giving
		// id=null in the query.
		webview_sign.loadUrl(url + "?id=" +userid);
	}
}
