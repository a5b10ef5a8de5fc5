/*
 * Shows the user's favorite products as a paged list with pull-to-refresh and load-more, and lets
 * each row be opened or deleted through the adapter's callbacks. The token and ISAUDIT values come
 * from the "token" preferences and are passed to the adapter, and bindview requests page 1. The
 * page field tracks the last page requested: refresh resets it to 1, load-more increments it
 * before requesting, and finishFailed steps it back when a later page fails. A page 1 reply
 * replaces datalist, later pages append to it, and rl_null shows whenever the list is empty.
 */
package com.callano.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.adapter.PurchaseAdapter;
import com.callano.mall.entity.LoginReturnMassages;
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

/*
 * 我的收藏界面
 */
public class CollectionActivity extends BaseActivity implements PurchaseAdapter.IonSlidingViewClickListener {

    private LinearLayout back;
    private RecyclerView rl_collection;
    private SharedPreferences token_sp;
    private String token;
    /**
     * ISAUDIT preference value, passed straight to the adapter.
     */
    private String isAudit;
    /**
     * One-based number of the last page requested.
     */
    private int page = 1;
    /**
     * Adapter that reports row taps and delete taps back through the listener methods below.
     */
    private PurchaseAdapter adapter;
    private RefreshLayout mrefreshLayout;
    /**
     * Empty-state view, shown when datalist has no items.
     */
    private RelativeLayout rl_null;
    /**
     * Shared by reference with the adapter; appends here become visible after
     * notifyDataSetChanged.
     */
    private List<NewHotEntity.DataBean> datalist = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        token_sp = getSharedPreferences("token", Context.MODE_PRIVATE);
        token = token_sp.getString("TOKEN","");
        isAudit = token_sp.getString("ISAUDIT","");
        bindview();
    }

    private void bindview() {
        rl_null = ((RelativeLayout) findViewById(R.id.rl_null));
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_collection = ((RecyclerView) findViewById(R.id.rl_collection));

        rl_collection.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(CollectionActivity.this));
        // The adapter gets the token, the audit flag, this screen as its listener, the shared list
        // and the mode string "newbuy".
        adapter = new PurchaseAdapter(isAudit,token,CollectionActivity.this,datalist,"newbuy");
        rl_collection.setAdapter(adapter);
        getmyFavorites(1);

        mrefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        initRefreshLayout();
    }

    /*
     * 初始化刷新控件
     */
    private void initRefreshLayout(){
        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, which clears the list when the reply
                // arrives.
                page = 1;
                getmyFavorites(page);
            }
        });
        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Increments before requesting; for example, after page 2 this asks for page 3.
                page ++ ;
                getmyFavorites(page);
            }
        });
    }
    /*
     * 点击事件
     */
    @Override
    public void onItemClick(View view, int position) {
        MLog.d("test", "点击项：" + position);

        // Opens the tapped product, tagging the visit with listnum "0" and scartids "collectbuy".
        Intent it = new Intent(CollectionActivity.this,ProductDetailsActivity.class);
        it.putExtra("goodsid",datalist.get(position).getGoodsId());
        it.putExtra("listnum","0");
        it.putExtra("scartids","collectbuy");
        startActivity(it);
    }
    /*
     * 删除事件
     */
    @Override
    public void onDeleteBtnCilck(View view, final int position) {
        // Favorite id of the tapped row, sent as "fid" to delete that favorite.
        String fid = datalist.get(position).getFavoriteId();
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/delfavorite")
                .addParams("token",token)
                .addParams("fid",fid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(CollectionActivity.this,"网络连接失败,请检查网络!",Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("删除收藏",response);
                        LoginReturnMassages result = JsonUtils.stringToObject(response, LoginReturnMassages.class);
                        // This reply type carries errno as a string, so success is compared
                        // against "0".
                        if ("0".equals(result.getErrno())){
                            MLog.d("test", "删除项：" + position);
                            // Removes the row through the adapter; the list size afterwards
                            // decides whether the empty view shows.
                            adapter.removeData(position);
                            if (datalist.size()>0){
                                rl_null.setVisibility(View.GONE);
                            }else {
                                rl_null.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /*
     * 我的收藏 Okhttp
     */
    private void getmyFavorites(final int pageNum){
        // Requests one page of favorites; pageNum is final so the callbacks can tell a first page
        // from a later one.
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/myFavorites")
                .addParams("token",token)
                .addParams("page",pageNum+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(CollectionActivity.this,"网络连接失败,请检查网络!",Toast.LENGTH_SHORT);
                        finishFailed(pageNum);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("我的收藏",response);
                        NewHotEntity newHotEntity = JsonUtils.stringToObject(response,NewHotEntity.class);
                        if (newHotEntity.getErrno() == 0){
                            // Page 1 replaces the whole list, while later pages append to it.
                            if (pageNum == 1){
                                datalist.clear();
                            }
                            for (int i = 0; i< newHotEntity.getData().size();i++){
                                datalist.add(newHotEntity.getData().get(i));
                            }
                            if (datalist.size()>0){
                                rl_null.setVisibility(View.GONE);
                            }else {
                                rl_null.setVisibility(View.VISIBLE);
                            }
                            // An empty reply for a page after the first means there is nothing
                            // more, so only a toast is shown.
                            if (newHotEntity.getData().size()<1&&page>1){
                                ToastUtil.showToastByThread(CollectionActivity.this,"没有更多商品了",Toast.LENGTH_SHORT);
                            }
                            // The page field decides which spinner to close: page 1 ends the
                            // refresh and any other page ends load-more, each after a 500 ms
                            // delay.
                            if (page==1){
                                if (datalist!=null){
                                    adapter.notifyDataSetChanged();
                                    mrefreshLayout.finishRefresh(500);
                                }
                            }else {
                                if (datalist!=null){
                                    adapter.notifyDataSetChanged();
                                    mrefreshLayout.finishLoadMore(500);
                                }
                            }
                        }else {
                            ToastUtil.showToastByThread(CollectionActivity.this,newHotEntity.getMessage(),Toast.LENGTH_SHORT);
                            // A server error takes the same path as a network error.
                            finishFailed(pageNum);
                        }
                    }
                });
    }

    /*
     * 加载失败：收起刷新或加载更多，下次加载更多仍取这一页
     */
    private void finishFailed(int pageNum){
        // A failed first page just closes the refresh; a failed later page steps page back, so
        // after page 3 fails page becomes 2 and the next load-more asks for 3 again.
        if (pageNum == 1){
            mrefreshLayout.finishRefresh(0);
        }else {
            page -- ;
            mrefreshLayout.finishLoadMore(0);
        }
    }
}
