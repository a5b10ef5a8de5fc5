/*
 * Shows the flash-sale goods that are on sale now, with the session start time and a countdown to
 * its end. onCreateView reads the token and audit flag from the "token" preferences, then bindview
 * wires the refresh layout and the RecyclerView, whose adapter shares datalist, and starts the
 * first request. seckillGoodsStartOKhttp empties datalist, posts the token and, on a successful
 * non-empty reply, fills the header, starts the countdown and refills datalist in place.
 * Pull-to-refresh and the countdown's finish both call the request again. The adapter must exist
 * before the first request, because the request notifies it right away.
 */
package com.callano.mall.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.adapter.NewSpikeAdapter;
import com.callano.mall.entity.NowSeckillGoods;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.RecyclerViewNoBugLinearLayoutManager;
import com.callano.mall.view.SecondDownTimerView;
import com.callano.mall.view.base.OnCountDownTimerListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SplikeOneFragment extends Fragment {

    private View view;
    /**
     * The same list instance is handed to NewSpikeAdapter, so it is changed in place and followed
     * by notifyDataSetChanged; replacing it would leave the adapter showing a stale list.
     */
    private List<NowSeckillGoods.DataBean> datalist = new ArrayList<>();
    private TextView tv_time;
    private SecondDownTimerView secondView;
    private RecyclerView rv_Crazy;
    private NewSpikeAdapter adapter;
    //----------------------------
    private SharedPreferences token_sp;
    /**
     * Both default to an empty string when the preference is missing; token goes with every
     * request and isAudit goes to the adapter.
     */
    private String token, isAudit;
    private LinearLayout ll_head;
    private RelativeLayout rl_null;
    private RefreshLayout  srlSpike;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.viewpager_item_spike0, null);
        token_sp = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        token = token_sp.getString("TOKEN", "");
        isAudit = token_sp.getString("ISAUDIT", "");
        // Runs after token and isAudit are read, because bindview builds the adapter with isAudit
        // and fires a request that sends token.
        bindview();


        return view;
    }

    private void bindview() {

        tv_time = (TextView) view.findViewById(R.id.tv_time);
        secondView = (SecondDownTimerView) view.findViewById(R.id.second_view);
        ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
        rl_null = (RelativeLayout) view.findViewById(R.id.rl_null);
        srlSpike = (RefreshLayout) view.findViewById(R.id.srl_spike);
        srlSpike.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The spinner closes after a fixed delay, whatever the request does; the reply
                // never closes it.
                srlSpike.finishRefresh(1000);
                seckillGoodsStartOKhttp();
            }
        });
        srlSpike.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Nothing is paged; load-more only closes the footer after a delay.
                srlSpike.finishLoadMore(1000);
            }
        });

        rv_Crazy = (RecyclerView) view.findViewById(R.id.rv_Crazy);
        rv_Crazy.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity()));
        adapter = new NewSpikeAdapter(getActivity(), datalist, isAudit);
        rv_Crazy.addItemDecoration(new SignItemDecoration(0));
        rv_Crazy.setAdapter(adapter);

        // Comes after setAdapter because seckillGoodsStartOKhttp calls
        // adapter.notifyDataSetChanged before it posts.
        seckillGoodsStartOKhttp();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }


    //  请求正在秒杀的商品
    private void seckillGoodsStartOKhttp() {
        // The list is emptied before the reply arrives, so on a network error it stays empty.
        datalist.clear();
        adapter.notifyDataSetChanged();
        OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/seckillGoodsStart")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure only a toast is shown; the header and empty-view visibility
                        // stay as they were.
                        ToastUtil.showToastByThread(getActivity(), "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("正在秒杀的商品数据", response);
                        NowSeckillGoods seckillGoods = JsonUtils.stringToObject(response, NowSeckillGoods.class);
                        if (seckillGoods.getErrno() == 0) {
                            if (seckillGoods.getData().size() > 0) {
                                ll_head.setVisibility(View.VISIBLE);
                                rl_null.setVisibility(View.GONE);

                                // Turns start_time from "yyyy-MM-dd HH:mm:ss" into "HH:mm", so a
                                // value ending in 10:00:00 shows as 10:00.
                                DateFormat formatter0 = new SimpleDateFormat("HH:mm");
                                DateFormat formatter =
                                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                try {
                                    // If start_time does not parse, tv_time keeps its previous
                                    // text.
                                    tv_time.setText(formatter0.format(formatter.parse(seckillGoods.getStart_time())));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // 倒计时
                                DateFormat formatter1 =
                                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // The current time is put into the end time's format so that
                                // time() can parse both strings with one pattern.
                                java.util.Date date = new java.util.Date(System.currentTimeMillis()); // 获取当前时间
                                String nowTime = formatter1.format(date); // 格式化时间，使得时间格式统一
                                secondView.setDownTime(time(nowTime, seckillGoods.getEndTime()));
                                // When the countdown ends, the list is reloaded, which clears it
                                // and fetches the current session again.
                                secondView.setDownTimerListener(new OnCountDownTimerListener() {
                                    @Override
                                    public void onFinish() {
                                        // 刷新数据
                                        seckillGoodsStartOKhttp();
                                    }
                                });
                                secondView.startDownTimer();

                                // Items are added to the shared list instead of replacing it, so
                                // the adapter sees them.
                                for (int i = 0; i < seckillGoods.getData().size(); i++) {
                                    datalist.add(seckillGoods.getData().get(i));
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                ll_head.setVisibility(View.GONE);
                                rl_null.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A non-zero errno hides the header, shows the empty view and toasts
                            // the server's message.
                            ll_head.setVisibility(View.GONE);
                            rl_null.setVisibility(View.VISIBLE);
                            ToastUtil.showToastByThread(getActivity(), seckillGoods.getMessage(), Toast.LENGTH_SHORT);
                        }

                    }
                });
    }

    /**
     * Parses both strings and takes diff = lastDate − createDate in milliseconds. Days, hours and
     * minutes are worked out only for the console print. For 10:00:00 to 11:30:00 on the same day,
     * diff is 5400000: day 0, hour 1, min 30, and 5400000 is returned.
     */
    private int time(String createDate, String lastDate) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            java.util.Date beginTime = format.parse(createDate);
            java.util.Date endTime = format.parse(lastDate);
            long diff = endTime.getTime() - beginTime.getTime();
            long day = diff / (1000 * 60 * 60 * 24);
            long hour = (diff - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long min = ((diff - day * (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);

            System.out.println(day + "天" + hour + "小时" + min + "分");
            // 时间差的绝对值（毫秒）
            int millis = Integer.valueOf(String.valueOf(diff).replace("-", ""));
            System.out.println("秒数" + millis);
            return millis;
        } catch (Exception e) {
        }
        // Also returned when either string fails to parse.
        return 0;
    }

}
