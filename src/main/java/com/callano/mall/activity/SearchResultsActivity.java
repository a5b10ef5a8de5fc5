/*
 * Shows paged product search results for a keyword passed in the launching Intent. Each request
 * posts that keyword, the stored token and a page number to a goods search endpoint, and appends
 * the returned page to one list that backs the RecyclerView adapter. onCreate reads the token and
 * audit flag from the "token" preferences, builds the views and fetches page 1. After that, a
 * pull-down resets to page 1 and a load-more raises the page counter before each request. The
 * response callback updates the list, the member flag list and the count header, then stops the
 * refresh or load-more animation that the request's mode started.
 */
package com.callano.mall.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.callano.mall.R;
import com.callano.mall.adapter.GoodsGuigeAdapter;
import com.callano.mall.entity.Goods;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.RecyclerViewNoBugLinearLayoutManager;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsActivity extends BaseActivity{

    private SharedPreferences token_sp;

    private LinearLayout back;
    private TextView tv_num;

    private RecyclerView rl_searchresult;
    private GoodsGuigeAdapter searchresultsdapter;
    private XRefreshView xRefreshView;

    /**
     * Passed to the adapter when it is built. It is filled and cleared only here, and each change
     * is followed by notifyDataSetChanged.
     */
    private List<Goods.DataBean> searchdata = new ArrayList<>();
    /**
     * Holds at most one entry: the ismember value from the latest successful response. It is
     * cleared and refilled on each successful page and is also passed to the adapter.
     */
    private List<Integer> intIsmember = new ArrayList<>();
    /**
     * The last page requested. It starts at 1, is incremented before a load-more request and
     * decremented again if that request fails, so the next pull asks for the same page.
     */
    private int page = 1;
    private String token;
    private String keywords;
    private String isAudit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchresult);
        token_sp = getSharedPreferences("token",MODE_PRIVATE);
        token = token_sp.getString("TOKEN", "");

        keywords = getIntent().getStringExtra("keywords");
        // Read before bindview because the adapter constructor takes it together with the token.
        // It is an empty string when nothing was stored.
        isAudit = token_sp.getString("ISAUDIT","");

        // bindview must run first, because searchresultshttp clears and notifies the adapter that
        // bindview creates.
        bindview();
        searchresultshttp(1);
    }

    private void bindview(){
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_num = (TextView) findViewById(R.id.tv_num);

        rl_searchresult = (RecyclerView) findViewById(R.id.rl_searchresult);
        rl_searchresult.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(SearchResultsActivity.this));
        searchresultsdapter = new GoodsGuigeAdapter(isAudit, token,searchdata,SearchResultsActivity.this,intIsmember,"search");
        rl_searchresult.setAdapter(searchresultsdapter);

        xRefreshView=(XRefreshView)findViewById(R.id.xrefreshview);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPinnedContent(true);
        xRefreshView.setMoveForHorizontal(true);
        //上拉加载更多
        xRefreshView.setPullLoadEnable(true);
        //上拉自动加载
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        //数据全部加载完毕之后能否继续下拉/上拉
        xRefreshView.enablePullUpWhenLoadCompleted(true);

        //RecyclerView 滚动监听器
        xRefreshView.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Both callbacks set page before calling searchresultshttp, so the field and the argument
        // agree when a request starts. For example, after page 2 has loaded, a load-more sets page
        // to 3 and requests page 3.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                page = 1;
                searchresultshttp(page);
            }
            @Override
            public void onLoadMore(boolean isPullDown) {
                page = page+1;
                searchresultshttp(page);
            }
        });
    }

    /**
     * ipage selects the mode: 1 means a fresh list (first load or pull-down), and any higher value
     * appends. Clearing and notifying before the request empties the screen at once, instead of
     * leaving old results visible while the reply is pending.
     */
    private void searchresultshttp(final int ipage){
        if (ipage == 1){
            searchdata.clear();
            searchresultsdapter.notifyDataSetChanged();
        }
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/goodsSearch")
                .addParams("token", token)
                .addParams("search", keywords)
                .addParams("page",""+ipage)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(SearchResultsActivity.this,"网络连接失败,请检查网络!",Toast.LENGTH_SHORT);
                        // Only the animation for this request's mode is stopped. For a load-more,
                        // the page counter is rolled back so the next pull retries the same page.
                        if (ipage == 1) {
                            xRefreshView.stopRefresh();
                        } else {
                            page--;
                            xRefreshView.stopLoadMore();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("搜索结果",response);

                        Goods goods = JsonUtils.stringToObject(response, Goods.class);
                        // errno 0 marks success. Any other value shows the server's message and
                        // takes the same rollback path as a network error.
                        if (goods.getErrno() == 0){
                            intIsmember.clear();
                            intIsmember.add(goods.getIsmember());
                            if (ipage == 1){
                                // The total count is shown only from the first page's reply, so it
                                // stays unchanged while further pages load.
                                tv_num.setText("为您找到" + goods.getNum() + "件商品");
                            }
                            // An empty data list while the page counter is above 1 is treated as
                            // the end of the results: a toast is shown, the refresh view is marked
                            // load-complete and nothing is appended. An empty first page falls
                            // through to the loop and leaves the list empty.
                            if (goods.getData().size() <1 && page >1){
                                ToastUtil.showToastByThread(SearchResultsActivity.this,"没有更多商品了",Toast.LENGTH_SHORT);
                                xRefreshView.setLoadComplete(false);
                            }else {
                                for (int i = 0; i < goods.getData().size(); i++) {
                                    searchdata.add(goods.getData().get(i));
                                }
                            }
                            // Notify the adapter about the appended items first, then stop the
                            // animation that matches ipage.
                            if (ipage == 1) {
                                if (searchdata != null) {
                                    searchresultsdapter.notifyDataSetChanged();
                                    xRefreshView.stopRefresh();
                                }
                            } else {
                                if (searchdata != null) {
                                    searchresultsdapter.notifyDataSetChanged();
                                    xRefreshView.stopLoadMore();
                                }
                            }
                        }else {
                            ToastUtil.showToastByThread(SearchResultsActivity.this,goods.getMessage(),Toast.LENGTH_SHORT);
                            if (ipage == 1) {
                                xRefreshView.stopRefresh();
                            } else {
                                page--;
                                xRefreshView.stopLoadMore();
                            }
                        }
                    }
                });
    }

}
