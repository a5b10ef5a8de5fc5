/*
 * Shows the user's saved addresses in a RecyclerView and opens AddaddressActivity to add a new
 * one. The list is fetched by a POST carrying the token and user id from the "token" preferences.
 * A successful reply replaces the list contents and installs a fresh ManageAddressAdapter, which
 * also receives the screen size, token and user id. The same fetch runs again when a FirstEvent
 * with message "select" arrives, and whenever the activity resumes after a pause, such as on
 * return from the add screen.
 */
package com.callano.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.adapter.ManageAddressAdapter;
import com.callano.mall.entity.AllAddress;
import com.callano.mall.utils.FirstEvent;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.RecyclerViewNoBugLinearLayoutManager;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManageaddressActivity extends BaseActivity {

    private RecyclerView rv_maddress;
    private int mHeight;
    private int mWidth;
    private List<AllAddress.DataBean> data = new ArrayList<>();
    private ManageAddressAdapter adapter;
    /**
     * Stays false until the first onPause, so the first onResume does not repeat the fetch that
     * bindview already started.
     */
    private boolean isPause;
    private LinearLayout back;

    private TextView tv_add_address;
    private SharedPreferences token_sp;
    private String userid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manageaddress);
        EventBus.getDefault().register(this);
        // Must be set before bindview, because the fetch it starts reads the token and user id
        // from these preferences.
        token_sp = getSharedPreferences("token", Context.MODE_PRIVATE);
        userid = token_sp.getString("USERID", "");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Screen size in pixels, used only by being passed to the adapter.
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        bindview();
    }

    private void bindview() {
        Alladddress();
        rv_maddress = (RecyclerView) findViewById(R.id.rv_maddress);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv_maddress.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        rv_maddress.addItemDecoration(new SignItemDecoration(0));

        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        tv_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManageaddressActivity.this, AddaddressActivity.class);
                startActivity(intent);

            }
        });


    }

    private void Alladddress() {
        // Both values are read again on each call, so a reload uses whatever is stored at that
        // moment. A missing key is sent as an empty string.
        final String stoken = token_sp.getString("TOKEN", "");
        final String userId = token_sp.getString("USERID", "");
        OkHttpUtils
                .post()//
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/allAddress")//
                .addParams("token", stoken)
                .addParams("userId", userId)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(ManageaddressActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("全部收货地址", response);
                        AllAddress allAddress = JsonUtils.stringToObject(response, AllAddress.class);
                        // Here errno is compared with the string "0". For any other value the
                        // server's message is shown as a toast.
                        if (allAddress.getErrno().equals("0")) {
                            // Clearing before copying stops repeated reloads from duplicating
                            // entries. A new adapter is built each time over the same list.
                            data.clear();
                            for (int i = 0; i < allAddress.getData().size(); i++) {
                                data.add(allAddress.getData().get(i));
                            }
                            adapter = new ManageAddressAdapter(data, ManageaddressActivity.this, mWidth, mHeight, stoken, userid);
                            rv_maddress.setAdapter(adapter);
                        } else {
                            ToastUtil.showToastByThread(ManageaddressActivity.this, allAddress.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buttonMsg(FirstEvent event) {
        // Only the exact message "select" triggers a reload. Other FirstEvent messages are
        // ignored.
        if (event.getMsg().equals("select")) {
            Alladddress();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before reloading, so each pause leads to exactly one reload on the
        // next resume.
        if (isPause) {
            isPause = false;
            Alladddress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);


    }
}
