/*
 * Lists shop categories for an area in a two-column grid and lets the user filter them by a search
 * word. The area comes from the launching intent's "s_area" extra, and the intent itself is handed
 * to the adapter. Each load clears the shared list, posts the area and the word, and refills the
 * list from the reply before scrolling to the top. The first load runs in onCreate with an empty
 * word; later loads run on each search tap with the box's text.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.adapter.ChooseTypeAdapter;
import com.callano.mall.entity.ChooseType;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class ChooseTypeActivity extends BaseActivity {

    /**
     * Launching intent, kept so the adapter receives it.
     */
    private Intent sit;
    private String s_area;
    private String stext;
    private LinearLayout ll_return;
    private EditText edt_search;
    private TextView tv_search;
    private RecyclerView rv_content;
    private ChooseTypeAdapter mChooseTypeAdapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and every change is
     * followed by notifyDataSetChanged.
     */
    private List<ChooseType.DataBean> data =  new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosetype);

        sit = getIntent();
        s_area = sit.getStringExtra("s_area");

        // The first request sends an empty search word.
        stext = "";

        // bindView must run before the first load, because the load uses the adapter that bindView
        // creates.
        bindView();
        shoptypesOkhttp(stext);
    }

    private void bindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseTypeActivity.this.finish();
            }
        });
        edt_search = ((EditText) findViewById(R.id.edt_search));
        tv_search = ((TextView) findViewById(R.id.tv_search));
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local stext shadows the field, so the field stays "" and only this request
                // carries the typed word.
                String stext = edt_search.getText().toString();
                shoptypesOkhttp(stext);
            }
        });
        rv_content = ((RecyclerView) findViewById(R.id.rv_content));

        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rv_content.setLayoutManager(gridLayoutManager);

        mChooseTypeAdapter = new ChooseTypeAdapter(this,sit,data);

        rv_content.addItemDecoration(new SignItemDecoration(10));
        rv_content.setAdapter(mChooseTypeAdapter);

    }

    /*
     * 店铺分类
     */
    private void shoptypesOkhttp(String stext){
        // Clearing and notifying before the request makes old results disappear at once; the reply
        // fills the list later.
        data.clear();
        mChooseTypeAdapter.notifyDataSetChanged();
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/shoptypes")
                .addParams("qu",s_area)
                .addParams("sousuo",stext)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(ChooseTypeActivity.this,"网络连接失败,请检查网络!",Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.d("店铺分类",response);
                        ChooseType chooseType = JsonUtils.stringToObject(response,ChooseType.class);
                        if (chooseType.getErrno()==0){
                            // Appends every returned category to the shared list.
                            for (int i=0;i<chooseType.getData().size();i++){
                                data.add(chooseType.getData().get(i));
                            }
                            mChooseTypeAdapter.notifyDataSetChanged();
                            // Scrolls back to the first item so each new search starts at the top.
                            rv_content.smoothScrollToPosition(0);
                        }else {
                            // Server message when the reply reports an error.
                            ToastUtil.showToastByThread(ChooseTypeActivity.this,chooseType.getMessage(),Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
