/*
 * Lists the upcoming flash-sale sessions as tabs over a ViewPager, and each tab's page lists that
 * session's goods. bindview finds the views and calls seckillTimeFutureOkhttp, which fetches the
 * sessions, builds one tab title per parsable start time, registers page and tab listeners, and
 * then has itemaddContent inflate one page per title and bind the tabs to the pager. Selecting a
 * tab sets up that page's RecyclerView with a new adapter over the shared goodslist and calls
 * seckillGoodsOkHttp with that session's start time. seckillGoodsOkHttp refills goodslist and
 * notifies the newest adapter. Titles, pages and session data are matched by index.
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

public class SplikeThreeFragment extends Fragment {

    private View view;
    private TabLayout tl_item_spike;
    private ViewPager vp_item_spike;
    /**
     * itemviews and itempagerList hold the same page views in the same order; the pager adapter
     * reads itempagerList and the tab listener reads itemviews.
     */
    private List<View> itemviews = new ArrayList<>();
    private List<View> itempagerList = new ArrayList<>();
    private List<String> itemtitle_list = new ArrayList<>();
    /**
     * Every SoonSpikeAdapter made on tab selection shares this list; only the most recently
     * created one is notified after a reload.
     */
    private List<SeckillGoods.DataBean> goodslist = new ArrayList<>();
    private RecyclerView rl_goods;
    //----------------------------
    private SharedPreferences token_sp;
    private String token, isAudit;
    private RelativeLayout rl_null;
    private LinearLayout ll_xianshi;
    /**
     * Replaced on every tab selection; seckillGoodsOkHttp notifies whichever adapter is current.
     */
    private SoonSpikeAdapter adapter;
    private RefreshLayout mrefreshLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against
        // container.
        view = inflater.inflate(R.layout.viewpager_item_spike, null);
        token_sp = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        token = token_sp.getString("TOKEN", "");
        isAudit = token_sp.getString("ISAUDIT", "");
        bindview();

        return view;
    }

    private void bindview() {
        rl_null = (RelativeLayout) view.findViewById(R.id.rl_null);
        ll_xianshi = (LinearLayout) view.findViewById(R.id.ll_display);
        tl_item_spike = (TabLayout) view.findViewById(R.id.tl_item_spike);
        vp_item_spike = (ViewPager) view.findViewById(R.id.vp_item_spike);

        // The value is sent as the "type" parameter and also passed to every SoonSpikeAdapter
        // created later.
        seckillTimeFutureOkhttp(2);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * 秒杀场次接口
     *
     * @param type 场次类型
     */

    private void seckillTimeFutureOkhttp(final int type) {
        // Emptied first so that a second call does not append a duplicate set of titles.
        itemtitle_list.clear();
        OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/seckillTimeFuture")
                .addParams("token", token)
                .addParams("type", String.valueOf(type))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(getActivity(), "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("秒杀时间段" + type, response);
                        // Declared final so the tab listener can look up a session's start_time by
                        // tab position.
                        final SeckillTimeFuture timeFuture = JsonUtils.stringToObject(response, SeckillTimeFuture.class);
                        if (timeFuture.getErrno() == 0) {
                            if (timeFuture.getData().size() > 0) {
                                rl_null.setVisibility(View.GONE);
                                ll_xianshi.setVisibility(View.VISIBLE);
                                DateFormat formatter0 = new SimpleDateFormat("HH:mm");
                                DateFormat formatter =
                                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // Each title is the session's HH:mm start followed by a suffix
                                // after a line break, so a tab shows two lines. A start time that
                                // fails to parse is skipped, which shifts later titles one place
                                // away from their index in timeFuture data.
                                for (int i = 0; i < timeFuture.getData().size(); i++) {
                                    try {
                                        String str_time = formatter0.format(formatter.parse(timeFuture.getData().get(i).getStart_time()));
                                        MLog.i("时间", str_time);
                                        itemtitle_list.add(str_time + "场\n\r即将开抢");
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Keeps the selected tab in step with swiping; selecting the tab
                                // then fires onTabSelected, which loads that page.
                                vp_item_spike.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageSelected(int position) {
                                        System.out.println("onPageSelected----");
                                        // Relies on the tab count matching the page count, which
                                        // setupWithViewPager sets up from the pager adapter.
                                        tl_item_spike.getTabAt(position).select();
                                    }

                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                                MLog.i("devtag____6", "itemtitle_list:" + itemtitle_list.size() + "itemviews:" + itemviews.size());
                                // 设置模式：fixed模式，标签平均分布
                                tl_item_spike.setTabMode(TabLayout.MODE_FIXED);
                                // On each selection, the page at the tab's position gets a layout
                                // manager, a new adapter, a decoration and refresh handlers, and
                                // then that session's goods are requested.
                                tl_item_spike.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {
                                        vp_item_spike.setCurrentItem(tab.getPosition());
                                        MLog.i("devtag____6", tab.getPosition() + "数itemtitle_list:" + itemtitle_list.size() + "itemviews:" + itemviews.size());
                                        rl_goods = (RecyclerView) itemviews.get(tab.getPosition()).findViewById(R.id.rl_goods);
                                        rl_goods.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity()));
                                        // The new adapter reads the shared goodslist, which is
                                        // reloaded for this tab by the request below.
                                        adapter = new SoonSpikeAdapter(getActivity(), goodslist, isAudit,type);
                                        rl_goods.addItemDecoration(new SignItemDecoration(0));
                                        rl_goods.setAdapter(adapter);
                                        mrefreshLayout = (RefreshLayout) itemviews.get(tab.getPosition()).findViewById(R.id.refreshLayout);
                                        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                                            @Override
                                            public void onRefresh(RefreshLayout refreshlayout) {
                                                // Refresh and load-more only close after 500 ms;
                                                // neither reloads the goods.
                                                mrefreshLayout.finishRefresh(500);
                                            }
                                        });
                                        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                                            @Override
                                            public void onLoadMore(RefreshLayout refreshlayout) {
                                                mrefreshLayout.finishLoadMore(500);
                                            }
                                        });
                                        // Uses the same position to index timeFuture data, so it
                                        // lines up with the tab only when every start time parsed.
                                        seckillGoodsOkHttp(timeFuture.getData().get(tab.getPosition()).getStart_time());

                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {

                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {

                                    }
                                });
                                // Comes after the listeners are added, so the tab selection that
                                // TabLayout makes while setupWithViewPager fills the tabs reaches
                                // onTabSelected and loads the first session.
                                itemaddContent();
                            } else {
                                // An empty session list shows the empty view and hides the tab
                                // area.
                                rl_null.setVisibility(View.VISIBLE);
                                ll_xianshi.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-zero errno only shows a toast; the visibility of the tab area
                            // and the empty view is left unchanged.
                            ToastUtil.showToastByThread(getActivity(), timeFuture.getMessage(), Toast.LENGTH_SHORT);
                        }

                    }
                });
    }

    /**
     * 秒杀商品列表接口
     *
     * @param startTime 场次开始时间
     */

    private void seckillGoodsOkHttp(String startTime) {

        // Fetches the goods of the session that begins at startTime, in the same "yyyy-MM-dd
        // HH:mm:ss" text the session list supplied.
        OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/seckillGoods")
                .addParams("token", token)
                .addParams("starttime", startTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(getActivity(), "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("秒杀商品", response);
                        SeckillGoods seckillGoods = JsonUtils.stringToObject(response, SeckillGoods.class);
                        if (seckillGoods.getErrno() == 0) {
                            // Cleared only on success; after an error or a network failure, the
                            // previous session's goods stay on screen.
                            goodslist.clear();
                            for (int i = 0; i < seckillGoods.getData().size(); i++) {
                                goodslist.add(seckillGoods.getData().get(i));
                            }
                            // adapter is non-null here, because this request is only made from
                            // onTabSelected after the adapter is assigned.
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToastByThread(getActivity(), seckillGoods.getMessage(), Toast.LENGTH_SHORT);
                        }

                    }
                });
    }

    /**
     * Rebuilds one page per title, so the page count always equals itemtitle_list's size, then
     * installs a new pager adapter and recreates the tabs from it.
     */
    private void itemaddContent() {
        itemviews.clear();
        itempagerList.clear();
        for (int i = 0; i < itemtitle_list.size(); i++) {
            // Each page layout holds the rl_goods list and the refreshLayout that onTabSelected
            // looks up.
            View view = getActivity().getLayoutInflater().inflate(R.layout.viewpage_soon_item_spike, null);
            itemviews.add(view);
        }
        for (int s = 0; s < itemtitle_list.size(); s++) {
            itempagerList.add(itemviews.get(s));
        }
        ItemMiaoShaPagerAdapter shaPagerAdapter = new ItemMiaoShaPagerAdapter();
        vp_item_spike.setAdapter(shaPagerAdapter);
        //将tabLayout和ViewPager绑定设置
        tl_item_spike.setupWithViewPager(vp_item_spike);
    }


    /**
     * The pages are prebuilt views, so instantiateItem returns the view itself as the page key and
     * isViewFromObject checks identity.
     */
    class ItemMiaoShaPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Equals the number of titles, because itemaddContent builds exactly one page per
            // title.
            return itempagerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * 将view添加到当前容器中
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 父容器的问题，view不能重复添加同一个容器，同一个view不能添加两次，否则报错
            if (itempagerList.get(position).getParent() != null) {
                container.removeView(itempagerList.get(position));
            }
            container.addView(itempagerList.get(position));
            return itempagerList.get(position);
        }

        //获取title  动态添加tab
        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager uses these titles as the tab labels.
            return itemtitle_list.get(position);

        }

        /**
         * 从container中将view移除
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in itempagerList and is added again when the page
            // comes back.
            container.removeView(itempagerList.get(position));
        }

    }
}
