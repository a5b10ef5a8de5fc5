/*
 * Runs a flash-sale screen with three outer tabs: the first lists goods on sale now under a
 * countdown, and the other two each hold an inner tab row of upcoming time slots. Tab selection
 * drives the loading: outer tab 0 calls seckillGoodsStartOKhttp, outer tabs 1 and 2 call
 * seckillTimeFutureOkhttp with their position as type, and an inner slot tab calls
 * seckillGoodsOkHttp with its start time. The inner-pager fields are shared and replaced on each
 * load, so they follow whichever outer tab loaded last. Pagers and tab rows are synced both ways.
 */
package com.callano.mall.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.adapter.NewSpikeAdapter;
import com.callano.mall.adapter.SoonSpikeAdapter;
import com.callano.mall.entity.NowSeckillGoods;
import com.callano.mall.entity.SeckillGoods;
import com.callano.mall.entity.SeckillTimeFuture;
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
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能：新的秒杀页
 */

public class NewSpikeActivity extends BaseActivity {
    private LinearLayout back;
    //上方基本的水平类，包含正在秒杀和其余天
    private TabLayout tl_spike;
    private ViewPager vp_spike;
    private PullLoadMoreRecyclerView rl_goods;

    /**
     * Filled in onCreate before init; its size of three sets how many outer pages addContent
     * inflates and how many titles the outer pager shows.
     */
    private List<String> title_list = new ArrayList<>();
    /**
     * Outer pages in tab order, read by MiaoShaPagerAdapter.
     */
    private List<View> pagerList;

    //Tablayout 布局文件
    private TabLayout tl_item_spike;
    private ViewPager vp_item_spike;

    /**
     * Inner pages for the outer tab loaded last; itemaddContent replaces the list wholesale, and
     * inner adapters built earlier keep the lists they captured.
     */
    private List<View> itemviews = new ArrayList<>();
    private List<View> itempagerList = new ArrayList<>();

    /**
     * One title per slot whose start time parsed; reassigned at the start of every
     * seckillTimeFutureOkhttp call.
     */
    private List<String> itemtitle_list=new ArrayList<>();

    private SharedPreferences token_sp;
    private String token;
    private String isAudit;

    /**
     * Goods for the on-sale-now page; cleared before each request and refilled on success.
     */
    private List<NowSeckillGoods.DataBean> datalist = new ArrayList<>();

    /**
     * Goods of the inner slot tab selected last; a new list is assigned on each inner tab
     * selection.
     */
    private List<SeckillGoods.DataBean> goodslist = new ArrayList<>();

    /**
     * Adapter for the inner slot tab selected last, replaced together with goodslist;
     * seckillGoodsOkHttp snapshots both before its request.
     */
    private SoonSpikeAdapter adapter;

