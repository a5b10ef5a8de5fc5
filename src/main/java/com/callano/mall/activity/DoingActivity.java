/*
 * Shows one promotion's product list, choosing the header image and adapter mode from the integer
 * "activitytype" extra and filling a shared list page by page from the activitys endpoint.
 * DoingsHttp is the only loader: the first call comes from bindview, pull-to-refresh resets the
 * page to 1, and load-more advances it. Page 1 clears the list before the request, while later
 * pages append to it. The adapter holds the same data list, so every change is followed by
 * notifyDataSetChanged. Failed loads undo the page increment so the same page is asked for again
 * next time.
 */
package com.callano.mall.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.adapter.GoodsActivityAdapter;
import com.callano.mall.entity.GoodsActivity;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.RecyclerViewNoBugLinearLayoutManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动商品列表
 */
public class DoingActivity extends BaseActivity {

    private LinearLayout ll_back;
    private ImageView iv_img;
    private TextView tv_name;
    private RecyclerView rl_activity;
    private GoodsActivityAdapter newadapter;
    private String activitytype, token, isAudit;
    /**
     * Next page to request; starts at 1, is reset to 1 on refresh, is incremented on load-more and
     * is decremented again when a load-more request fails.
     */
    private int page = 1;
    /**
     * Shared with the adapter by reference, so it is mutated in place (clear/add) and never
     * reassigned.
     */
    private List<GoodsActivity.DataBean> data = new ArrayList<>();
private RelativeLayout rl_null;
    private RefreshLayout mrefreshLayout;
    private SharedPreferences token_sp;

    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doing);
        // Must parse as an integer, because bindview passes it to Integer.valueOf; it is also sent
        // unchanged as the "type" parameter of each request.
        activitytype = getIntent().getStringExtra("activitytype");
        name = getIntent().getStringExtra("name");
        token_sp = getSharedPreferences("token", MODE_PRIVATE);
        // Stored login token, or an empty string when none is saved; it is passed to the adapter
        // and sent with every page request.
        token = token_sp.getString("TOKEN", "");
        isAudit = token_sp.getString("ISAUDIT", "");

        bindview();
    }

    private void bindview() {

        rl_null = (RelativeLayout) findViewById(R.id.rl_null);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(name);
        rl_activity = (RecyclerView) findViewById(R.id.rl_activity);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        rl_activity.setLayoutManager(layoutManager);

        // Only types 2, 3 and 4 set a header image and create an adapter; each passes the same
        // type to the adapter as both its first and last argument.
        switch (Integer.valueOf(activitytype)) {
            case 2:
                iv_img.setBackgroundResource(R.mipmap.tejiaactivity);
                newadapter = new GoodsActivityAdapter(Integer.valueOf(activitytype), token, DoingActivity.this, data, isAudit, 2);
                break;
            case 3:
                iv_img.setBackgroundResource(R.mipmap.manzengactivity);
                newadapter = new GoodsActivityAdapter(Integer.valueOf(activitytype), token, DoingActivity.this, data, isAudit, 3);
                break;
            case 4:
                iv_img.setBackgroundResource(R.mipmap.pinpaiactivity);
                newadapter = new GoodsActivityAdapter(Integer.valueOf(activitytype), token, DoingActivity.this, data, isAudit, 4);
                break;
        }

        rl_activity.setAdapter(newadapter);
        // Starts the first page load before the refresh layout is looked up; the callbacks are
        // what use mrefreshLayout.
        DoingsHttp(1);

        mrefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts at page 1, which makes DoingsHttp clear the list
                // before it fetches.
                page = 1;
                DoingsHttp(page);


            }
        });
        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // Advances before the request; if the request fails, the callback decrements the
                // field back, so from page 2 a failure returns it to 2 and the next load-more asks
                // for 3 again.
                page++;
                DoingsHttp(page);

            }
        });
    }

    /**
     * 获取活动商品集合
     *
     * @param page 页数
     */
    private void DoingsHttp(final int page) {
        // Clearing and notifying right away removes stale rows before the first page arrives, so a
        // refresh never shows old items mixed with new ones.
        if (page == 1) {
            data.clear();
            newadapter.notifyDataSetChanged();
        }
        String pages = String.valueOf(page);
        MLog.d("特价活动",activitytype);
        // The request is asynchronous; the parameter page (not the field) decides below whether to
        // finish a refresh or a load-more.
        OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/activitys").addParams("token", token).addParams("type", activitytype).addParams("page", pages).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToastByThread(DoingActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                if (page == 1) {
                    mrefreshLayout.finishRefresh(500);
                } else {
                    // The parameter shadows the field, so the qualified name is needed to roll
                    // back the field's increment.
                    DoingActivity.this.page--;
                    mrefreshLayout.finishLoadMore(500);
                }
            }

            @Override
            public void onResponse(String response) {
                MLog.i("活动", response);
                GoodsActivity activity = JsonUtils.stringToObject(response, GoodsActivity.class);
                if (activity.getErrno() == 0) {

                    // Appends this page's items after any already loaded, so page 3 adds its items
                    // after those of pages 1 and 2.
                    for (int i = 0; i < activity.getData().size(); i++) {
                        data.add(activity.getData().get(i));
                    }
                    // The header image shows only while the list is empty and hides as soon as any
                    // item is loaded.
                    if (data.size() == 0) {
                        iv_img.setVisibility(View.VISIBLE);
                    } else {
                        iv_img.setVisibility(View.GONE);
                    }
                    // The empty-state view follows the same rule as the header image, driven by
                    // the total list size rather than this page's count.
                    if (data.size()>0){
                        rl_null.setVisibility(View.GONE);
                    }else {
                        rl_null.setVisibility(View.VISIBLE);
                    }
                    // An empty page after the first one means the list has run out; page 1 being
                    // empty is shown by the empty-state view instead.
                    if (activity.getData().size() < 1 && page > 1) {
                        ToastUtil.showToastByThread(DoingActivity.this, "没有更多商品了", Toast.LENGTH_SHORT);
                    }
                    // Refresh and load-more have separate finish calls, so the original page
                    // number chooses which indicator to stop.
                    if (page == 1) {
                        if (data != null) {
                            newadapter.notifyDataSetChanged();
                            mrefreshLayout.finishRefresh(500);
                        }
                    } else {
                        if (data != null) {
                            newadapter.notifyDataSetChanged();
                            mrefreshLayout.finishLoadMore(500);
                        }
                    }


                } else {
                    // Server error: shows the server's message and handles the page counter the
                    // same way as a network failure.
                    ToastUtil.showToastByThread(DoingActivity.this, activity.getMessage(), Toast.LENGTH_SHORT);
                    if (page == 1) {
                        mrefreshLayout.finishRefresh(500);
                    } else {
                        DoingActivity.this.page--;
                        mrefreshLayout.finishLoadMore(500);
                    }
                }
            }
        });
    }

}
