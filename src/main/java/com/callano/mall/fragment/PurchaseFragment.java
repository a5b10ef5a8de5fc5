/*
 * Shows a paged list of frequently purchased goods. onCreateView reads the stored token and audit
 * flag, and bindview wires a RecyclerView to an adapter over the shared newdata list and requests
 * page 1. The refresh layout's pull-down and pull-up listeners then request page 1 or the next
 * page. frequentPurchasesHttp posts the token and page number; its callback replaces or extends
 * newdata, toggles the empty view on the first page, notifies the adapter and closes the refresh
 * or load-more animation. The page field is the cursor shared by the listeners, the callbacks and
 * onHiddenChanged.
 */
package com.callano.mall.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 常采购页面
 */

public class PurchaseFragment extends Fragment {
    private View view;
    private RecyclerView rl_purchase;
    private RelativeLayout rl_null;
    private RefreshLayout mrefreshLayout;
    /**
     * The adapter is built over this same list object, and the callbacks change it in place and
     * then notify the adapter, so the field must not be reassigned or the adapter would keep
     * showing the old list.
     */
    private List<NewHotEntity.DataBean> newdata = new ArrayList<>();
    private NewGoodsGuigeAdapter newadapter;
    private String token, isAudit;
    private SharedPreferences token_sp;
    /**
     * One-based cursor of the last requested page: set back to 1 on refresh or when the fragment
     * is shown again, raised before each load-more request, and lowered again when that request
     * fails.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_purchase, null);
        // The token and audit flag are read here, before bindview, because the adapter constructor
        // and every list request use them; a missing key gives an empty string.
        token_sp = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        token = token_sp.getString("TOKEN", "");
        isAudit = token_sp.getString("ISAUDIT", "");
        bindview();
        return view;
    }

    private void bindview() {
        rl_null = (RelativeLayout) view.findViewById(R.id.rl_null);
        rl_purchase = (RecyclerView)view.findViewById(R.id.rl_purchase);
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(getActivity());
        rl_purchase.setLayoutManager(manager);
        newadapter = new NewGoodsGuigeAdapter(isAudit,token,getActivity(), newdata, "alwaysbuy");
        rl_purchase.setAdapter(newadapter);
        //请求常采购列表数据
        frequentPurchasesHttp(1);
        mrefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        initRefreshLayout();
    }

    /**
     * 下拉刷新与上拉加载
     */
    private void initRefreshLayout() {
        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                //请求列表
                frequentPurchasesHttp(page);
            }
        });
        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The cursor moves before the request is sent; if the request fails, the callback
                // sets it back, e.g. page 3 becomes 4, the request fails, and page returns to 3 so
                // the next pull-up asks for page 4 again.
                page++;
                //请求列表
                frequentPurchasesHttp(page);
            }
        });
    }

    //请求常采购列表
    private void frequentPurchasesHttp(final int pageNum) {
        // The callbacks test the captured pageNum, not the page field, so they act on the page
        // that was actually requested even if the field has changed in the meantime.
        String pagenums = String.valueOf(pageNum);
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/alwaysBuy")
                .addParams("token", token)
                .addParams("page", pagenums)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(getActivity(), "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                        if (pageNum == 1) {
                            // finishRefresh and finishLoadMore are given a 500 ms delay before the
                            // refresh layout closes its header or footer.
                            mrefreshLayout.finishRefresh(500);
                        } else {
                            page = pageNum - 1;
                            mrefreshLayout.finishLoadMore(500);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("常采购",response);
                        // An errno of 0 takes the success branch; any other value shows the
                        // server's message and is handled like a network error.
                        NewHotEntity entity = JsonUtils.stringToObject(response, NewHotEntity.class);
                        if (entity.getErrno() == 0) {
                            // The first page replaces the list so a refresh does not duplicate
                            // items; later pages are appended to it.
                            if (pageNum == 1){
                                newdata.clear();
                            }
                            for (int i = 0; i < entity.getData().size(); i++) {
                                newdata.add(entity.getData().get(i));
                            }
                            // The empty view is decided only by the first page; an empty later
                            // page keeps the list visible and shows the no-more-goods toast
                            // instead.
                            if (pageNum == 1){
                                if (newdata.size() == 0){
                                    rl_null.setVisibility(View.VISIBLE);
                                    rl_purchase.setVisibility(View.GONE);
                                }else{
                                    rl_null.setVisibility(View.GONE);
                                    rl_purchase.setVisibility(View.VISIBLE);
                                }

                            }
                            if (entity.getData().size() < 1 && pageNum > 1) {
                                ToastUtil.showToastByThread(getActivity(), "没有更多商品了", Toast.LENGTH_SHORT);
                            }
                            if (pageNum == 1) {
                                if (newdata != null) {
                                    newadapter.notifyDataSetChanged();
                                    mrefreshLayout.finishRefresh(500);
                                }
                            } else {
                                if (newdata != null) {
                                    newadapter.notifyDataSetChanged();
                                    mrefreshLayout.finishLoadMore(500);
                                }
                            }
                        }else{
                            ToastUtil.showToastByThread(getActivity(), entity.getMessage(), Toast.LENGTH_SHORT);
                            if (pageNum == 1) {
                                mrefreshLayout.finishRefresh(500);
                            } else {
                                // This rolls back the cursor as in onError, so a rejected
                                // load-more can be retried with the same page number.
                                page = pageNum - 1;
                                mrefreshLayout.finishLoadMore(500);
                            }
                        }

                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the list is reloaded from page 1, which drops any
        // later pages loaded before it was hidden.
        if (hidden == false){//fragment 是可见状态
           page = 1;
           frequentPurchasesHttp(page);
        }

    }
}
