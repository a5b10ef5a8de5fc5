/*
 * Shows the upcoming flash-sale sessions as tabs over a ViewPager, with one goods list page per
 * session. onCreateView reads the token and audit flag from the "token" preferences, and bindview
 * then requests the sessions with type 1. A successful response builds one tab title per session,
 * links the pager and tabs, and lets itemaddContent inflate the pages and attach the pager
 * adapter. Selecting a tab wires that page's list and refresh layout, then fetches goods for that
 * session's start time. The fetched goods go into the shared goodslist that the current adapter
 * reads.
 */
package com.callano.mall.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.adapter.SoonSpikeAdapter;
import com.callano.mall.entity.SeckillGoods;
import com.callano.mall.entity.SeckillTimeFuture;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SplikeTwoFragment extends Fragment {
    private View view;
    /**
     * Shared with other screens by file name "token"; missing keys read as empty strings rather
     * than null.
     */
    private SharedPreferences token_sp;
    private String token;
    private LinearLayout ll_xianshi;
    private RelativeLayout rl_null;

    private SoonSpikeAdapter adapter;
    private RefreshLayout mrefreshLayout;
    private RecyclerView rl_goods;
    /**
     * Audit flag string passed unchanged to every SoonSpikeAdapter built on tab selection.
     */
    private String isAudit;
    //即将开抢二级布局
    private TabLayout tl_item_spike;
    private ViewPager vp_item_spike;
    /**
     * One inflated page per session title, kept in the same order as itemtitle_list, so a tab
     * position indexes all three lists alike.
     */
    private List<View> itemviews = new ArrayList<>();
    private List<View> itempagerList = new ArrayList<>();
    private List<String> itemtitle_list = new ArrayList<>();
    /**
     * Single goods list shared by each adapter created in onTabSelected; its contents are replaced
     * on every goods response, so it only ever holds the most recently fetched session.
     */
    private List<SeckillGoods.DataBean> goodslist = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; the fragment returns this view itself, and bindview looks
        // up children from the same field.
        view = inflater.inflate(R.layout.viewpager_item_spike,null);
        token_sp = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        token = token_sp.getString("TOKEN","");
        isAudit = token_sp.getString("ISAUDIT","");
        bindview();
        return view;
    }

    private void bindview() {
        rl_null = (RelativeLayout) view.findViewById(R.id.rl_null);
        ll_xianshi = (LinearLayout) view.findViewById(R.id.ll_display);
        //即将开抢
        tl_item_spike = (TabLayout) view.findViewById(R.id.tl_item_spike);
        vp_item_spike = (ViewPager) view.findViewById(R.id.vp_item_spike);
        // Starts the session request right after the views are found, because the response handler
        // writes to rl_null, ll_xianshi and the pager.
        seckillTimeFutureOkhttp(1);//获取秒杀场次
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    //秒杀时间
    private void seckillTimeFutureOkhttp(final int itype) {
        // Titles are cleared before the request so a repeated call rebuilds the tabs instead of
        // appending to the previous session list.
        itemtitle_list.clear();
        OkHttpUtils.post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/seckillTimeFuture")
                .addParams("token",token)
                .addParams("type",String.valueOf(itype))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(getActivity(),"网络连接失败,请检查网络!",Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void onResponse(String response) {
                        // The callback can arrive after the fragment is detached; without an
                        // activity, the inflation and adapter creation below cannot run.
                        if (getActivity() == null) {
                            return;
                        }
                        MLog.i("秒杀时间段"+itype,response);
                       final SeckillTimeFuture seckillTimeFuture = JsonUtils.stringToObject(response, SeckillTimeFuture.class);
                        // Errno 0 marks success; any other value shows the server's message and
                        // leaves the current views untouched.
                        if(seckillTimeFuture.getErrno()==0){
                            // An empty session list switches to the rl_null placeholder instead of
                            // building tabs.
                            if (seckillTimeFuture.getData().size()>0){
                                rl_null.setVisibility(View.GONE);
                                ll_xianshi.setVisibility(View.VISIBLE);
                                DateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                                // Start times arrive as full timestamps and are reduced to hour
                                // and minute, so a start time whose clock part is 20:00:00 becomes
                                // the title 20:00 followed by the label text.
                                DateFormat simpleDateFormatOld = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                for (int i = 0;i < seckillTimeFuture.getData().size();i++){
                                    try {
                                        String time = simpleDateFormat.format(simpleDateFormatOld.parse(seckillTimeFuture.getData().get(i).getStart_time()));
                                        MLog.i("时间",time);
                                        itemtitle_list.add(time+"场\n\r即将开抢");
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Keeps the tab strip in step when the user swipes between pages.
                                vp_item_spike.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        System.out.println("onPageSelected----");
                                        tl_item_spike.getTabAt(position).select();
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                                MLog.i("devlog____6","itemtitle_list:"+itemtitle_list.size()+"itemviews:"+itemviews.size());
                                tl_item_spike.setTabMode(TabLayout.MODE_FIXED);

                                // Registered before itemaddContent creates the tabs, so selections
                                // made while the tabs are populated already reach this listener.
                                tl_item_spike.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {
                                        vp_item_spike.setCurrentItem(tab.getPosition());
                                        MLog.i("devlog____6",tab.getPosition()+"数itemtitle_list:"+itemtitle_list.size()+"itemviews:"+itemviews.size());
                                        // Looks up the list and refresh layout inside the page
                                        // view at the selected position, so each selection rebinds
                                        // the page that just became visible.
                                        rl_goods = (RecyclerView) itemviews.get(tab.getPosition()).findViewById(R.id.rl_goods);
                                        rl_goods.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity()));
                                        // A new adapter is built on each selection over the shared
                                        // goodslist, so the goods callback's notifyDataSetChanged
                                        // reaches the list on the selected page.
                                        adapter = new SoonSpikeAdapter(getActivity(),goodslist,isAudit,itype);
                                        rl_goods.addItemDecoration(new SignItemDecoration(0));
                                        rl_goods.setAdapter(adapter);
                                        mrefreshLayout = (RefreshLayout) itemviews.get(tab.getPosition()).findViewById(R.id.refreshLayout);

                                        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                                            @Override
                                            public void onRefresh(RefreshLayout refreshlayout) {
                                                // Pull-to-refresh only closes its indicator after
                                                // 500 ms; no new data is requested.
                                                mrefreshLayout.finishRefresh(500);
                                            }
                                        });
                                        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                                            @Override
                                            public void onLoadMore(RefreshLayout refreshlayout) {
                                                mrefreshLayout.finishLoadMore(500);
                                            }
                                        });
                                        // The tab position is used directly as an index into the
                                        // session data, which matches the title order when every
                                        // start time has parsed.
                                        seckillGoodsOkHttp(seckillTimeFuture.getData().get(tab.getPosition()).getStart_time());
                                    }
                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {
                                    }
                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {
                                    }
                                });
                                itemaddContent();
                            }else{
                                rl_null.setVisibility(View.VISIBLE);
                                ll_xianshi.setVisibility(View.GONE);
                            }
                        }else{
                            ToastUtil.showToastByThread(getActivity(),seckillTimeFuture.getMessage(),Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    //抢购商品
    private void seckillGoodsOkHttp(String startTime) {
        // The selected session is identified to the server only by its raw start_time string, in
        // the same format the session response supplied.
        OkHttpUtils.post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/seckillGoods")
                .addParams("token",token)
                .addParams("starttime",startTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(getActivity(),"网络连接失败,请检查网络!",Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void onResponse(String response) {
                        MLog.i("秒杀商品",response);
                        SeckillGoods seckillGoods = JsonUtils.stringToObject(response, SeckillGoods.class);
                        if(seckillGoods.getErrno()==0){
                            // The list is cleared and then refilled item by item, in place,
                            // because the adapters hold this same list object rather than a copy.
                            goodslist.clear();
                            for(int i = 0; i < seckillGoods.getData().size(); i++) {
                                goodslist.add(seckillGoods.getData().get(i));
                            }
                            // Depends on adapter having been assigned in onTabSelected before this
                            // request was made.
                            adapter.notifyDataSetChanged();
                        }else{
                            ToastUtil.showToastByThread(getActivity(),seckillGoods.getMessage(),Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    //TabLayout联动viewpage代码  二级

    private void itemaddContent() {
        // Both page lists are emptied first so rebuilding after a new session response does not
        // keep pages from an earlier one.
        itemviews.clear();
        itempagerList.clear();
        for (int i = 0; i < itemtitle_list.size(); i++) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.viewpage_soon_item_spike, null);
            itemviews.add(view);
        }
        // itempagerList ends up holding the same views in the same order as itemviews; the pager
        // adapter reads only itempagerList.
        for (int i = 0; i < itemtitle_list.size(); i++) {
            itempagerList.add(itemviews.get(i));
        }
        ItemMiaoShaPagerAdapter itemmiaoShaPagerAdapter = new ItemMiaoShaPagerAdapter();
        vp_item_spike.setAdapter(itemmiaoShaPagerAdapter);
        // setupWithViewPager creates one tab per page and takes each tab's text from getPageTitle.
        tl_item_spike.setupWithViewPager(vp_item_spike);
    }

    /**
     * Serves the prebuilt page views instead of inflating on demand, so each position always maps
     * to the same view object.
     */
    class ItemMiaoShaPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return itempagerList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // The object argument is the page view itself, so removing the list entry at this
            // position detaches the same view.
            container.removeView(itempagerList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Page views are reused across instantiate calls, so a view that still has a parent is
            // removed from the container before being added again.
            if (itempagerList.get(position).getParent()!=null){
                container.removeView(itempagerList.get(position));
            }
            container.addView(itempagerList.get(position));
            return itempagerList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return view == object;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the formatted session time and label built in the session callback.
            return itemtitle_list.get(position);
        }
    }
}
