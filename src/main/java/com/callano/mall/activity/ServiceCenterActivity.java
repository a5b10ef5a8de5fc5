/*
 * Shows a service-centre screen with two rows whose texts come from the server. On creation it
 * posts the stored token to a service-centre endpoint. Click handlers for the contact-us and
 * after-sales-rules rows are attached only when the reply has errno 0. Each handler opens
 * ServiceCenterItemActivity, passing a title and the matching text from the first data entry as
 * Intent extras. Until a successful reply arrives the rows have no click handlers, and a failure
 * only shows a toast.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.entity.ServiceCenter;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class ServiceCenterActivity extends BaseActivity{

    private SharedPreferences token_sp;
    private String token;

    private LinearLayout back;
    private RelativeLayout rl_contact_us;
    private RelativeLayout rl_zhunze;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicecenter);
        token_sp = getSharedPreferences("token",MODE_PRIVATE);
        // This is an empty string when no token has been saved, and it is still sent as the
        // request parameter.
        token = token_sp.getString("TOKEN","");
        bindview();
    }

    private void bindview(){
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_contact_us = (RelativeLayout) findViewById(R.id.rl_contact_us);
        rl_zhunze = (RelativeLayout) findViewById(R.id.rl_zhunze);

        // The request is made only after both rows have been found, because the success callback
        // sets listeners on them.
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/serviceCentre")
                .addParams("token",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(ServiceCenterActivity.this,"网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("服务中心",response);
                        // Declared final so the click listeners below can read it when a row is
                        // tapped, which happens after this callback has returned.
                        final ServiceCenter servicecenter = JsonUtils.stringToObject(response, ServiceCenter.class);
                        if (servicecenter.getErrno() == 0){
                            rl_contact_us.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent contact_us_intent = new Intent(ServiceCenterActivity.this,ServiceCenterItemActivity.class);
                                    contact_us_intent.putExtra("title","联系我们");
                                    // This reads index 0 of the data list. The "title" and
                                    // "content" keys are the extras that ServiceCenterItemActivity
                                    // reads.
                                    contact_us_intent.putExtra("content",servicecenter.getData().get(0).getContactUs());
                                    startActivity(contact_us_intent);
                                }
                            });
                            rl_zhunze.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent zhunze_intent = new Intent(ServiceCenterActivity.this,ServiceCenterItemActivity.class);
                                    zhunze_intent.putExtra("title","售后服务准则");
                                    zhunze_intent.putExtra("content",servicecenter.getData().get(0).getServiceCriterion());
                                    startActivity(zhunze_intent);
                                }
                            });
                        }else {
                            // On a non-zero errno the server's message is shown and the rows are
                            // left without click handlers.
                            ToastUtil.showToastByThread(ServiceCenterActivity.this,servicecenter.getMessage(),Toast.LENGTH_SHORT);
                        }
                    }
                });

    }
}
