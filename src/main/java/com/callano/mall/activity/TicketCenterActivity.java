/*
 * Shows the coupon center list. On creation it registers with EventBus, reads the saved token from
 * the "token" preferences, binds the views and posts the token to the coupon-center endpoint. A
 * successful response is parsed into CouponCenter and its items are copied into the shared data
 * list. A new HomeTicketAdapter then shows that list, or the empty placeholder replaces it. A
 * FirstEvent with the matching message, delivered on the main thread, repeats the request so the
 * list reloads after a claim.
 */
package com.callano.mall.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.adapter.HomeTicketAdapter;
import com.callano.mall.entity.CouponCenter;
import com.callano.mall.utils.FirstEvent;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.LoadingDialog;
import com.callano.mall.view.RecyclerViewNoBugLinearLayoutManager;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TicketCenterActivity extends BaseActivity {

    /**
     * Backing list handed to every adapter built here; each request clears it first, so a reload
     * replaces the rows instead of appending to them.
     */
    private List<CouponCenter.DataBean> data = new ArrayList<>();
    private RecyclerView rl_ticket;
    private RelativeLayout rl_null;
    private SharedPreferences token_sp;
    /**
     * Read once in onCreate; if nothing is stored it is the empty default and is still sent as the
     * token parameter.
     */
    private String token;
    private HomeTicketAdapter adapter;
    private LoadingDialog dialog;
    private LinearLayout back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the first request so claim events can arrive during the
        // load; EventBus keeps registered subscribers referenced until the matching unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_ticket);
        token_sp = getSharedPreferences("token", MODE_PRIVATE);
        token = token_sp.getString("TOKEN", "");
        bindview();
    }

    private void bindview() {
        rl_null = (RelativeLayout) findViewById(R.id.rl_null);
        rl_ticket = (RecyclerView) findViewById(R.id.rl_ticket);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The first load runs as soon as the views are bound, because the success callback writes
        // straight into rl_null and rl_ticket.
        couponCenterHttp();
    }

    private void couponCenterHttp() {
        // Clearing before the request means a refresh triggered by a claim event starts from an
        // empty list, so coupons already shown are not duplicated.
        if (data.size()>0){
            data.clear();
        }
        OkHttpUtils
                .post()//
                .url("https://203.0.113.10/mall/index.php/home/index427/couponCenter")//
                .addParams("token", token)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The dialog is created here on every request and dismissed in both
                        // onError and each branch of onResponse, so every outcome closes it.
                        dialog = new LoadingDialog(TicketCenterActivity.this).setMessage("正在加载...");
                        dialog.show();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(TicketCenterActivity.this,
                                "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("领券中心", response);
                        CouponCenter couponCenter = JsonUtils.stringToObject(
                                response, CouponCenter.class);
                        // An errno of "0" marks success; any other value shows the server's
                        // message and leaves the current list untouched.
                        if (couponCenter.getErrno().equals("0")) {
                            // Copies each returned coupon into the shared list the adapter reads
                            // from.
                            for (int i = 0; i < couponCenter.getData().size(); i++) {
                                data.add(couponCenter.getData().get(i));
                            }
                            // An empty result hides the RecyclerView and shows the placeholder;
                            // one or more coupons does the reverse.
                            if (data.size() == 0) {
                                rl_null.setVisibility(View.VISIBLE);
                                rl_ticket.setVisibility(View.GONE);
                            } else {
                                rl_null.setVisibility(View.GONE);
                                rl_ticket.setVisibility(View.VISIBLE);
                            }

                            rl_ticket = (RecyclerView) findViewById(R.id.rl_ticket);
                            rl_ticket.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(TicketCenterActivity.this));
                            // A new adapter is built on every successful response over the same
                            // data list, so the token is passed again each time.
                            adapter = new HomeTicketAdapter(TicketCenterActivity.this, data, token);
                            rl_ticket.addItemDecoration(new SignItemDecoration(0));
                            rl_ticket.setAdapter(adapter);
                            dialog.dismiss();
                        } else {
                            ToastUtil.showToastByThread(
                                    TicketCenterActivity.this,
                                    couponCenter.getMessage(),
                                    Toast.LENGTH_SHORT);
                            dialog.dismiss();
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lingquMsg(FirstEvent event){
        // Only an event whose message equals this exact text triggers a reload; every other
        // FirstEvent is ignored.
        if (event.getMsg().equals("领取")){
            couponCenterHttp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
