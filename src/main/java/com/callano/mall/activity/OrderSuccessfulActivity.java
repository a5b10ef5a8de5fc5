/*
 * Shows the confirmation for a placed order. It reads the order id from the "id" extra, posts it
 * to the orderStatus endpoint and fills the number, time and text views from the reply. The button
 * opens OrderdetailsActivity with the same id and closes this screen.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callano.mall.R;
import com.callano.mall.entity.OrderStatus;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class OrderSuccessfulActivity extends BaseActivity {
    private LinearLayout back;
    private TextView tv_orderNumber, tv_orderTime, tv_orderText;
    private String orderid;
    private Button bt_order;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordersuccessful);
        //订单编号
        orderid = getIntent().getStringExtra("id");
        bindview();
    }

    private void bindview() {
        tv_orderNumber = (TextView) findViewById(R.id.tv_orderNumber);
        tv_orderTime = (TextView) findViewById(R.id.tv_orderTime);
        tv_orderText = (TextView) findViewById(R.id.tv_orderText);
        // The request is sent only after the three text views are found, since the response
        // callback writes straight into them.
        orderStatusOkHttp(orderid);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bt_order = (Button) findViewById(R.id.bt_order);
        bt_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent b=new Intent(OrderSuccessfulActivity.this,OrderdetailsActivity.class);
                // The details screen receives the id under the same "id" key this activity read it
                // from.
                b.putExtra("id",orderid);
                startActivity(b);
                // finish removes this screen, so going back from the details screen does not
                // return here.
                finish();
            }
        });


    }

    private void orderStatusOkHttp(String orderid) {
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/orderStatus")
                .addParams("orderId", orderid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        MLog.i("订单提交成功数据", response);
                        OrderStatus orderStatus = JsonUtils.stringToObject(response, OrderStatus.class);
                        // With errno 0 the views are filled from data. Any other errno shows only
                        // the bare labels with no values after them.
                        if (orderStatus.getErrno() == 0) {
                            tv_orderNumber.setText(orderStatus.getData().getOrderNo());
                            tv_orderTime.setText(orderStatus.getData().getTime());
                            tv_orderText.setText(orderStatus.getData().getEndOrder());
                        } else {
                            tv_orderNumber.setText("订单编号:");
                            tv_orderTime.setText("订单生成时间:");
                            tv_orderText.setText("订单信息:");
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                });
    }
}
