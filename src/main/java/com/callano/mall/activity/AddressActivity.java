/*
 * Lists the user's saved shipping addresses. qingqiu posts the token and user id, appends the
 * returned entries to the shared data list and sets a fresh AddresslistAdapter on the list view.
 * onRestart clears the list and fetches again, so changes made in ManageaddressActivity show on
 * return. The manage button opens that screen.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.adapter.AddresslistAdapter;
import com.callano.mall.entity.AllAddress;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity {

    private LinearLayout back;
    private ImageView im_finish;
    private TextView manage;
    private ListView rv_address;
    private AddresslistAdapter adapter;
    private SharedPreferences token_sp;
    /**
     * Reused across fetches and only appended to by the response callback, so it must be cleared
     * before each refetch.
     */
    private List<AllAddress.DataBean> data = new ArrayList();
    private String stoken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        token_sp = getSharedPreferences("token", MODE_PRIVATE);

        qingqiu();
        bindView();
    }

    //Activity从后台重新回到前台时被调用
    @Override
    protected void onRestart() {
        // Cleared before the request is sent, because the callback adds every returned entry to
        // what is already in the list.
        data.clear();
        qingqiu();
        // Sets the manage button's click listener again, replacing the one from onCreate.
        bindView();
        super.onRestart();
    }

    private void qingqiu() {
        String token = token_sp.getString("TOKEN", "");
        String userid = token_sp.getString("USERID", "");
        OkHttpUtils.post()
                .url("https://203.0.113.1/newcaiba/index.php/home/index427/allAddress")
                .addParams("token", token)
                .addParams("userId", userid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(AddressActivity.this, "网络连接失败,请检查网络!",Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.d("全部收货地址", response);
                        AllAddress allad = JsonUtils.stringToObject(response, AllAddress.class);
                        // errno is compared as the string "0"; any other value shows the server
                        // message and leaves the list as it was.
                        if (allad.getErrno().equals("0")) {
                            for (int i = 0; i < allad.getData().size(); i++) {
                                data.add(allad.getData().get(i));
                            }
                            // Each successful response looks the list view up and gives it a new
                            // adapter over the same data list.
                            rv_address = (ListView) findViewById(R.id.rv_address);
                            adapter = new AddresslistAdapter(AddressActivity.this, data);
                            rv_address.setAdapter(adapter);
                        } else {
                            ToastUtil.showToastByThread(AddressActivity.this,allad.getMessage(),Toast.LENGTH_SHORT);
                            return;
                        }

                    }
                });
    }

    private void bindView() {
        manage = (TextView) findViewById(R.id.manage);
        manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressActivity.this, ManageaddressActivity.class);
                startActivity(intent);
            }
        });

    }
}
