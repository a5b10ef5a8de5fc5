/*
 * Shows a paged list of goods fetched from the server, with pull-to-refresh and load-more.
 * bindview wires the list and asks for page 1, and initRefreshLayout makes refresh reload page 1
 * and load-more request the next page. newGoodsHttp posts the token, type and page, appends each
 * returned item to newHotData (the list the adapter was given) and ends the matching animation.
 * The page field and the request's own page parameter together let a failed page be asked for
 * again.
 */
package com.callano.mall.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.adapter.NewHotGoodsAdapter;
import com.callano.mall.entity.NewHotEntity;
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
 * 新品榜
 */

public class NewgoodsActivity extends BaseActivity{
    private LinearLayout ll_back;
    private RecyclerView rl_newgoods;
    private RelativeLayout rl_null;
    /**
     * Number of the last page asked for, starting at 1. Load-more raises it before the request,
     * and a failed request lowers it again.
     */
    private int page = 1;
    private RefreshLayout mrefreshLayout;
    private NewHotGoodsAdapter newadapter;
    /**
     * Holds the items of every loaded page in order. This class only clears it and appends to it,
     * and each change is followed by notifyDataSetChanged on the adapter it was given to.
     */
    private List<NewHotEntity.DataBean> newHotData = new ArrayList<>();
    private String token;
    private SharedPreferences token_sp;
    private String isAudit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newgoods);
        token_sp = getSharedPreferences("token", Context.MODE_PRIVATE);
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
        rl_newgoods = (RecyclerView) findViewById(R.id.rl_newgoods);
        rl_newgoods.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        newadapter = new NewHotGoodsAdapter(isAudit, token, this, newHotData, "newbuy", 1);
        rl_newgoods.setAdapter(newadapter);
        newGoodsHttp(1);

        mrefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        initRefreshLayout();
    }
    private void initRefreshLayout() {
        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                newGoodsHttp(page);
            }
        });
        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Raised first so the request asks for the next page. For example, if page 3
                // fails, the callback drops the field back to 2 and the next load-more asks for 3
                // again.
                page++;
                newGoodsHttp(page);
            }
        });

    }

    /**
     * The parameter hides the field, so the callbacks read this page to tell a refresh from a
     * load-more and write NewgoodsActivity.this.page to undo the increment.
     */
    private void newGoodsHttp(final int page) {
        // A first-page request empties the list and updates the view at once, so the new page
        // replaces the earlier items instead of being added after them.
        if (page == 1) {
            newHotData.clear();
            newadapter.notifyDataSetChanged();
        }
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/newHotGoodsList")
                .addParams("token", token)
                .addParams("type", "1")
                .addParams("page", String.valueOf(page))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(NewgoodsActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                        if (page == 1) {
                            mrefreshLayout.finishRefresh(500);
                        } else {
                            NewgoodsActivity.this.page--;
                            mrefreshLayout.finishLoadMore(500);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("新品", response);
                        NewHotEntity entity = JsonUtils.stringToObject(response, NewHotEntity.class);
                        // An errno of 0 is the success case; any other value falls to the branch
                        // that shows the server's message.
                        if (entity.getErrno() == 0) {
                            for (int i = 0; i < entity.getData().size(); i++) {
                                newHotData.add(entity.getData().get(i));
                            }
                            // The empty view depends on the whole list, so an empty later page
                            // keeps the loaded items on screen.
                            if (newHotData.size() > 0) {
                                rl_null.setVisibility(View.GONE);
                            } else {
                                rl_null.setVisibility(View.VISIBLE);
                            }
                            // An empty page brings the no-more toast only when it is not the first
                            // page.
                            if (entity.getData().size() < 1) {
                                if (page > 1) {
                                    ToastUtil.showToastByThread(NewgoodsActivity.this, "没有更多商品了", Toast.LENGTH_SHORT);
                                }
                            }
                            // Page 1 ends the refresh animation and other pages end load-more,
                            // each after a 500 ms delay, matching the gesture that began the
                            // request.
                            if (page == 1) {
                                if (newHotData != null) {
                                    newadapter.notifyDataSetChanged();
                                    mrefreshLayout.finishRefresh(500);
                                }
                            } else {
                                if (newHotData != null) {
                                    newadapter.notifyDataSetChanged();
                                    mrefreshLayout.finishLoadMore(500);
                                }
                            }
                        } else {
                            ToastUtil.showToastByThread(NewgoodsActivity.this, entity.getMessage(), Toast.LENGTH_SHORT);
                            if (page == 1) {
                                mrefreshLayout.finishRefresh(500);
                            } else {
                                NewgoodsActivity.this.page--;
                                mrefreshLayout.finishLoadMore(500);
                            }
                        }
                    }
                });
    }
}