    //    ViewPage包含的子布局
    private View[] views;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spike_add);
        token_sp = getSharedPreferences("token", MODE_PRIVATE);
        token = token_sp.getString("TOKEN", "");
        isAudit = token_sp.getString("ISAUDIT", "");
        title_list.add("正在疯抢");
        title_list.add("即将开抢");
        title_list.add("明日预告");
        // The titles must exist before init, because addContent sizes the outer pager from
        // title_list.
        init();
    }


    private void init() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tl_spike = (TabLayout) findViewById(R.id.tl_spike);
        vp_spike = (ViewPager) findViewById(R.id.vp_spike);
        vp_spike.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Selecting the tab for the swiped-to page keeps the tab row in step; the tab listener
            // then calls setCurrentItem with the page already shown.
            public void onPageSelected(int arg0) {
                //viewpage切换到一个页面时，切换tablayout中title到同样位置
                tl_spike.getTabAt(arg0).select();
            }
        });
        tl_spike.setTabMode(TabLayout.MODE_FIXED);
        tl_spike.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 loads the goods on sale now; positions 1 and 2 load time slots and
                // send the position as the request's type, so each of these tabs gets its own slot
                // list.
                vp_spike.setCurrentItem(tab.getPosition());
                int page = tab.getPosition();
                if(page==0) {
                    seckillGoodsStartOKhttp();
                }else{
                    seckillTimeFutureOkhttp(tab.getPosition());
                }
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

       addContent();
    }

    /**
     * 添加viewpage布局逻辑
     */
    private void addContent() {
        // Only indices below title_list.size() are filled, and only those (0 and the outer
        // positions 1 and 2) are read.
        views = new View[64];
        for (int i = 0; i < title_list.size(); i++) {
            // Index 0 uses the layout with the countdown and the on-sale list; the others use the
            // layout holding an inner tab row and pager.
            if (i == 0) {
                View inflate = getLayoutInflater().inflate(R.layout.viewpager_item_spike0, null);
                views[i] = inflate;
            } else {
                View inflate = getLayoutInflater().inflate(R.layout.viewpager_item_spike, null);
                views[i] = inflate;
            }
        }
        //viewpager加载adapter
        pagerList = new ArrayList<>();
        for (int i = 0; i < title_list.size(); i++) {
            pagerList.add(views[i]);
        }
        MiaoShaPagerAdapter adapter = new MiaoShaPagerAdapter();
        vp_spike.setAdapter(adapter);
        //TabLayout加载viewpager
        tl_spike.setupWithViewPager(vp_spike);
    }

    /**
     * Builds one pull-to-load page per title in itemtitle_list, in fresh lists, and gives
     * vp_item_spike a new adapter that captures them. It has to run after itemtitle_list is filled
     * and after tl_item_spike and vp_item_spike point at the current outer page.
     */
    private void itemaddContent() {
        itemviews = new ArrayList<>();
        itempagerList = new ArrayList<>();
        for (int i = 0; i < itemtitle_list.size(); i++) {
                View inflate = getLayoutInflater().inflate(R.layout.viewpage_pull_item_spike, null);
                itemviews.add(inflate);
        }

        //viewpager加载adapter
        for (int i = 0; i < itemtitle_list.size(); i++) {
            itempagerList.add(itemviews.get(i));
        }
        ItemMiaoShaPagerAdapter itemadapter = new ItemMiaoShaPagerAdapter();
        // setupWithViewPager then creates the inner tabs from the adapter's page titles.
        vp_item_spike.setAdapter(itemadapter);
        //TabLayout加载viewpager
        tl_item_spike.setupWithViewPager(vp_item_spike);

    }

    //    获取正在秒杀商品数据
    private void seckillGoodsStartOKhttp() {
        // Cleared before the request, so the list starts empty whether the call succeeds or fails.
        datalist.clear();
        OkHttpUtils.post()
                .url("https://203.0.113.10/mall/index.php/home/index427/seckillGoodsStart")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(NewSpikeActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("正在秒杀的商品数据", response);
                        NowSeckillGoods list = JsonUtils.stringToObject(response, NowSeckillGoods.class);
                        if (list.getErrno() == 0) {
                            // The countdown length is the milliseconds from now to the response's
                            // end time, as computed by time(); e.g. an end one hour away gives
                            // 3,600,000.
                            SecondDownTimerView second_view = (SecondDownTimerView) views[0].findViewById(R.id.second_view);
                            second_view.setDownTime(time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), list.getEndTime()));
                            second_view.setDownTimerListener(new OnCountDownTimerListener() {
                                @Override
                                public void onFinish() {
                                    //倒计时走完
                                }
                            });
                            second_view.startDownTimer();

                            RecyclerView rv_Crazy = (RecyclerView) views[0].findViewById(R.id.rv_Crazy);
                            // Each successful load gives rv_Crazy a new layout manager and a new
                            // adapter over the shared datalist.
                            rv_Crazy.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(NewSpikeActivity.this));
                            NewSpikeAdapter adapter = new NewSpikeAdapter(NewSpikeActivity.this, datalist, isAudit);
                            rv_Crazy.addItemDecoration(new SignItemDecoration(0));
                            rv_Crazy.setAdapter(adapter);
                            // Items are added after setAdapter, then announced with
                            // notifyDataSetChanged.
                            for (int i = 0; i < list.getData().size(); i++) {
                                datalist.add(list.getData().get(i));
                            }
                            adapter.notifyDataSetChanged();


                            //     RecyclerView刷新加载更多设置 下拉刷新，上拉加载更多
                            final RefreshLayout srl_spike = (RefreshLayout) views[0].findViewById(R.id.srl_spike);
                            srl_spike.setOnRefreshListener(new OnRefreshListener() {
                                @Override
                                public void onRefresh(RefreshLayout refreshlayout) {
                                    // Pull-to-refresh and load-more here only close their
                                    // indicators after 1000 ms; they request no data.
                                    srl_spike.finishRefresh(1000);
                                }
                            });
                            srl_spike.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore(RefreshLayout refreshlayout) {
                                    srl_spike.finishLoadMore(1000);
                                }
                            });
                        } else {
                            ToastUtil.showToastByThread(NewSpikeActivity.this, list.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });


    }

    //    获取即将秒杀商品时间段
    private void seckillTimeFutureOkhttp(final int itype) {
        // A new list is assigned here, so inner adapters built earlier keep the titles they
        // captured.
        itemtitle_list = new ArrayList<>();
        OkHttpUtils.post()
                .url("https://203.0.113.10/mall/index.php/home/index427/seckillTimeFuture")
                .addParams("token",token)
                .addParams("type",String.valueOf(itype))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(NewSpikeActivity.this,"网络连接失败,请检查网络!",Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("秒杀时间段"+itype, response);
                        final SeckillTimeFuture seckillTimeFuture = JsonUtils.stringToObject(response, SeckillTimeFuture.class);
                        if (seckillTimeFuture.getErrno() == 0) {
                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // Each start time is cut from full date-time to hour and minute for
                            // the tab title; e.g. a start at 10:30:00 gives a title beginning
                            // "10:30". An entry that fails to parse is logged and gets no title.
                            for (int i = 0; i < seckillTimeFuture.getData().size(); i++) {
                                String itemtime ="";
                                try {
                                    itemtime = format.format(format1.parse(seckillTimeFuture.getData().get(i).getStart_time()));
                                    MLog.d("时间",itemtime);
                                    itemtitle_list.add(itemtime + "场\n\r即将开抢");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The inner tab row and pager come from the outer page at index itype,
                            // so tab 1's slots render in views[1] and tab 2's in views[2].
                            tl_item_spike = (TabLayout) views[itype].findViewById(R.id.tl_item_spike);
                            vp_item_spike = (ViewPager) views[itype].findViewById(R.id.vp_item_spike);
                            // Clearing first stops repeated loads of the same outer tab from
                            // stacking page-change listeners on the reused pager.
                            vp_item_spike.clearOnPageChangeListeners();
                            vp_item_spike.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                public void onPageScrollStateChanged(int arg0) {
                                }

                                public void onPageScrolled(int arg0, float arg1, int arg2) {
                                }

                                public void onPageSelected(int arg0) {
                                    //viewpage切换到一个页面时，切换tablayout中title到同样位置
                                    tl_item_spike.getTabAt(arg0).select();
                                }
                            });

                            MLog.d("SpikeLog____6", "itemtitle_list:"+itemtitle_list.size() + "itemviews:" + itemviews.size());

                            tl_item_spike.setTabMode(TabLayout.MODE_FIXED);
                            // The old pager link is dropped and all tab listeners are cleared
                            // before the new listener is added; itemaddContent links the pager
                            // again afterwards.
                            tl_item_spike.setupWithViewPager(null);
                            tl_item_spike.clearOnTabSelectedListeners();
                            tl_item_spike.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                // Selecting an inner tab rebuilds that page's goods: it binds the
                                // page's rl_goods to a one-column grid and replaces goodslist and
                                // adapter with new ones. It then requests goods for the data entry
                                // at the same position as the tab.
                                public void onTabSelected(TabLayout.Tab tab) {
                                    vp_item_spike.setCurrentItem(tab.getPosition());

                                    MLog.d("SpikeLog____6", tab.getPosition()+"数itemtitle_list:"+itemtitle_list.size() + "itemviews:" + itemviews.size());
                                    rl_goods = (PullLoadMoreRecyclerView) itemviews.get(tab.getPosition()).findViewById(R.id.rl_goods);
                                    rl_goods.setGridLayout(1);

                                    goodslist = new ArrayList<>();
                                    adapter = new SoonSpikeAdapter(NewSpikeActivity.this, goodslist, isAudit,itype);
                                    rl_goods.addItemDecoration(new SignItemDecoration(0));
                                    rl_goods.setAdapter(adapter);

                                    rl_goods.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                                        @Override
                                        public void onRefresh() {
                                            // Pull gestures only close their indicators; goods
                                            // reload only when a tab is selected.
                                            rl_goods.setPullLoadMoreCompleted();
                                        }

                                        @Override
                                        public void onLoadMore() {
                                            rl_goods.setPullLoadMoreCompleted();
                                        }
                                    });


                                    // The slot's full start time string is sent to the server, not
                                    // the shortened title.
                                    seckillGoodsOkHttp(seckillTimeFuture.getData().get(tab.getPosition()).getStart_time());
                                }
                                public void onTabUnselected(TabLayout.Tab tab) {
                                }

                                public void onTabReselected(TabLayout.Tab tab) {
                                }
                            });
                            // The inner pages are built last, after the tab listener is attached.
                            itemaddContent();
                        } else {
                            ToastUtil.showToastByThread(NewSpikeActivity.this,seckillTimeFuture.getMessage(),Toast.LENGTH_SHORT);
                        }
                    }
                });

    }

    //    获取秒杀商品
    private void seckillGoodsOkHttp(String start_time) {
        // Snapshot the list and adapter now: if another inner tab is selected before the response
        // arrives, the fields point elsewhere, but this response still fills the list it was
        // requested for.
        final List<SeckillGoods.DataBean> list = goodslist;
        final SoonSpikeAdapter listAdapter = adapter;
        OkHttpUtils.post()
                .url("https://203.0.113.10/mall/index.php/home/index427/seckillGoods")
                .addParams("token",token)
                .addParams("starttime",start_time)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(NewSpikeActivity.this,"网络连接失败,请检查网络!",Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void onResponse(String response) {
                        MLog.i("秒杀商品",response);
                        SeckillGoods seckillGoods = JsonUtils.stringToObject(response, SeckillGoods.class);
                        if(seckillGoods.getErrno()==0){
                            // A successful response replaces this slot's goods entirely.
                            list.clear();
                            for(int i=0;i<seckillGoods.getData().size();i++){
                                list.add(seckillGoods.getData().get(i));
                            }
                            listAdapter.notifyDataSetChanged();
                        }else{
                            ToastUtil.showToastByThread(NewSpikeActivity.this,seckillGoods.getMessage(),Toast.LENGTH_SHORT);
                        }
                    }
                });

    }

    /**
     * 返回两个时间相差的毫秒数（取绝对值），解析失败返回0
     */
    private int time(String start, String end) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date currentTime = sdf.parse(start);
            Date currentTime2 = sdf.parse(end);
            // The sign is removed below by deleting the minus character; e.g. an end two hours
            // before the start gives diff -7,200,000 and a result of 7200000.
            long diff = currentTime2.getTime() - currentTime.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            // A difference above Integer.MAX_VALUE milliseconds (about 24.8 days) makes
            // Integer.valueOf throw, and the catch turns that into 0.
            String replace = String.valueOf(diff).replace("-", "");
            return Integer.valueOf(replace);
        } catch (Exception igNore) {
            return 0;
        }
    }

    /**
     * Serves the fixed outer pages from pagerList; instantiateItem returns the page View itself,
     * and isViewFromObject matches it by identity.
     */
    class MiaoShaPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }


        @Override
        public int getCount() {
            return pagerList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in pagerList, so the same instance, with its
            // loaded content, is added again later.
            container.removeView(pagerList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page that still has a parent is detached from this container first, since adding a
            // View that already has a parent throws IllegalStateException.
            if(pagerList.get(position).getParent()!=null){
                container.removeView(pagerList.get(position));
            }
            container.addView(pagerList.get(position));
            return pagerList.get(position);
        }
        //tab标题
        @Override
        public CharSequence getPageTitle(int position) {
            return title_list.get(position);
        }
    }

    /**
     * Unlike the outer adapter, it captures the page and title lists when constructed. An inner
     * pager therefore keeps its own pages and titles after a later load reassigns the activity's
     * fields.
     */
    class ItemMiaoShaPagerAdapter extends PagerAdapter {
        //每个内层viewpager用自己的页面和标题
        private final List<View> itempagerList = NewSpikeActivity.this.itempagerList;
        private final List<String> itemtitle_list = NewSpikeActivity.this.itemtitle_list;

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }


        @Override
        public int getCount() {
            return itempagerList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(itempagerList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if(itempagerList.get(position).getParent()!=null){
                container.removeView(itempagerList.get(position));
            }
            container.addView(itempagerList.get(position));
            return itempagerList.get(position);
        }
        //tab标题
        @Override
        public CharSequence getPageTitle(int position) {
            return itemtitle_list.get(position);
        }
    }
}
