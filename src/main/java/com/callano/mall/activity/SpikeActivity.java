/*
 * Shows flash-sale sessions as swipeable tabs, each page holding a countdown and a goods list. On
 * creation the stored token is read, then one request fetches the session list. Its response
 * builds a tab title and an inflated page per session, wires the pager and tabs, fills page 0 and
 * requests that session's goods. Selecting a tab rebinds the shared countdown, label and list
 * fields to that page and requests goods for the session's start time. Titles, pages and the view
 * array share indices with the session data, while the goods list and adapter fields belong to
 * whichever page was bound most recently.
 */
package com.callano.mall.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.adapter.SpikeAdapter;
import com.callano.mall.entity.SeckillGoods;
import com.callano.mall.entity.SeckillTime;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.SecondDownTimerView;
import com.callano.mall.view.base.OnCountDownTimerListener;
import com.squareup.okhttp.Request;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>描述：秒杀</p>
 */
public class SpikeActivity extends BaseActivity {
    private LinearLayout back;
    private RelativeLayout rl_null;
    private ViewPager vp_spike;
    private TabLayout tl_spike;
    /**
     * Preferences file "token", holding the login token and the audit flag read in onCreate.
     */
    private SharedPreferences token_sp;
    /**
     * Both come from preferences; token goes with every request and isAudit is passed unchanged to
     * each SpikeAdapter.
     */
    private String token,isAudit;
    private PullLoadMoreRecyclerView rl_goods;
    private SpikeAdapter adapter;
    /**
     * Goods for the page bound most recently; replaced with a fresh list on each tab selection,
     * and cleared and refilled by SeckillGoodsHttp.
     */
    private List<SeckillGoods.DataBean> datalist = new ArrayList<>();
    /**
     * One title per session that parsed, in session order; MiaoShaAdapter hands these to the
     * TabLayout.
     */
    private List<String> list_title = new ArrayList<>();
    /**
     * Pages in the same order as list_title; getCount of the pager adapter is its size.
     */
    private List<View> pagerList = new ArrayList<>();
    /**
     * Countdown on page 0, started when the session list arrives and cancelled on every tab
     * selection.
     */
    private SecondDownTimerView amSecondDownTimerView;
    /**
     * Countdown of the page last bound by a tab selection.
     */
    private SecondDownTimerView bmSecondDownTimerView;
    /**
     * Labels of the page last bound; the onFinish callbacks read these fields when they fire, so
     * they write to whatever page is bound at that moment.
     */
    private TextView tv_startend,tv_data;
    private MiaoShaAdapter mMiaoShaAdapter;
    /**
     * Fixed room for 64 inflated pages, indexed like list_title.
     */
    private View[] views;
    private LinearLayout ll_xianshi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spike);
        //读取SharedPreferences里的数据
        token_sp = getSharedPreferences("token", Context.MODE_PRIVATE);
        // Missing keys give empty strings; both are read before bindView because the session
        // request it triggers sends the token.
        token = token_sp.getString("TOKEN", "");
        isAudit = token_sp.getString("ISAUDIT","");
        bindView();


    }

    /**
     * Looks up the fixed views and wires back to finish the activity, then starts the session
     * request; the tab pages themselves only exist once that response arrives.
     */
    private void bindView() {
        tl_spike = (TabLayout) findViewById(R.id.tl_spike);
        vp_spike = (ViewPager) findViewById(R.id.vp_spike);
        rl_null = (RelativeLayout) findViewById(R.id.rl_null);
        ll_xianshi = (LinearLayout) findViewById(R.id.ll_xianshi);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SeckillTimeHttp();
    }
    //计算时长
    private int time(String startTime, String endTime){
        // Returns the milliseconds from startTime to endTime, both in "yyyy-MM-dd HH:mm:ss" and
        // read in the device's default time zone; this is the value handed to the countdown views.
        int time = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // 首先，将时间格式化为Date类型
            Date startDate = format.parse(startTime);
            Date endDate = format.parse(endTime);
            // 计算时间差
            long diff = endDate.getTime() - startDate.getTime();
            long days = diff / (24 * 60 * 60 * 1000);              //天
            long restOfDay = diff - days * (24 * 60 * 60 * 1000);
            long hours = restOfDay / (60 * 60 * 1000);                  //小时
            long restOfHour = restOfDay - hours *(60 * 60 * 1000);
            long minutes = restOfHour / (60 * 1000);
            // Negative gaps clamp to 0, so an end already passed gives 0. Example: "10:00:00" to
            // "11:00:00" on the same day gives 3,600,000. The long passes through a string into an
            // int, so a gap above Integer.MAX_VALUE (about 24.8 days) makes Integer.valueOf throw
            // and the catch returns 0.
            String st = String.valueOf(Math.max(diff, 0));
            time = Integer.valueOf(st);
        } catch (Exception e) {
            // An unparsable time also gives 0.
            return 0;
        }
        return time;
    }

    /**秒杀时间**/
    private void SeckillTimeHttp(){
        // Cleared first so a repeat call starts from empty titles and pages.
        list_title.clear();
        pagerList.clear();
        // Posts the token and expects JSON that maps onto SeckillTime, with errno 0 meaning
        // success.
        OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index416/aseckillTime")
                .addParams("token",token)
                .build()
                .execute(new StringCallback() {
                    // Network failures are ignored: no toast, no empty state, and the pager stays
                    // without pages.
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(final String response) {
                        MLog.i("秒杀时间",response);
                        // The session list drives everything below; its indices are used directly
                        // as tab positions.
                        final SeckillTime seckillTime = JsonUtils.stringToObject(response, SeckillTime.class);
                        if (seckillTime.getErrno() == 0){
                            // No sessions: show the empty layout and hide the content block.
                            if(seckillTime.getData().size() == 0){
                                rl_null.setVisibility(View.VISIBLE);
                                ll_xianshi.setVisibility(View.GONE);
                            }else{
                                rl_null.setVisibility(View.GONE);
                                ll_xianshi.setVisibility(View.VISIBLE);
                                // st is the current time turned to text so it can be parsed back
                                // with the same pattern as the server times.
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String st = df.format(new Date());
                                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                for (int i = 0; i < seckillTime.getData().size(); i++) {
                                    try {
                                        // 首先，将时间格式化为Date类型
                                        Date i1 = df.parse(seckillTime.getData().get(i).getStart_time());
                                        // 计算时间差
                                        long d1 = df.parse(st).getTime() - i1.getTime();
                                        // Strictly after the start counts as running. Example: now
                                        // 10:00:05 with start 10:00:00 gives d1 = 5000, so the
                                        // title reads "10:00场" over "疯抢中"; at exactly 10:00:00 d1
                                        // is 0 and it reads "即将开始".
                                        if (d1 > 0) {
                                            String format = dateFormat.format(dateFormat1.parse(seckillTime.getData().get(i).getStart_time()));
                                            MLog.i("时间",format);
                                            // The "\n\r" splits each tab title into a time line
                                            // and a status line.
                                            list_title.add(format+"场\n\r疯抢中");
                                        } else {
                                            String format = dateFormat.format(dateFormat1.parse(seckillTime.getData().get(i).getStart_time()));
                                            MLog.i("时间",format);
                                            list_title.add(format+"场\n\r即将开始");
                                        }
                                    } catch (ParseException e) {
                                        // A session whose start time fails to parse gets no title,
                                        // and so no page.
                                        e.printStackTrace();
                                    }
                                }
                                // Each title gets its own freshly inflated countdown page.
                                views = new View[1 * 64];
                                for (int i = 0; i < list_title.size(); i++) {
                                    View areaview = getLayoutInflater().inflate(R.layout.a_spikecountdown, null);
                                    views[i] = areaview;
                                }
                                // Copies the pages into pagerList in title order, so pager
                                // position i shows views[i].
                                for (int j = 0; j < list_title.size(); j++) {
                                    pagerList.add(views[j]);
                                }
                                mMiaoShaAdapter = new MiaoShaAdapter();
                                vp_spike.setAdapter(mMiaoShaAdapter);
                                tl_spike.setTabMode(TabLayout.MODE_FIXED);//固定
                                // Tabs are created from the pager, taking their text from
                                // getPageTitle.
                                tl_spike.setupWithViewPager(vp_spike);
                                // This selection happens before the listener below is added, so it
                                // does not run onTabSelected; page 0 is therefore set up by hand
                                // in the steps that follow.
                                tl_spike.getTabAt(0).select();   //默认选中第一个标签
                                try {
                                    // 首先，将时间格式化为Date类型
                                    Date i1 = df.parse(seckillTime.getData().get(0).getStart_time());
                                    // 计算时间差
                                    long d1 = df.parse(st).getTime() - i1.getTime();
                                    // Running session: count down to its end. If that end has
                                    // already passed, time() yields 0.
                                    if (d1 > 0) {
                                        tv_startend = (TextView) views[0].findViewById(R.id.tv_startend);
                                        tv_data = (TextView) views[0].findViewById(R.id.tv_data);
                                        tv_startend.setText("距结束");
                                        tv_data.setText("已经开始,立刻秒杀");
                                        amSecondDownTimerView = (SecondDownTimerView) views[0].findViewById(R.id.second_view);
                                        // Remaining milliseconds from now to the session end.
                                        amSecondDownTimerView.setDownTime(time(st, seckillTime.getData().get(0).getEnd_time()));
                                        amSecondDownTimerView.setDownTimerListener(new OnCountDownTimerListener() {
                                            @Override
                                            public void onFinish() {
                                                ToastUtil.showToastByThread(SpikeActivity.this, "此秒杀活动已结束!", Toast.LENGTH_SHORT);
                                                tv_startend.setText("已结束");
                                                tv_data.setText("活动结束,原价购买");
                                            }
                                        });
                                        amSecondDownTimerView.startDownTimer();
                                    }else{
                                        tv_startend = (TextView) views[0].findViewById(R.id.tv_startend);
                                        tv_data = (TextView) views[0].findViewById(R.id.tv_data);
                                        tv_startend.setText("距开始");
                                        tv_data.setText("即将开始,数量有限先到先得");
                                        amSecondDownTimerView = (SecondDownTimerView) views[0].findViewById(R.id.second_view);
                                        amSecondDownTimerView.setDownTime(time(st, seckillTime.getData().get(0).getStart_time()));
                                        amSecondDownTimerView.setDownTimerListener(new OnCountDownTimerListener() {
                                            @Override
                                            public void onFinish() {
                                                ToastUtil.showToastByThread(SpikeActivity.this, "此秒杀活动已结束!", Toast.LENGTH_SHORT);
                                            }
                                        });
                                        amSecondDownTimerView.startDownTimer();
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Page 0's list uses the shared datalist, and the adapter must be
                                // assigned before SeckillGoodsHttp, which captures the current
                                // adapter.
                                rl_goods = (PullLoadMoreRecyclerView) views[0].findViewById(R.id.rl_goods);
                                rl_goods.setGridLayout(1);
                                adapter = new SpikeAdapter(SpikeActivity.this, datalist,isAudit);
                                rl_goods.addItemDecoration(new SignItemDecoration(0));
                                rl_goods.setAdapter(adapter);
                                // Pull to refresh and load-more both end at once; the list holds
                                // only the single response for its session.
                                rl_goods.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                                    @Override
                                    public void onRefresh() {
                                        rl_goods.setPullLoadMoreCompleted();
                                    }

                                    @Override
                                    public void onLoadMore() {
                                        rl_goods.setPullLoadMoreCompleted();
                                    }
                                });
                                SeckillGoodsHttp(seckillTime.getData().get(0).getStart_time());
                                // From now on, each tab choice rebinds the shared fields to that
                                // page and reloads its goods.
                                tl_spike.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {
                                        //选中
                                        vp_spike.setCurrentItem(tab.getPosition());//从0开始
                                        int position = tab.getPosition();
                                        // Only page 0's timer is cancelled here.
                                        amSecondDownTimerView.cancelDownTimer();
                                        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        String dqsj = dff.format(new Date());
                                        try {
                                            // 首先，将时间格式化为Date类型
                                            Date ks = dff.parse(seckillTime.getData().get(position).getStart_time());
                                            Date js = dff.parse(seckillTime.getData().get(position).getEnd_time());
                                            Date sj = dff.parse(dqsj);
                                            // 计算时间差
                                            long s = sj.getTime() - js.getTime();
                                            long d1 = sj.getTime() - ks.getTime();
                                            // s is now minus end and d1 is now minus start.
                                            // Example: end 11:00:00 and now 11:00:00 gives s = 0,
                                            // so the session counts as ended; with now 10:30:00
                                            // and start 10:00:00 it is running, with d1 =
                                            // 1,800,000.
                                            if (s >= 0){
                                                tv_startend = (TextView) views[position].findViewById(R.id.tv_startend);
                                                tv_data = (TextView) views[position].findViewById(R.id.tv_data);
                                                tv_startend.setText("已结束");
                                                tv_data.setText("活动结束,原价购买");
                                                bmSecondDownTimerView = (SecondDownTimerView) views[position].findViewById(R.id.second_view);
                                                // A zero countdown with no new listener attached
                                                // here.
                                                bmSecondDownTimerView.setDownTime(0);
                                                bmSecondDownTimerView.startDownTimer();
                                            }else{
                                                if (d1 > 0) {
                                                    tv_startend = (TextView) views[position].findViewById(R.id.tv_startend);
                                                    tv_data = (TextView) views[position].findViewById(R.id.tv_data);
                                                    tv_startend.setText("距结束");
                                                    tv_data.setText("已经开始,立刻秒杀");
                                                    bmSecondDownTimerView = (SecondDownTimerView) views[position].findViewById(R.id.second_view);
                                                    bmSecondDownTimerView.setDownTime(time(dqsj,seckillTime.getData().get(position).getEnd_time()));
                                                    bmSecondDownTimerView.setDownTimerListener(new OnCountDownTimerListener() {
                                                        @Override
                                                        public void onFinish() {
                                                            ToastUtil.showToastByThread(SpikeActivity.this, "此秒杀活动已结束!", Toast.LENGTH_SHORT);
                                                            tv_startend.setText("已结束");
                                                            tv_data.setText("活动结束,原价购买");
                                                            // Redraws the list so items can reflect the ended
                                                            // session.
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                    });
                                                    bmSecondDownTimerView.startDownTimer();
                                                }else{
                                                    tv_startend = (TextView) views[position].findViewById(R.id.tv_startend);
                                                    tv_data = (TextView) views[position].findViewById(R.id.tv_data);
                                                    tv_startend.setText("距开始");
                                                    tv_data.setText("即将开始,数量有限先到先得");
                                                    bmSecondDownTimerView = (SecondDownTimerView) views[position].findViewById(R.id.second_view);
                                                    bmSecondDownTimerView.setDownTime(time(dqsj,seckillTime.getData().get(position).getStart_time()));
                                                    bmSecondDownTimerView.setDownTimerListener(new OnCountDownTimerListener() {
                                                        @Override
                                                        public void onFinish() {
                                                            ToastUtil.showToastByThread(SpikeActivity.this, "此秒杀活动已结束!", Toast.LENGTH_SHORT);
                                                        }
                                                    });
                                                    bmSecondDownTimerView.startDownTimer();
                                                }
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        rl_goods = (PullLoadMoreRecyclerView) views[position].findViewById(R.id.rl_goods);
                                        rl_goods.setGridLayout(1);
                                        // A fresh list, so goods for a tab chosen earlier, which
                                        // hold the old list, do not land on this page.
                                        datalist = new ArrayList<>();
                                        adapter = new SpikeAdapter(SpikeActivity.this, datalist,isAudit);
                                        rl_goods.addItemDecoration(new SignItemDecoration(0));
                                        rl_goods.setAdapter(adapter);
                                        rl_goods.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                                            @Override
                                            public void onRefresh() {
                                                rl_goods.setPullLoadMoreCompleted();
                                            }

                                            @Override
                                            public void onLoadMore() {
                                                rl_goods.setPullLoadMoreCompleted();
                                            }
                                        });
                                        // Goods for this session are keyed by its start time, sent
                                        // exactly as the server gave it.
                                        SeckillGoodsHttp(seckillTime.getData().get(position).getStart_time());
                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {
                                        //未选中

                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {
                                        //重复选中

                                    }
                                });
                            }
                        }else{
                            // Non-zero errno: the server's message is shown and no tabs are built.
                            ToastUtil.showToastByThread(SpikeActivity.this, seckillTime.getMessage(), Toast.LENGTH_SHORT);
                        }

                    }
                });
    }

    private void SeckillGoodsHttp(String start_time){
        // Empties the list of the page being bound before the new request is sent.
        datalist.clear();
        // Captured now, so the response fills the list and adapter current at request time even if
        // a later tab selection has replaced the fields.
        final List<SeckillGoods.DataBean> list = datalist;
        final SpikeAdapter listAdapter = adapter;
        OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index420/aseckillGoods")
                .addParams("token",token)
                .addParams("starttime",start_time )   /**场次开始时间**/
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("秒杀商品",response);
                        SeckillGoods seckillGoods = JsonUtils.stringToObject(response, SeckillGoods.class);
                        if (seckillGoods.getErrno() == 0){
                            // Appends in server order, then one notify redraws the list.
                            for (int i = 0; i < seckillGoods.getData().size(); i++) {
                                list.add(seckillGoods.getData().get(i));
                            }
                            listAdapter.notifyDataSetChanged();
                        }else{
                            // Non-zero errno: the list stays empty and the server message is
                            // shown.
                            ToastUtil.showToastByThread(SpikeActivity.this, seckillGoods.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
    /**
     * Pager adapter over the prebuilt pages; it never inflates views itself and only attaches and
     * detaches those in pagerList.
     */
    class MiaoShaAdapter extends PagerAdapter {

        @Override
        public int getCount() {  /**页面数量**/
            // Page count follows pagerList, which holds as many entries as there are titles.
            return pagerList.size();
        }

        /**
         * 判断页面视图是否与对象对应
         **/
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {  /**销毁**/
            // The view is detached but stays in pagerList, so it comes back with its countdown and
            // list intact.
            container.removeView(pagerList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {  /**加载**/
            // A View can have only one parent, so a page still attached is detached first;
            // otherwise addView would throw IllegalStateException.
            if (pagerList.get(position).getParent() != null) {
                container.removeView(pagerList.get(position));
            }
            container.addView(pagerList.get(position));

            return pagerList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {  /**标题**/
            // Tab text comes from list_title at the same index as the page.
            return list_title.get(position);
        }

    }
}
