/*
 * Shows the user's orders in five tabs: all orders, plus four tabs each filtered by an order
 * status. Every tab page has its own pull-to-refresh list, but all pages share one backing list,
 * `data`. The fields mrefreshLayout, recyclerView and moAdapter always point at the active page.
 * On a tab change they are rebound and page 1 is reloaded, through AllorderList for tab 0 or
 * orderList for the other tabs. Both loaders post to the same endpoint with the stored token and
 * append results to `data`, and a request counter drops every response except the newest. The
 * fields all and orlid record which list is active, so that a successful Alipay payment and
 * onRestart reload the list the user sees, while WeChat payment is only handed off.
 */
package com.callano.mall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.adapter.MyOrderAdapter;
import com.callano.mall.entity.OrderList;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.PayResult;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.RecyclerViewNoBugLinearLayoutManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's paymentMethod callbacks, so an order row can pass its payment data back
 * to AlipayType or WXpayType.
 */
public class MyOrderActivity extends BaseActivity implements MyOrderAdapter.paymentMethod {
    /**
     * One list serves every page: page 1 clears it and later pages append to it, so switching tabs
     * replaces its content instead of keeping one list per tab.
     */
    private List<OrderList.DataBean> data = new ArrayList<>();
    /**
     * Holds one inflated page per tab title, at indices 0 to 4; the rest of the array stays null.
     */
    private View[] views;
    /**
     * Set to 1 for each tab slot filled in init.
     */
    private Integer[] fenlei;
    private List<View> pagerList;
    private List<String> list_title;
    private ViewPager vp_myorder;
    private TabLayout tl_myorder;
    private RecyclerView recyclerView;
    private RelativeLayout rl_null;
    private LinearLayout back;
    private DingAdapter mDingAdapter;
    private SharedPreferences token_sp;
    private MyOrderAdapter moAdapter;
    private Context context;
    /**
     * Page of the active list. It is reset to 1 on refresh, tab change and restart, raised before
     * each load-more, and lowered again by loadFailed.
     */
    private int page = 1;
    /**
     * Example: a tab-1 request takes number 3, then the user switches tabs and that request takes
     * 4. When response 3 arrives it sees lastRequest 4 and returns without touching the list.
     */
    private int lastRequest;//最近一次的订单列表请求，之前的回应不再显示
    private RefreshLayout mrefreshLayout;
    /**
     * Message code that links the Alipay worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * 0 while the all-orders tab is active, 1 while a status tab is; mHandler and onRestart read
     * it to choose the loader.
     */
    private int all;
    /**
     * orderStatus of the active filtered tab (tab position minus one); only read when all is 1.
     */
    private int orlid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        // Token store; TOKEN is read with an empty default for each request and each new adapter.
        token_sp = getSharedPreferences("token", Context.MODE_PRIVATE);
        // Must run first, because it creates views and tl_myorder, which the code below indexes.
        init();
        // The "id" extra is the tab position as text; Integer.parseInt throws if it is not a
        // number, and only 0 to 4 match an inflated page.
        String id = getIntent().getExtras().getString("id");
        MLog.i("获取到的name值为", id);
        int newid= Integer.parseInt(id);
        // Position 0 opens the unfiltered list. Any other position opens that page with status
        // position minus one; for example id 3 uses views[3] and loads status 2.
        if(newid==0){
            final  int  idnews=newid;
            mrefreshLayout = (RefreshLayout) views[idnews].findViewById(R.id.refreshLayout);
            recyclerView = (RecyclerView) views[idnews].findViewById(R.id.recycler_view_test_rv);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(MyOrderActivity.this));
            moAdapter = new MyOrderAdapter(MyOrderActivity.this,
                    token_sp.getString("TOKEN", ""), data);
            recyclerView.addItemDecoration(new SignItemDecoration(0));
            recyclerView.setAdapter(moAdapter);
            // Loads page 1 directly; the tab listener is attached further down, so selecting the
            // tab here does not trigger a load.
            AllorderList(idnews, 1);
            all = 0;
            tl_myorder.getTabAt(idnews).select();
            mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Resetting to 1 makes the loader clear data before fetching.
                    page = 1;
                    AllorderList(idnews, page);
                }
            });
            mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // The page is raised before the request; if the request fails, loadFailed
                    // lowers it again.
                    page = page + 1;
                    AllorderList(idnews, page);
                }
            });

        }else{
            //全部-----0
            //待付款-----1
            //待发货------2
            //待收货-----3
            //待评价---4
            final int idnews=newid-1;
            // The page index is newid, while the status sent to the server is newid minus one.
            mrefreshLayout = (RefreshLayout) views[newid].findViewById(R.id.refreshLayout);
            recyclerView = (RecyclerView) views[newid].findViewById(R.id.recycler_view_test_rv);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(MyOrderActivity.this));
            moAdapter = new MyOrderAdapter(MyOrderActivity.this,
                    token_sp.getString("TOKEN", ""), data);
            recyclerView.addItemDecoration(new SignItemDecoration(0));
            recyclerView.setAdapter(moAdapter);
            orderList(idnews, 1);
            all = 1;
            // Remembered so that payment success and onRestart can reload this same status.
            orlid = idnews;
            // idnews+1 equals newid, the tab whose page was just bound.
            tl_myorder.getTabAt(idnews+1).select();
            mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    page = 1;
                    orderList(idnews, page);
                }
            });
            mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    page = page + 1;
                    orderList(idnews, page);
                }
            });

        }


        // Each selection rebinds the shared fields to the chosen page, builds a new adapter over
        // the same data list and reloads page 1; the new request number makes any response still
        // pending for the previous tab stale.
        tl_myorder.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MLog.d("sfsaaron1", String.valueOf(tab.getPosition()));
                // Keeps the pager in step when the tab is picked by tapping it.
                vp_myorder.setCurrentItem(tab.getPosition());
                final int position = tab.getPosition();
                // A new tab always starts from its first page, whatever page the previous tab had
                // reached.
                page = 1;
                if (position == 0) {
                    mrefreshLayout = (RefreshLayout) views[position].findViewById(R.id.refreshLayout);
                    recyclerView = (RecyclerView) views[position].findViewById(R.id.recycler_view_test_rv);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(MyOrderActivity.this));
                    // A fresh adapter over the same data list. Because the list is cleared in the
                    // load below, the old tab's rows disappear from this page as well.
                    moAdapter = new MyOrderAdapter(MyOrderActivity.this,
                            token_sp.getString("TOKEN", ""), data);
                    recyclerView.addItemDecoration(new SignItemDecoration(0));
                    recyclerView.setAdapter(moAdapter);
                    AllorderList(position, 1);
                    all = 0;
                    // The tab is already selected, so this goes to onTabReselected, which does
                    // nothing.
                    tl_myorder.getTabAt(position).select();
                    mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh(RefreshLayout refreshLayout) {
                            page = 1;
                            AllorderList(position, page);
                        }
                    });
                    mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore(RefreshLayout refreshLayout) {
                            page = page + 1;
                            AllorderList(position, page);
                        }
                    });
                } else {
                            //全部-----0
                //待付款-----1
                //待发货------2
                //待收货-----3
                //待评价---4
                final  int   orderStatus=position-1;
                    mrefreshLayout = (RefreshLayout) views[position].findViewById(R.id.refreshLayout);
                    recyclerView = (RecyclerView) views[position].findViewById(R.id.recycler_view_test_rv);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(MyOrderActivity.this));
                    moAdapter = new MyOrderAdapter(MyOrderActivity.this,
                            token_sp.getString("TOKEN", ""), data);
                    recyclerView.addItemDecoration(new SignItemDecoration(0));
                    recyclerView.setAdapter(moAdapter);
                    orderList(orderStatus, 1);
                    all = 1;
                    // Lets payment success and onRestart reload this filtered list rather than the
                    // all-orders list.
                    orlid = orderStatus;
                    tl_myorder.getTabAt(position).select();
                    mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh(RefreshLayout refreshLayout) {
                            page = 1;
                            orderList(orderStatus, page);
                        }
                    });
                    mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore(RefreshLayout refreshLayout) {
                            page = page + 1;
                            orderList(orderStatus, page);
                        }
                    });
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Binds the header views and builds one pager page per title, then links the tabs to the pager
     * so tab and page positions match the title order.
     */
    private void init() {
        rl_null = (RelativeLayout) findViewById(R.id.rl_null);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tl_myorder = (TabLayout) findViewById(R.id.tl_myorder);
        vp_myorder = (ViewPager) findViewById(R.id.vp_myorder);
        list_title = new ArrayList<>();
        list_title.add("全部");
        list_title.add("待付款");
        list_title.add("待发货");
        list_title.add("待收货");
        list_title.add("待评价");
        // Sized 64, but only the first list_title.size() slots are filled below.
        views = new View[64];
        fenlei = new Integer[64];
        View tempView = null;
        for (int i = 0; i < list_title.size(); i++) {
            // Every page comes from the same layout, so findViewById on a page finds that page's
            // own refreshLayout and recycler under the shared ids. The page has no parent until
            // DingAdapter adds it.
            tempView = getLayoutInflater().inflate(R.layout.viewpager_myorder, null);
            views[i] = tempView;
            fenlei[i] = 1;
        }
        pagerList = new ArrayList<>();
        for (int i = 0; i < list_title.size(); i++) {
            pagerList.add(views[i]);
        }
        mDingAdapter = new DingAdapter();
        vp_myorder.setAdapter(mDingAdapter);
        tl_myorder.setTabMode(TabLayout.MODE_FIXED);
        // Builds the tabs from getPageTitle, so tab positions follow list_title and match the
        // indices in views.
        tl_myorder.setupWithViewPager(vp_myorder);
    }


    /**
     * Serves the prebuilt pages from pagerList instead of creating views.
     */
    class DingAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagerList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page view is also its own key object, as instantiateItem returns the view
            // itself.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Takes the view out of the container, but pagerList keeps it, so the same view is
            // reused when the page comes back.
            container.removeView(pagerList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view that already has a parent cannot be added again, so a page still attached is
            // first removed from the container.
            if (pagerList.get(position).getParent() != null) {
                container.removeView(pagerList.get(position));
            }
            container.addView(pagerList.get(position));
            return pagerList.get(position);
        }

        //重写这个方法，将设置每个Tab的标题
        @Override
        public CharSequence getPageTitle(int position) {
            return list_title.get(position);
        }

    }

    //支付宝返回值处理
    @Override
    public void AlipayType(String alipay) {
        aliPay(alipay);
    }

    //微信返回值处理
    @Override
    public void WXpayType(OrderList.DataBean.LjlpayurlsBean wxpay) {
        // Unpacks the server's prepay fields into the WeChat request in the order wxPay expects.
        wxPay(wxpay.getAppid(), wxpay.getPartnerid(), wxpay.getPrepayid(), wxpay.getPackageX(), wxpay.getNoncestr(), wxpay.getTimestamp(), wxpay.getSign());
    }

    /**
     * Loads one page of orders filtered by status i, the tab position minus one; pa is the page
     * number, and page 1 replaces the list.
     */
    public void orderList(int i, final int pa) {
        MLog.d("page", "AllorderList: " + pa);
        // Clearing before the request means the list shows empty until the reply arrives, or stays
        // empty if the request fails.
        if (pa == 1) {
            data.clear();
        }
        // Claims a new request number; both callbacks compare it to the latest one before touching
        // the UI.
        final int thisRequest = ++lastRequest;
        String pageText = String.valueOf(pa);
        String statusText = String.valueOf(i);
        String stoken = token_sp.getString("TOKEN", "");
        OkHttpUtils.post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/orderList")
                .addParams("token", stoken)
                .addParams("orderStatus", statusText)
                .addParams("page", pageText)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (thisRequest != lastRequest) {
                            return;
                        }
                        ToastUtil.showToastByThread(MyOrderActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                        // Closes the refresh or load-more spinner and, for a later page, rolls
                        // page back.
                        loadFailed(pa);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (thisRequest != lastRequest) {
                            return;
                        }
                        MLog.i("订单列表", response);
                        // The list is only changed when errno is "0"; any other errno shows the
                        // server's message instead.
                        OrderList ol = JsonUtils.stringToObject(response, OrderList.class);
                        if (ol.getErrno().equals("0")) {
                            for (int i = 0; i < ol.getData().size(); i++) {
                                data.add(ol.getData().get(i));
                            }
                            // The empty-state view is decided only on page 1. A later empty page
                            // leaves the rows already loaded and shows the toast below.
                            if (pa == 1) {
                                if (data.size() == 0) {
                                    rl_null.setVisibility(View.VISIBLE);
                                    vp_myorder.setVisibility(View.GONE);
                                } else {
                                    rl_null.setVisibility(View.GONE);
                                    vp_myorder.setVisibility(View.VISIBLE);
                                }
                            }
                            //没有更多商品了
                            if (ol.getData().size() < 1 && pa > 1) {
                                ToastUtil.showToastByThread(MyOrderActivity.this, "没有更多商品了", Toast.LENGTH_SHORT);
                            }
                            // Page 1 ends a refresh and later pages end a load-more, each after a
                            // 500 ms delay.
                            if (pa == 1) {
                                if (data != null) {
                                    moAdapter.notifyDataSetChanged();
                                    mrefreshLayout.finishRefresh(500);
                                }
                            } else {
                                if (data != null) {
                                    moAdapter.notifyDataSetChanged();
                                    mrefreshLayout.finishLoadMore(500);

                                }
                            }

                        } else {
                            ToastUtil.showToastByThread(MyOrderActivity.this, ol.getMessage(), Toast.LENGTH_SHORT);
                            loadFailed(pa);
                        }
                    }
                });

    }

    /**
     * Same flow as orderList, but it posts only token and page with no orderStatus, so the reply
     * is the unfiltered list.
     */
    public void AllorderList(int al, final int pa) {
               MLog.d("page", "AllorderList: " + pa);
             if (pa == 1) {
               data.clear();
             }
        // Shares the counter with orderList, so switching between the all tab and a status tab
        // also makes the older response stale.
        final int thisRequest = ++lastRequest;
        String pageText = String.valueOf(pa);
        String stoken = token_sp.getString("TOKEN", "");
        OkHttpUtils.post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/orderList")
                .addParams("token", stoken)
                .addParams("page", pageText)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (thisRequest != lastRequest) {
                            return;
                        }
                        ToastUtil.showToastByThread(MyOrderActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                        loadFailed(pa);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (thisRequest != lastRequest) {
                            return;
                        }
                        MLog.i("全部订单列表", response);
                        OrderList ol = JsonUtils.stringToObject(response, OrderList.class);
                        if (ol.getErrno().equals("0")) {
                            for (int i = 0; i < ol.getData().size(); i++) {
                                data.add(ol.getData().get(i));
                            }
                            if (pa == 1) {
                                if (data.size() == 0) {
                                    rl_null.setVisibility(View.VISIBLE);
                                    vp_myorder.setVisibility(View.GONE);
                                } else {
                                    rl_null.setVisibility(View.GONE);
                                    vp_myorder.setVisibility(View.VISIBLE);
                                }
                            }
                            //没有更多商品了
                            if (ol.getData().size() < 1 && pa > 1) {
                                ToastUtil.showToastByThread(MyOrderActivity.this, "没有更多商品了", Toast.LENGTH_SHORT);
                            }
                            if (pa == 1) {
                                if (data != null) {
                                    moAdapter.notifyDataSetChanged();
                                    mrefreshLayout.finishRefresh(500);
                                }
                            } else {
                                if (data != null) {
                                    moAdapter.notifyDataSetChanged();
                                    mrefreshLayout.finishLoadMore(500);

                                }
                            }

                        } else {
                            ToastUtil.showToastByThread(MyOrderActivity.this, ol.getMessage(), Toast.LENGTH_SHORT);
                            loadFailed(pa);
                        }
                    }
                });

    }

    //订单列表加载失败：收起刷新或加载更多，下次加载更多仍取这一页
    private void loadFailed(int pa) {
        if (pa == 1) {
            // Data was cleared before the request, so this notify shows the empty list right away.
            moAdapter.notifyDataSetChanged();
            mrefreshLayout.finishRefresh(0);
        } else {
            // Example: loading page 3 fails, so page goes back to 2 and the next load-more asks
            // for page 3 again.
            page--;
            mrefreshLayout.finishLoadMore(0);
        }
    }

    /**
     * 阿里支付
     *
     * @param orderInfo
     */

    public void aliPay(final String orderInfo) {
        // payV2 blocks until the payment screen finishes, so it runs on its own thread and its
        // result goes to mHandler.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // mHandler was created on the main thread when the activity was built, so
                // handleMessage runs on the UI thread.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw result map from payV2 so its status and result can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (all == 0) {
                            AllorderList(0, 1);
                        } else if (all == 1) {
                            orderList(orlid, 1);
                        }
                        ToastUtil.showToastByThread(MyOrderActivity.this, "支付成功", Toast.LENGTH_SHORT);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        ToastUtil.showToastByThread(MyOrderActivity.this, "支付失败", Toast.LENGTH_SHORT);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

/*微信支付*/
    private void wxPay(String appid, String partnerid, String prepayid, String packages, String noncestr, String timestamp, String sign) {
        // Builds the API with the app id from the server reply and registers it before sending.
        IWXAPI api = WXAPIFactory.createWXAPI(MyOrderActivity.this, appid);//appId是微信appId
        api.registerApp(appid);
        PayReq payReq = new PayReq();
        payReq.appId = appid;
        payReq.partnerId = partnerid;
        payReq.prepayId = prepayid;
        payReq.packageValue = packages;
        payReq.nonceStr = noncestr;
        payReq.timeStamp = timestamp;
        payReq.sign = sign;
        // Hands the request to WeChat; no result is handled here, and the list is only reloaded
        // when onRestart runs.
        api.sendReq(payReq);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        page = 1;
        if (all == 0){
            AllorderList(0, 1);
        }else if(all==1){
            orderList(orlid,1);
        }

    }
}
