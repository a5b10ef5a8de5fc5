/*
 * Shows the user's message records, fetched once when the screen opens. onCreate reads the stored
 * token, and bindview wires the back button before userMessageHttp posts the token to the server.
 * Only a successful response with errno 0 copies the returned items into data and sets up the
 * RecyclerView with its layout manager, decoration and a NewsAdapter over that list. Any failure
 * shows a toast and leaves the list unset.
 */
package com.callano.mall.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.adapter.NewsAdapter;
import com.callano.mall.entity.UserNews;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.RecyclerViewNoBugLinearLayoutManager;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息记录
 */

public class NewsActivity extends BaseActivity{
    private LinearLayout back;
    private RecyclerView rl_news;
    private NewsAdapter newsadapter;
    private SharedPreferences token_sp;
    private String token;
    /**
     * Filled only in the response callback, before the adapter is created over it, so the adapter
     * starts with every returned item.
     */
    private List<UserNews.DataBean> data = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        token_sp = getSharedPreferences("token", Context.MODE_PRIVATE);
        token = token_sp.getString("TOKEN", "");
        bindview();
    }

    private void bindview() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request runs last in bindview, after the back button is wired, so the screen can be
        // left while the request is pending.
        userMessageHttp();
    }
//    消息记录
    private void userMessageHttp(){
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/userMessage")
                .addParams("token", token)                      //用户token
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(NewsActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("消息记录",response);
                        // The response text is parsed into UserNews, whose errno and message drive
                        // the two branches below.
                        UserNews userNews = JsonUtils.stringToObject(response,UserNews.class)  ;
                        if (userNews.getErrno() == 0) {
                            for (int i = 0 ; i < userNews.getData().size() ; i++){
                                data.add(userNews.getData().get(i));
                            }
                            // The list view is looked up and configured here rather than in
                            // bindview, so it is set up only once data has arrived.
                            rl_news = (RecyclerView) findViewById(R.id.rl_news);
                            rl_news.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(NewsActivity.this));
                            rl_news.addItemDecoration(new SignItemDecoration(0));
                            newsadapter = new NewsAdapter(NewsActivity.this,data,token);
                            rl_news.setAdapter(newsadapter);
                        } else {
                            // A nonzero errno shows the server's message, and no list is set up.
                            ToastUtil.showToastByThread(NewsActivity.this, userNews.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
