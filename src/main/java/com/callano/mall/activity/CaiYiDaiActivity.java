/*
 * Shows a payment page for an order in a WebView and opens the order details once the page reaches
 * the server's return address. onCreate reads the link ("data") and the order id ("OrderId") from
 * the launching intent, and init then loads the link with JavaScript enabled. The first client
 * loads the first URL navigated to and swaps itself out for MyWebViewClient. From then on,
 * MyWebViewClient checks each finished page for the return address.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.callano.mall.R;

/*
* 采易贷界面
*/
public class CaiYiDaiActivity extends BaseActivity {
    /**
     * Payment page link taken from the intent's "data" extra.
     */
    private String payUrl="";
    /**
     * Order id taken from the "OrderId" extra and forwarded to the details screen as "id".
     */
    private String OrderId = "";
    WebView webView;
    TextView textView;
    ImageView return_iv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the activity_yibao layout; only the title text differs.
        setContentView(R.layout.activity_yibao);
        textView= (TextView) findViewById(R.id.textView);
        textView.setText("采易贷支付");
        return_iv = (ImageView) findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getStringExtra returns null for an extra that was not put in the intent.
        Intent intent = getIntent();
        payUrl = intent.getStringExtra("data");
        OrderId = intent.getStringExtra("OrderId");
        init();

    }
    public void init(){
        webView = (WebView) findViewById(R.id.yibao);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(payUrl);
        // This client handles only the first navigation: it loads that URL itself, returns true
        // and installs MyWebViewClient in its place.
        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         view.loadUrl(url);
                                         webView.setWebViewClient(new MyWebViewClient());
                                         return true;
                                     }
        });
    }

    /**
     * Leaves navigation to the default handling and watches finished pages.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // 支付完成回跳后进入订单详情
            if ((url != null) && url.contains("https://203.0.113.10/newcaiba/index.php/home/index/back_url")){
                Intent intent = new Intent(CaiYiDaiActivity.this,OrderdetailsActivity.class);
                intent.putExtra("id",OrderId);
                startActivity(intent);
                finish();
            }
        }
    }
    }
