/*
 * Hosts a payment page in a WebView. The URL arrives in the "data" extra and the order id in the
 * "OrderId" extra. The first client loads the first link the page navigates to and then swaps in
 * MyWebViewClient. From then on, reaching the member callback opens MemberSuccessActivity, and
 * finishing the order callback page opens OrderdetailsActivity for the order. Either way this
 * activity closes.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callano.mall.R;
import com.callano.mall.utils.MLog;

public class YiBaoActivity extends BaseActivity {

    WebView webView;
    LinearLayout back;
    TextView textView;
    private String payUrl = "";
    private String OrderId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yibao);
        textView = (TextView) findViewById(R.id.textView);
        textView.setText("易宝支付");
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // default.
        payUrl = intent.getStringExtra("data");
        OrderId = intent.getStringExtra("OrderId");
        MLog.i("se.url-----", payUrl);
        init();
    }

    private void init() {
        webView = (WebView) findViewById(R.id.yibao);
        WebSettings ws = webView.getSettings();
        // JavaScript is enabled before loadUrl so the payment page's scripts run on the first
        // load.
        ws.setJavaScriptEnabled(true);
        webView.loadUrl(payUrl);
        // This client handles only the first intercepted navigation: it loads the URL itself and
        // installs MyWebViewClient, so later navigations are checked against the callback
        // addresses.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                webView.setWebViewClient(new MyWebViewClient());
                return true;
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            /** 跳转到会员支付回调地址时，打开会员成功页并关闭当前页 **/
            if (url != null && url.contains("https://203.0.113.10/mall/extend/zgt-bz/php/mcallback.php")) {
                Intent intent = new Intent(YiBaoActivity.this, MemberSuccessActivity.class);
                startActivity(intent);
                finish();
            }
            // After finish is requested, the super result still lets the WebView load the URL
            // normally.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on again after every page that finishes loading.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            /** 订单支付回调页加载完成后，打开订单详情并关闭当前页 **/
            if (url != null && url.contains("https://203.0.113.10/mall/extend/zgt-bz/php/callback.php")) {
                Intent intent = new Intent(YiBaoActivity.this, OrderdetailsActivity.class);
                // The order id from the launching intent is forwarded under the "id" key the
                // details screen reads.
                intent.putExtra("id", OrderId);
                startActivity(intent);
                finish();
            }
        }
    }
}
