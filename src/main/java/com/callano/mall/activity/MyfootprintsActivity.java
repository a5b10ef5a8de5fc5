/*
 * Shows the signed-in user's footprint goods one page at a time, with pull-to-refresh and
 * load-more. onCreate reads the token and an audit flag from the "token" preferences. bindview
 * then wires the list to myfootdata and requests page 1. After that, the refresh layout's
 * listeners request pages through myfootGoodsHttp. Each successful response replaces (page 1) or
 * appends to myfootdata, notifies the adapter and closes the matching spinner; failures go through
 * finishFailed, which rolls page back so a later load-more asks for it again.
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
import com.callano.mall.adapter.NewGoodsGuigeAdapter;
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
 * 功能：我的足迹界面
 */


public class MyfootprintsActivity extends BaseActivity {
    private LinearLayout ll_return;//返回
    private RelativeLayout rl_null;//空状态
    private RecyclerView rl_myfoot;
    private NewGoodsGuigeAdapter myfootadapter;
    /**
     * The adapter renders this same list instance, so it is changed in place and then announced
     * with notifyDataSetChanged, never reassigned.
     */
    private List<NewHotEntity.DataBean> myfootdata = new ArrayList<>();
    private SharedPreferences token_sp;
    private String token;
    private String isAudit;
    private RefreshLayout mrefreshLayout;
    /**
     * Number of the last requested page: refresh resets it to 1, load-more raises it, and
     * finishFailed lowers it again when a later page fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfoot);
        token_sp = getSharedPreferences("token", MODE_PRIVATE);
        // When no token is stored, the empty default is still sent as the token parameter.
        token = token_sp.getString("TOKEN", "");
        isAudit = token_sp.getString("ISAUDIT", "");
        bindview();
    }

    private void bindview() {
        rl_null = (RelativeLayout) findViewById(R.id.rl_null);
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_myfoot = (RecyclerView) findViewById(R.id.rl_myfoot);
        rl_myfoot.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(MyfootprintsActivity.this));
        // The adapter takes isAudit and token here, so the preferences must be read in onCreate
        // before bindview runs.
        myfootadapter = new NewGoodsGuigeAdapter(isAudit,token,MyfootprintsActivity.this, myfootdata, "footbuy");
        rl_myfoot.setAdapter(myfootadapter);

        //    我的足迹商品数据加载
        myfootGoodsHttp(1);

        mrefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        initRefreshLayout();


    }

    private void initRefreshLayout() {
        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts at page 1, which makes the response clear myfootdata
                // before adding.
                page = 1;
                myfootGoodsHttp(page);
            }
        });
        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page advances before the request; e.g. after pages 1 and 2 load-more asks
                // for 3, and if that fails finishFailed sets page back to 2.
                page++;
                myfootGoodsHttp(page);
            }
        });
    }

    //     我的足迹信息
    private void myfootGoodsHttp(final int i) {
        // i is the page requested; both callbacks use it to choose replace or append and which
        // spinner to close.
        String pageother = String.valueOf(i);
        OkHttpUtils.post()
                .url("https://203.0.113.10/mall/index.php/home/index427/myFoot")
                .addParams("token", token)
                .addParams("page", pageother)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(MyfootprintsActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                        finishFailed(i);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("我的足迹数据", response);
                        NewHotEntity test = JsonUtils.stringToObject(response, NewHotEntity.class);
                        if (test.getErrno() == 0) {
                            // Page 1 replaces the list; any later page appends to it.
                            if (i == 1) {
                                myfootdata.clear();
                            }
                            for (int index = 0; index < test.getData().size(); index++) {
                                myfootdata.add(test.getData().get(index));
                            }
                            // The empty-state view follows the whole accumulated list, not just
                            // this page.
                            if (myfootdata.size() > 0) {
                                rl_null.setVisibility(View.GONE);
                            } else {
                                rl_null.setVisibility(View.VISIBLE);
                            }

                            // An empty later page means there is nothing more to load; an empty
                            // first page only shows the empty-state view, with no toast.
                            if (test.getData().size() < 1) {
                                if (i > 1) {
                                    ToastUtil.showToastByThread(MyfootprintsActivity.this, "没有更多商品了", Toast.LENGTH_SHORT);
                                }
                            }

                            if (i == 1) {
                                if (myfootdata != null) {
                                    myfootadapter.notifyDataSetChanged();
                                    // On success the spinner closes after 500 ms; the failure
                                    // paths close it with no delay.
                                    mrefreshLayout.finishRefresh(500);
                                }
                            } else {
                                if (myfootdata != null) {
                                    myfootadapter.notifyDataSetChanged();
                                    mrefreshLayout.finishLoadMore(500);
                                }
                            }

                        } else {
                            ToastUtil.showToastByThread(MyfootprintsActivity.this, test.getMessage(), Toast.LENGTH_SHORT);
                            finishFailed(i);
                        }
                    }
                });
    }

    //     加载失败：收起刷新或加载更多，下次加载更多仍取这一页
    private void finishFailed(int i) {
        // A page 1 failure leaves page at 1; only load-more failures undo the increment made in
        // onLoadMore.
        if (i == 1) {
            mrefreshLayout.finishRefresh(0);
        } else {
            page--;
            mrefreshLayout.finishLoadMore(0);
        }
    }
}
