/*
 * Loads a paged list of JiFenXiangQing.DataBean records from the lookinte endpoint using the saved
 * token and shows them in a pull-to-refresh, load-more list, with a placeholder layout when the
 * first page is empty. onCreate reads the token, starts the page-1 request, and then bindview
 * wires up the list view and adapter. The request is asynchronous, so its callbacks run after
 * rl_integral and adapter are set. The pages counter is shared between the refresh and load-more
 * listener and the callbacks, which roll it back when a later page fails.
 */
package com.callano.mall.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.adapter.IntegralAdapter;
import com.callano.mall.entity.JiFenXiangQing;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.squareup.okhttp.Request;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class IntegralActivity extends BaseActivity{
    private PullLoadMoreRecyclerView rl_integral;
    private IntegralAdapter adapter;
    private LinearLayout back;
    /**
     * The same list instance is handed to the adapter in bindview, so the callbacks change it in
     * place and then call notifyDataSetChanged.
     */
    private List<JiFenXiangQing.DataBean> list=new ArrayList<>();
    private JiFenXiangQing jiFenXiangQing;
    private SharedPreferences token_sp;
    private String stoken;
    /**
     * Holds the last requested page number: it is set to 1 on refresh and incremented before each
     * load-more request.
     */
    private int pages=1;
    private RelativeLayout rl_null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        rl_null=(RelativeLayout) findViewById(R.id.rl_null);
        back=(LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        token_sp=getSharedPreferences("token",MODE_PRIVATE);
        // Empty string when no token has been saved. It is read only once here, so a login made
        // later does not change the token this screen sends.
        stoken=token_sp.getString("TOKEN","");
        initokhttp(1);
        bindview();
    }

    /**
     * Posts the token and the page number as text. A page-1 response replaces the list contents,
     * and higher pages append to them.
     */
    public void initokhttp(final int page){
        String pageText = String.valueOf(page);
        OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/lookinte").addParams("token",stoken).addParams("page",pageText)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToastByThread(IntegralActivity.this,"网络连接失败,请检查网络!",Toast.LENGTH_SHORT);
                // Undoes the increment from onLoadMore so the next pull asks for the same page
                // again. For example, a failed page 3 leaves pages at 2, and the next load-more
                // retries page 3.
                if (page > 1) pages--;
                // Stops the refresh or load-more spinner so the list can be pulled again after a
                // failure.
                rl_integral.setPullLoadMoreCompleted();
            }

            @Override
            public void onResponse(String response) {
                MLog.i("response000",response);
                jiFenXiangQing = JsonUtils.stringToObject(response, JiFenXiangQing.class);
                if (jiFenXiangQing.getErrno()==0){
                    // Clearing only on page 1 makes a refresh replace the old rows, while
                    // load-more keeps them.
                    if (page == 1) list.clear();
                    list.addAll(jiFenXiangQing.getData());
                    // Placeholder visibility is decided only on page 1. An empty later page leaves
                    // the existing rows showing and only triggers the toast below.
                    if (page == 1) {
                        if (list.size() == 0) {
                            rl_null.setVisibility(View.VISIBLE);
                            rl_integral.setVisibility(View.GONE);
                        } else {
                            rl_null.setVisibility(View.GONE);
                            rl_integral.setVisibility(View.VISIBLE);
                        }
                    }
                    if(jiFenXiangQing.getData().size()<1&&page>1){
                        ToastUtil.showToastByThread(IntegralActivity.this,"没有更多商品了",Toast.LENGTH_SHORT);
                    }
                    if (list!=null){adapter.notifyDataSetChanged();rl_integral.setPullLoadMoreCompleted();}
                }else {
                    if (page > 1) pages--;
                    rl_integral.setPullLoadMoreCompleted();
                    ToastUtil.showToastByThread(IntegralActivity.this,jiFenXiangQing.getMessage(),Toast.LENGTH_SHORT);
                }
            }
        });
    }

    public void bindview(){
        rl_integral=(PullLoadMoreRecyclerView) findViewById(R.id.rl_integral);
        // A single column, so the grid behaves as a vertical list.
        rl_integral.setGridLayout(1);
        adapter=new IntegralAdapter(list,this);
        rl_integral.addItemDecoration(new SignItemDecoration(0));
        rl_integral.setAdapter(adapter);
        rl_integral.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging from the first page.
                pages=1;
                initokhttp(pages);
            }

            @Override
            public void onLoadMore() {
                pages++;
                initokhttp(pages);
            }
        });
        // When bindview is called from onCreate, no response has arrived yet and the list is still
        // empty. The placeholder therefore shows until page 1 loads.
        if (list.size() == 0) {
            rl_null.setVisibility(View.VISIBLE);
            rl_integral.setVisibility(View.GONE);
        } else {
            rl_null.setVisibility(View.GONE);
            rl_integral.setVisibility(View.VISIBLE);
        }
    }
}
