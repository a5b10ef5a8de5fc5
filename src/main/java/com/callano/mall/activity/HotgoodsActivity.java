/*
 * Shows a paged list of hot-selling goods (type "2") in a RecyclerView. The token and audit flag
 * are read from the "token" preferences file and handed to the adapter. hotGoodsHttp posts the
 * token, the type and a page number. Page 1 clears the shared list first, and every successful
 * reply appends to it before the adapter is notified. Pull-to-refresh resets page to 1, while
 * load-more increments page before requesting and steps it back when the request fails, so a retry
 * asks for the same page again.
 */
package com.callano.mall.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

/*
* 热销商品
* */



public class HotgoodsActivity extends BaseActivity {
    private RecyclerView rl_newgoods;
    private NewHotGoodsAdapter hotadapter;
    /**
     * The adapter is given this same list and reads it directly. It is only ever changed in place
     * and then followed by notifyDataSetChanged.
     */
    private List<NewHotEntity.DataBean> hotdata = new ArrayList<>();
    private TextView tv_name;
    private LinearLayout ll_back;
    private SharedPreferences token_sp;
    private String token,isAudit;
    /**
     * The last page requested. Refresh sets it back to 1, and a failed load-more undoes its
     * increment.
     */
    private int page=1;
    private RefreshLayout mrefreshLayout;
    private RelativeLayout rl_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newgoods);
        token_sp = this.getSharedPreferences("token", Context.MODE_PRIVATE);
        // Both values fall back to an empty string when nothing has been saved yet.
        token = token_sp.getString("TOKEN", "");
        isAudit = token_sp.getString("ISAUDIT","");
        bindview();
    }

    private void bindview() {
        rl_null = (RelativeLayout) findViewById(R.id.rl_null);
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_name.setText("热销产品");
        rl_newgoods = (RecyclerView) findViewById(R.id.rl_newgoods);
        rl_newgoods.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        // The adapter has to exist before hotGoodsHttp(1) runs, because that call clears the list
        // and notifies the adapter straight away.
        hotadapter = new NewHotGoodsAdapter(isAudit,token,this,hotdata,"hotbuy",2);
        rl_newgoods.setAdapter(hotadapter);
        //网络请求
        hotGoodsHttp(1);
        // The field is assigned after the first request has started; the callbacks that use it run
        // later, once the asynchronous reply arrives.
        mrefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        initRefreshLayout();
    }
    /**
     * 设置上拉加载下拉刷新
     */
    private void initRefreshLayout() {
        //刷新
        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                hotGoodsHttp(page);

            }
        });
        //加载
        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page is raised before the request. For example, going from page 3 to 4, a
                // failure on 4 sets it back to 3, so the next pull asks for 4 again.
                page++;
                hotGoodsHttp(page);
            }
        });

    }
    /*
    * 热销商品的网络请求
    * */
    private void hotGoodsHttp(final int index){
        // Clearing on the first page empties the visible list right away, before the new data
        // arrives.
        if(index==1){
            hotdata.clear();
            hotadapter.notifyDataSetChanged();
        }
        String pagenum=String.valueOf(index);
        OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/newHotGoodsList")
                .addParams("token", token)
                .addParams("type", "2")
                .addParams("page", pagenum)
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(HotgoodsActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                        if (index == 1) {
                            mrefreshLayout.finishRefresh(500);
                        } else {
                            page--;
                            mrefreshLayout.finishLoadMore(500);
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("热销",response);
                        NewHotEntity newHotEntity = JsonUtils.stringToObject(response,NewHotEntity.class);
                        if(newHotEntity.getErrno()==0){
                            for(int i=0;i<newHotEntity.getData().size();i++){
                                hotdata.add(newHotEntity.getData().get(i));
                            }
                            // The empty-state view depends on the whole accumulated list, not just
                            // this reply, so an empty later page keeps the existing items visible.
                            if(hotdata.size()>0){
                                rl_null.setVisibility(View.GONE);
                            }else{
                                rl_null.setVisibility(View.VISIBLE);
                            }
                            // An empty page after the first one only shows a toast and keeps page
                            // as it is. For example, if page 5 comes back empty, page stays 5 and
                            // the next load-more asks for page 6.
                            if (newHotEntity.getData().size()<1&&index>1) {
                                ToastUtil.showToastByThread(HotgoodsActivity.this, "没有更多商品了", Toast.LENGTH_SHORT);
                            }

                            if(index==1){
                                if(hotdata!=null){
                                    hotadapter.notifyDataSetChanged();
                                    // The 500 ms argument delays the end of the refresh or
                                    // load-more animation.
                                    mrefreshLayout.finishRefresh(500);
                                }

                            } else {
                                if(hotdata != null) {
                                    hotadapter.notifyDataSetChanged();
                                    mrefreshLayout.finishLoadMore(500);
                                }
                            }

                        }else{
                            ToastUtil.showToastByThread(HotgoodsActivity.this, newHotEntity.getMessage(), Toast.LENGTH_SHORT);
                            if (index == 1) {
                                mrefreshLayout.finishRefresh(500);
                            } else {
                                page--;
                                mrefreshLayout.finishLoadMore(500);
                            }

                        }




                    }
                });

    }
}
