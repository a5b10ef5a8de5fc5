/*
 * Shows the user's coupons in three tabs, each one a ViewPager page built from the same inflated
 * layout. Selecting a tab wires up that page's list, empty-state view and refresh layout, then
 * requests page 1 with the tab index as the coupon status. Pull-to-refresh reloads page 1, and
 * load-more asks for the next page. One shared list holds the results: a page-1 request clears it
 * and later pages append to it. A request counter drops responses that a newer request has
 * replaced, and loadFailed rolls the page counter back.
 */
package com.callano.mall.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.adapter.MyCouponAdapter;
import com.callano.mall.entity.MyCoupon;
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

public class MyCouponActivity extends BaseActivity {

    private LinearLayout ll_return;
    private TabLayout tl_coupon;
    private ViewPager vp_coupon;
    private String token;
    private SharedPreferences token_sp;
    /**
     * Indexed by tab position; addContent fills one slot per title, so slots 0 to 2 are used.
     */
    private View[] views;
    private List<View> pagerList;
    private List<String> title_list = new ArrayList<>();
    private RecyclerView rl_coupon;
    private MyCouponAdapter mMyCouponAdapter;
    /**
     * This single list backs every tab: each adapter made on tab selection wraps the same
     * instance.
     */
    private List<MyCoupon.DataBean> databean = new ArrayList<>();
    private RefreshLayout mrefreshLayout;
    /**
     * The 1-based page of the current tab. Tab selection and refresh reset it to 1, load-more adds
     * one, and loadFailed takes one away.
     */
    private int pages = 1;
    private int lastRequest;//最近一次的优惠券请求，之前的回应不再显示
    /**
     * Holds the empty-state view of the tab selected most recently; each selection reassigns it,
     * along with rl_coupon and mrefreshLayout.
     */
    private RelativeLayout rl_null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon);
        token_sp = getSharedPreferences("token", MODE_PRIVATE);
        token = token_sp.getString("TOKEN", "");
        // The order of the titles fixes the status sent to the server: 0, 1 and 2, from the tab
        // position.
        title_list.add("未使用");
        title_list.add("已使用");
        title_list.add("已过期");
        bindview();
    }

    private void bindview() {
        ll_return = findViewById(R.id.ll_return);
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tl_coupon = findViewById(R.id.tl_coupon);
        vp_coupon = findViewById(R.id.vp_coupon);
        vp_coupon.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //当选择某一页时 选中对应的选项卡
                tl_coupon.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tl_coupon.setTabMode(TabLayout.MODE_FIXED);
        tl_coupon.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The page is reset before the request so that the new tab starts from page 1 and
                // clears the shared list.
                pages = 1;
                //当选择某一个选项卡的时候
                rl_null = views[tab.getPosition()].findViewById(R.id.rl_null);
                rl_coupon = views[tab.getPosition()].findViewById(R.id.rl_coupon);
                rl_coupon.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(MyCouponActivity.this));
                mMyCouponAdapter = new MyCouponAdapter(MyCouponActivity.this, databean);
                rl_coupon.addItemDecoration(new SignItemDecoration(0));
                rl_coupon.setAdapter(mMyCouponAdapter);

                // The response handler reads the fields rl_null, mMyCouponAdapter and
                // mrefreshLayout as they are when it runs, not as they were when the request was
                // sent.
                userCouponsOkhttp(tab.getPosition(),pages);

                mrefreshLayout = views[tab.getPosition()].findViewById(R.id.refreshLayout);
                mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshlayout) {
                        pages = 1;
                        userCouponsOkhttp(tab.getPosition(),pages);
                    }
                });
                mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshlayout) {
                        // The counter grows before the request. Example: pages 2 becomes 3 and
                        // page 3 is asked for; if that fails, loadFailed brings it back to 2.
                        pages++;
                        userCouponsOkhttp(tab.getPosition(),pages);
                    }
                });
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The pager is attached to the tabs only after the tab listener has been registered.
        addContent();
    }

    private void addContent() {
        //向页卡中添加view
        views = new View[64];
        for (int i = 0; i < title_list.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.viewpager_item_coupon,null);
            views[i] = view;
        }

        pagerList = new ArrayList<>();
        for (int i = 0; i < title_list.size(); i++) {
            pagerList.add(views[i]);
        }

        CouponPagerAdapter adapter = new CouponPagerAdapter();
        vp_coupon.setAdapter(adapter);
        tl_coupon.setupWithViewPager(vp_coupon);
    }

    /**
     * Serves the views built in addContent instead of creating pages, and takes each tab title
     * from title_list.
     */
    class CouponPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagerList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pagerList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // addView throws for a view that already has a parent, so a page that is still
            // attached is detached first.
            if (((View) pagerList.get(position).getParent()) != null) {
                container.removeView(pagerList.get(position));
            }
            container.addView(pagerList.get(position));
            return pagerList.get(position);
        }

        //重写这个方法，将设置每个Tab的标题
        @Override
        public CharSequence getPageTitle(int position) {
            return title_list.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view itself, matching what instantiateItem returns.
            return view == object;
        }
    }

    /**
     * The parameter pages hides the field, so the callback and loadFailed receive the page this
     * request asked for, whatever the field becomes later.
     */
    private void userCouponsOkhttp(int position,final int pages) {
        // Each call takes a new id, and callbacks return early unless theirs is still the latest.
        // Example: a refresh gets id 4 and a tab switch then gets id 5, so the response for 4 is
        // ignored.
        final int thisRequest = ++lastRequest;
        final String status = String.valueOf(position);
        final String page = String.valueOf(pages);
        MLog.d("状态",status);
        MLog.d("页数",page);
        // The shared list is cleared when the request is sent, not when the response arrives.
        if (pages == 1){
            databean.clear();
        }
        OkHttpUtils
                .post()
                .url("https://203.0.113.1/newcaiba/index.php/home/index427/userCoupons")
                .addParams("token", token)
                .addParams("status", status)
                .addParams("page", page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (thisRequest != lastRequest) {
                            return;
                        }
                        ToastUtil.showToastByThread(MyCouponActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                        loadFailed(pages);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (thisRequest != lastRequest) {
                            return;
                        }
                        MLog.i("我的优惠券", response);
                        MyCoupon myCoupon = JsonUtils.stringToObject(response, MyCoupon.class);
                        // Only errno "0" counts as success. The returned coupons are appended
                        // after whatever earlier pages left in the list.
                        if (myCoupon.getErrno().equals("0")) {
                            for (int i = 0; i < myCoupon.getData().size(); i++) {
                                databean.add(myCoupon.getData().get(i));
                            }

                            // The empty-state view shows only when the whole accumulated list is
                            // empty, not when just this page is.
                            if (databean.size()>0){
                                rl_null.setVisibility(View.GONE);
                            }else {
                                rl_null.setVisibility(View.VISIBLE);
                            }

                            // An empty page after the first one means there are no more coupons.
                            // The counter is not rolled back, so the next load-more asks for a
                            // later page still.
                            if (myCoupon.getData().size() < 1) {
                                if (pages != 1) {
                                    ToastUtil.showToastByThread(MyCouponActivity.this, "没有更多优惠券了", Toast.LENGTH_SHORT);
                                }
                            }

                            // A page-1 request ends the refresh animation and any later page ends
                            // load-more, each after 500 ms.
                            if (pages == 1){
                                if (databean != null){
                                    mMyCouponAdapter.notifyDataSetChanged();
                                    mrefreshLayout.finishRefresh(500);
                                }
                            }else {
                                if (databean != null){
                                    mMyCouponAdapter.notifyDataSetChanged();
                                    mrefreshLayout.finishLoadMore(500);
                                }
                            }
                        } else {
                            // A non-zero errno shows the server message and is handled like a
                            // network failure.
                            Toast.makeText(MyCouponActivity.this, myCoupon.getMessage(), Toast.LENGTH_SHORT).show();
                            loadFailed(pages);
                        }
                    }
                });
    }

    //优惠券加载失败：收起刷新或加载更多，下次加载更多仍取这一页
    private void loadFailed(int page) {
        if (page == 1) {
            // The list was already cleared when the request went out, so notifying shows it empty.
            // The refresh closes at once.
            mMyCouponAdapter.notifyDataSetChanged();
            mrefreshLayout.finishRefresh(0);
        } else {
            // This decrements the field, not the argument. Example: load-more raised it to 3 and
            // the request failed, so it drops to 2 and the next load-more asks for page 3 again.
            pages--;
            mrefreshLayout.finishLoadMore(0);
        }
    }
}
