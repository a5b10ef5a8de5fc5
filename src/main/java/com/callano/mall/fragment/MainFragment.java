/*
 * Builds the home screen: on view creation it reads login and version values from two
 * SharedPreferences files, binds every widget, requests the home payload (countdown, entry images,
 * activity tiles, banner) and the first page of recommended goods, then after a short delay either
 * starts an update check or asks the server whether to show a full-screen web popup.
 * Pull-to-refresh resets page to 1 and reloads both requests, while load-more increments page and
 * appends. newdata and newsIsmember are handed to NewAdapter and are afterwards changed only in
 * place, each change followed by notifyDataSetChanged. A touch listener polls the scroll view
 * until it stops, then shows or hides a back-to-top badge.
 */
package com.callano.mall.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callano.mall.GlideImageLoader;
import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.activity.AdvertisingActivity;
import com.callano.mall.activity.DoingActivity;
import com.callano.mall.activity.GraphicAdvertisingActivity;
import com.callano.mall.activity.HotgoodsActivity;
import com.callano.mall.activity.MainActivity;
import com.callano.mall.activity.MyCouponActivity;
import com.callano.mall.activity.MyOrderActivity;
import com.callano.mall.activity.NewSpikeActivity1;
import com.callano.mall.activity.NewgoodsActivity;
import com.callano.mall.activity.SearchActivity;
import com.callano.mall.adapter.NewAdapter;
import com.callano.mall.entity.HomeEntity;
import com.callano.mall.entity.IsPopup;
import com.callano.mall.entity.NewGoods;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.utils.UpdateManager;
import com.callano.mall.view.ObservableScrollView;
import com.callano.mall.view.SecondDownTimerView;
import com.callano.mall.view.base.OnCountDownTimerListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implementing OnBannerListener lets getbanner register this fragment, so banner taps arrive in
 * OnBannerClick with an index into data.
 */
public class MainFragment extends Fragment implements OnBannerListener {
    private View view;
    private SecondDownTimerView secondView;
    private TextView tv_text;
    private TextView tvTime;
    /**
     * Handed to NewAdapter in bindview and afterwards only cleared or appended to, never
     * reassigned; page 1 clears it, later pages add to its end.
     */
    private List<NewGoods.DataBean> newdata = new ArrayList<>();
    /**
     * Cleared at the start of each newGoodsHttp call and given one ismember value per successful
     * response, so it normally holds just the latest response's flag.
     */
    private List<Integer> newsIsmember = new ArrayList<>();
    private RecyclerView recycle_new;
    /**
     * Page of recommended goods to request next. onRefresh sets it to 1 and onLoadMore increments
     * it before the request; a failed later page rolls it back, so if page 3 fails it becomes 2
     * and the next load-more asks for 3 again.
     */
    private int page = 1;
    private ObservableScrollView scrollviewHead;
    private BGABadgeImageView biv_zhuji;
    private RefreshLayout mrefreshLayout;
    private Banner banner;
    private NewAdapter newadapter;
    private List<String> slist = new ArrayList<>(); //轮播图的图片链接
    /**
     * Kept parallel to slist: slist.get(i) is the image of data.get(i), and the banner position
     * passed to OnBannerClick indexes this list.
     */
    private List<HomeEntity.DataBean.AdsBean> data = new ArrayList<>(); //轮播图的数据
    private PopupWindow popupWindow;//电话弹窗
    private TextView tv_categories;//分类
    private TextView tv_tivketcenter;//优惠券
    private TextView tv_order;//我的订单
    private TextView tv_caiyidai;//餐宜贷
    private TextView tv_ss;
    private String userid;
    private String serviceTel;//客服电话
    private String address;//地址
    private String areaId;//区ID
    private LinearLayout ll_caiyidai;//餐宜贷
    private SharedPreferences token_sp;
    private String token;
    private String isAudit;
    private ImageView telphone;
    /**
     * Display size in pixels, taken once in onCreateView and used as the width and height of both
     * popups so they cover the whole screen.
     */
    private int mWidth, mHeight; //手机分辨率的宽和高
    private ImageView ivNew, ivCoupon, ivOrder, ivHot;
    private RelativeLayout rl_newgoodslist;
    private LinearLayout llSpike, llPreferential, llFull, llBrand;
    private TextView tvSpikeTitle, tvSpikeEnglishTitle, tvSpikeSmallTitle, tvPreferentialTitle, tvPreferentialEnglishTitle, tvPreferentialSmallTitle, tvFullTitle, tvFullEnglishTitle, tvBrandTitle, tvBrandEnglishTitle;
    private SimpleTarget<Drawable> simpleSpike, simplePreferential, simpleFull, simpleBrand;
    private SharedPreferences init;
    private String myverCode;
    private LinearLayout ll_categories;//分类
    private LinearLayout ll_ticketcenter;//优惠券
    private LinearLayout ll_order;//我的订单
    private LinearLayout ll_sousuo;//搜索
    /**
     * First child of the scroll view; doOnBorderListener compares its measured height against the
     * scroll offset plus viewport height to detect the bottom.
     */
    private View contentView;  //最下面的节点
    /**
     * Written by handleStop once scrolling has settled.
     */
    private int scrollY = 0;  //滑动距离
    private final String TAG = "滑动置顶";
    private PopupWindow mainpopupwindow;//图文弹窗
    private String updateNotice;//更新内容
    private String urlapk;//apk地址

    /**
     * Order matters: the preference values are read before bindview because bindview builds
     * NewAdapter with isAudit and token and posts token in newGoodsHttp(1), and bindview runs
     * before postDelayed because tv_ss is only found there.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because bindview and getbanner look up children of this view after
        // onCreateView has finished.
        view = inflater.inflate(R.layout.fragment_home, null);
        //获取手机宽和高
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        //取登入信息
        token_sp = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        token = token_sp.getString("TOKEN", "");
        isAudit = token_sp.getString("ISAUDIT", "");
        userid = token_sp.getString("USERID", "");
        serviceTel = token_sp.getString("SERVICETEL", "");
        address = token_sp.getString("ADDRESS", "");
        areaId = token_sp.getString("ARESTD", "");
        //取当前版本号和检查更新的版本号
        init = getActivity().getSharedPreferences("init", Context.MODE_PRIVATE);
        myverCode = init.getString("versionNumber", "");
        updateNotice = init.getString("updateNotice", "");
        urlapk = init.getString("UpdateUrl", "");
        bindview(); //绑定view
        homeOkhttp(); //首页列表数据
        // Runs the version check on the UI thread 10 ms after this call, so either the update
        // dialog or the popup request starts once the view has been handed back.
        tv_ss.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dots are stripped so both versions compare as plain integers; for example
                // "1.3.1" becomes 131 against an installed "1.3.0" as 130, and 131 > 130 starts
                // the update flow.
                myverCode = myverCode.replace(".", "");
                // Only one path runs: a newer server version goes to UpdateManager, otherwise the
                // popup query is sent.
                if (Integer.parseInt(myverCode) > Integer.parseInt(getVerCode().replace(".", ""))) {
                    UpdateManager manager = new UpdateManager(getActivity());
                    manager.checkUpdate(urlapk, getActivity(), updateNotice);
                } else {
                    //查询是否图文弹窗
                    MLog.d("版本信息：", "当前版本为最新版本");
                    // Asks the server whether to show the web popup; only errno 0 together with
                    // data 1 opens it, any other reply does nothing.
                    OkHttpUtils
                            .post()
                            .url("https://203.0.113.10/newcaiba/index.php/home/index427/ispopup")
                            .addParams("token", token)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    ToastUtil.showToastByThread(getActivity(), "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onResponse(String response) {
                                    // The fragment may already be detached when the reply arrives;
                                    // returning here keeps showMainPopupWindow from using a null
                                    // activity.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    MLog.i("是否弹出窗",response);
                                    IsPopup isPopup = JsonUtils.stringToObject(response, IsPopup.class);
                                    if (isPopup.getErrno() == 0) {
                                        if (isPopup.getData() == 1) {
                                            showMainPopupWindow();
                                        }
                                    }
                                }
                            });
                }
            }
        }, 10);
        return view;
    }

    /**
     * Reads the installed versionName of this app's own package from PackageManager; onCreateView
     * strips its dots for the integer comparison.
     */
    private String getVerCode() {
        // 获取packagemanager的实例
        PackageManager packageManager = getActivity().getPackageManager();
        // 获取当前应用的版本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getActivity().getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }

    /**
     * 新品
     *
     * @param ipage 页码
     */
    public void newGoodsHttp(final int ipage) {
        if (ipage == 1) {
            newdata.clear();
            newadapter.notifyDataSetChanged();
        }
        // The member flag is per response, so it is reset for every page, not just page 1.
        newsIsmember.clear();
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/recommend")
                .addParams("token", token)
                .addParams("page", ipage + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The failure path ends whichever animation started the call: a refresh
                        // for page 1, a load-more otherwise.
                        if (ipage == 1) {
                            mrefreshLayout.finishRefresh(500);
                        } else {
                            page = ipage - 1; //下次加载仍请求这一页
                            mrefreshLayout.finishLoadMore(500);
                        }
                        ToastUtil.showToastByThread(getActivity(), "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("新品", response);
                        NewGoods newgoods = JsonUtils.stringToObject(response, NewGoods.class);
                        // NewGoods exposes errno as a String, so success is compared with "0"
                        // here, while the home and popup replies compare the integer 0.
                        if (newgoods.getErrno().equals("0")) {
                            //给更新时间赋值
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            Date date = new Date(System.currentTimeMillis());
                            // The "updated at" label changes only on page 1 loads and uses hours
                            // and minutes, for example 14:05.
                            if (ipage == 1) {
                                tvTime.setText("更新于: " + sdf.format(date));
                            }

                            // One flag per response is added before the items, so the adapter sees
                            // the list and the flag together at the notify below.
                            newsIsmember.add(newgoods.getIsmember()); //判断是否为内部会员
                            for (int i = 0; i < newgoods.getData().size(); i++) {
                                newdata.add(newgoods.getData().get(i));
                            }
                            if (ipage == 1) {
                                mrefreshLayout.finishRefresh(500);
                            } else {
                                mrefreshLayout.finishLoadMore(500);
                            }
                            newadapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    //初始化轮播图
    private void getbanner(List<HomeEntity.DataBean.AdsBean> bannerData) {
        data.clear();
        slist.clear();
        for (int i = 0; i < bannerData.size(); i++) {
            data.add(bannerData.get(i));
            slist.add(bannerData.get(i).getAdFile());
        }
        // Looked up again on each call; it is the same view each time because view is inflated
        // once.
        banner = view.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(slist);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //设置轮播图点击事件
        banner.setOnBannerListener(this);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Finds the widgets, attaches click handlers, sets up the scroll watcher and the goods grid,
     * requests the first goods page and finally installs the refresh listeners.
     */
    private void bindview() {
        secondView = view.findViewById(R.id.second_view);
        tv_text = view.findViewById(R.id.tv_text);
        tvTime = view.findViewById(R.id.tv_time);
        mrefreshLayout = view.findViewById(R.id.refreshLayout);
        ivNew = (ImageView) view.findViewById(R.id.iv_new);
        ivCoupon = (ImageView) view.findViewById(R.id.iv_coupon);
        ivOrder = (ImageView) view.findViewById(R.id.iv_order);
        ivHot = (ImageView) view.findViewById(R.id.iv_hot);
        llSpike = (LinearLayout) view.findViewById(R.id.ll_spike);
        llPreferential = (LinearLayout) view.findViewById(R.id.ll_preferential);
        llFull = (LinearLayout) view.findViewById(R.id.ll_full);
        llBrand = (LinearLayout) view.findViewById(R.id.ll_brand);
        //加载的图片设为控件背景
        simpleSpike = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                llSpike.setBackground(resource);
            }
        };
        simplePreferential = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                llPreferential.setBackground(resource);
            }
        };
        simpleFull = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                llFull.setBackground(resource);
            }
        };
        simpleBrand = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                llBrand.setBackground(resource);
            }
        };
        //点击
        llSpike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewSpikeActivity1.class);
                startActivity(intent);
            }
        });
        llPreferential.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(getActivity(), DoingActivity.class);
                intent1.putExtra("name", "特价专区");
                intent1.putExtra("activitytype", "2");
                startActivity(intent1);
            }
        });
        llFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(getActivity(), DoingActivity.class);
                intent2.putExtra("name", "满赠活动");
                intent2.putExtra("activitytype", "3");
                startActivity(intent2);
            }
        });
        llBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(getActivity(), DoingActivity.class);
                intent3.putExtra("name", "品牌专区");
                intent3.putExtra("activitytype", "4");
                startActivity(intent3);
            }
        });
        //标题
        tvSpikeTitle = (TextView) view.findViewById(R.id.tv_spike_title);
        tvSpikeEnglishTitle = (TextView) view.findViewById(R.id.tv_spike_english_title);
        tvSpikeSmallTitle = (TextView) view.findViewById(R.id.tv_spike_small_title);
        tvPreferentialTitle = (TextView) view.findViewById(R.id.tv_preferential_title);
        tvPreferentialEnglishTitle = (TextView) view.findViewById(R.id.tv_preferential_english_title);
        tvPreferentialSmallTitle = (TextView) view.findViewById(R.id.tv_preferential_small_title);
        tvFullTitle = (TextView) view.findViewById(R.id.tv_full_title);
        tvFullEnglishTitle = (TextView) view.findViewById(R.id.tv_full_english_title);
        tvBrandTitle = (TextView) view.findViewById(R.id.tv_brand_title);
        tvBrandEnglishTitle = (TextView) view.findViewById(R.id.tv_brand_english_title);
        //初始化控件
        scrollviewHead = (ObservableScrollView) view.findViewById(R.id.scrollview_head);
        biv_zhuji = (BGABadgeImageView) view.findViewById(R.id.biv_zhuji);
        // Only the first bind captures the child; the null check keeps an existing reference.
        if (contentView == null) {
            contentView = scrollviewHead.getChildAt(0);
        }

        //手指抬起后等待ScrollView停止滑动，再判断是否显示回到顶部按钮
        scrollviewHead.setOnTouchListener(new View.OnTouchListener() {

            // Last sampled scroll offset for this listener; it starts at 0, so lifting a finger at
            // the top is treated as stopped on the first poll.
            private int lastY = 0;

            // Message code that marks this listener's own polling messages, checked in
            // handleMessage before anything else.
            private int touchEventId = -9983761;

            // Created with the no-argument constructor while bindview runs on the UI thread, so
            // the polling messages are handled on the main looper and may touch views.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scrollView = (View) msg.obj;

                    // handler自带方法实现定时器
                    if (msg.what == touchEventId) {
                        if (lastY == scrollView.getScrollY()) {
                            // ScrollView已停止滑动
                            handleStop(scrollView);
                        } else {
                            // The next poll is queued before lastY is updated, so that poll
                            // compares against the reading taken here.
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scrollView), 5);
                            lastY = scrollView.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                // Returning false leaves the touch to the ScrollView, which keeps scrolling and
                // flinging normally.
                return false;
            }

            // Receives the view sent with the message; the cast requires it to be a ScrollView,
            // then the offset is stored and the badge rule applied.
            private void handleStop(Object obj) {
                // 执行滑动事件
                ScrollView scrollView = (ScrollView) obj;
                scrollY = scrollView.getScrollY();

                // 执行滑动监听
                doOnBorderListener();
            }
        });
        // One Typeface from the app's assets is shared by the category, coupon, order, loan and
        // search labels.
        Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "PINGFANGREGULAR.TTF");
        tv_categories = (TextView) view.findViewById(R.id.tv_categories);//获取Typeface对象后加载字体
        tv_categories.setTypeface(iconFont);
        ll_caiyidai = (LinearLayout) view.findViewById(R.id.ll_caiyidai);
        ll_caiyidai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HotgoodsActivity.class);
                startActivity(intent);
            }
        });
        tv_tivketcenter = (TextView) view.findViewById(R.id.tv_tivketcenter);//获取Typeface对象后加载字体
        tv_tivketcenter.setTypeface(iconFont);
        tv_order = (TextView) view.findViewById(R.id.tv_order);
        tv_order.setTypeface(iconFont);
        tv_caiyidai = (TextView) view.findViewById(R.id.tv_caiyidai);
        tv_caiyidai.setTypeface(iconFont);
        tv_ss = (TextView) view.findViewById(R.id.tv_ss);
        tv_ss.setTypeface(iconFont);
        telphone = (ImageView) view.findViewById(R.id.telphone);
        telphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();//电话
            }
        });
        ll_order = (LinearLayout) view.findViewById(R.id.ll_order);
        ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "0");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ll_sousuo = (LinearLayout) view.findViewById(R.id.ll_sousuo);
        ll_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        ll_categories = (LinearLayout) view.findViewById(R.id.ll_categories);
        ll_categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewgoodsActivity.class);
                startActivity(intent);
            }
        });
        ll_ticketcenter = (LinearLayout) view.findViewById(R.id.ll_ticketcenter);
        ll_ticketcenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                startActivity(intent);
            }
        });
        //点击指定位置回到顶部
        biv_zhuji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollviewHead.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollviewHead.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                biv_zhuji.setVisibility(View.GONE);
            }
        });
        //更多新品
        recycle_new = (RecyclerView) view.findViewById(R.id.recycle_new);
        // With nested scrolling off the grid does not scroll on its own and moves with the outer
        // scroll view.
        recycle_new.setNestedScrollingEnabled(false);
        // Two columns; SignItemDecoration(10) below adds the spacing between items.
        recycle_new.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter receives the shared lists, so the fragment later only mutates them and calls
        // notifyDataSetChanged.
        newadapter = new NewAdapter(isAudit, token, newdata, getActivity(), newsIsmember, "newbuy");
        //新品的item间距
        SignItemDecoration itemDecoration = new SignItemDecoration(10);
        recycle_new.addItemDecoration(itemDecoration);
        recycle_new.setAdapter(newadapter);
        // Runs alongside the homeOkhttp call in onCreateView, so the two replies may arrive in
        // either order.
        newGoodsHttp(1);
        rl_newgoodslist = (RelativeLayout) view.findViewById(R.id.rl_newgoodslist);
        rl_newgoodslist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewgoodsActivity.class);
                startActivity(intent);
            }
        });
        //初始化刷新
        initRefreshLayout();
    }

    /**
     * Rules are tried in order: reaching the bottom shows the badge, offset 0 hides it, more than
     * 240 px shows it, anything else hides it. For example offset 300 away from the bottom shows
     * it, while offset 100 hides it.
     */
    private void doOnBorderListener() {

        // The bottom test comes first, so reaching the end of content shows the badge even when
        // the offset is 240 or less.
        if (contentView != null && contentView.getMeasuredHeight() <= scrollviewHead.getScrollY() + scrollviewHead.getHeight()) {
            biv_zhuji.setVisibility(View.VISIBLE);
            MLog.i(TAG, "bottom");

        } else if (scrollviewHead.getScrollY() == 0) {
            biv_zhuji.setVisibility(View.GONE);
            MLog.i(TAG, "top");

        } else if (scrollviewHead.getScrollY() > 240) {
            biv_zhuji.setVisibility(View.VISIBLE);
            MLog.i(TAG, "test");

        } else {
            biv_zhuji.setVisibility(View.GONE);
            MLog.i(TAG, "gone");
        }
    }

    /**
     * 轮播图点击事件（根据后台返回的adType判断跳转类型）
     *
     * @param position 轮播图位置
     */
    @Override
    public void OnBannerClick(int position) {
        switch (data.get(position).getAdType()) {
            case 1:
                Intent intent1 = new Intent(getActivity(), GraphicAdvertisingActivity.class);
                String path1 = data.get(position).getAdURL();
                intent1.putExtra("name", data.get(position).getAdName());
                intent1.putExtra("path", path1);
                startActivity(intent1);
                break;
            case 2:
                //点击轮播图的item切换分类页面
                ((MainActivity) getActivity()).setClassify();
                // Category ids are joined with "!", so catsId 5 and catsIds 12 post "5!12" to
                // EventBus subscribers of String events.
                String classify = data.get(position).getCatsId() + "!" + data.get(position).getCatsIds();
                EventBus.getDefault().post(classify);
                break;
            case 3:
                Intent intent3 = new Intent(getActivity(), AdvertisingActivity.class);
                String path3 = data.get(position).getAdURL();
                intent3.putExtra("name", data.get(position).getAdName());
                intent3.putExtra("path", path3);
                startActivity(intent3);
                break;

        }
    }

    /**
     * Pull-to-refresh reloads both the home payload and page 1; load-more only appends the next
     * goods page.
     */
    private void initRefreshLayout() {
        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // The running countdown is stopped here; the home reply sets and starts it again.
                secondView.cancelDownTimer();
                homeOkhttp();
                newGoodsHttp(page);
            }
        });
        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request; onError in newGoodsHttp rolls it back if this
                // page fails.
                page++;
                newGoodsHttp(page);
            }
        });
    }

    /**
     * 首页列表
     */
    private void homeOkhttp() {
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/indexpage")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(getActivity(), "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        MLog.d("首页数据", response);
                        HomeEntity home = JsonUtils.stringToObject(response, HomeEntity.class);
                        if (home.getErrno() == 0) {
                            // The current time is formatted with the same pattern time() parses,
                            // so both it and the server time can be compared there.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                            String str = formatter.format(curDate);
                            // Type 1 counts down to the end: time(now, server) gives server minus
                            // now, for example 10:00:00 to 10:30:00 is 1,800,000 ms; when it
                            // finishes the home data is requested again so the next state is
                            // shown.
                            if (home.getData().getSecondKillType() == 1) {
                                tv_text.setText("距结束");
                                secondView.setDownTime(time(str, home.getData().getTime()));
                                secondView.setDownTimerListener(new OnCountDownTimerListener() {
                                    @Override
                                    public void onFinish() {
                                        homeOkhttp();
                                    }
                                });
                                secondView.startDownTimer();
                            } else if (home.getData().getSecondKillType() == 2) {
                                tv_text.setText("距开始");
                                secondView.setDownTime(time(home.getData().getTime(), str));
                                secondView.setDownTimerListener(new OnCountDownTimerListener() {
                                    @Override
                                    public void onFinish() {
                                        homeOkhttp();
                                    }
                                });
                                secondView.startDownTimer();
                            } else if (home.getData().getSecondKillType() == 0) {
                                tv_text.setText("已结束");
                                secondView.setDownTime(time(str, str));
                                secondView.setDownTimerListener(new OnCountDownTimerListener() {
                                    @Override
                                    public void onFinish() {
                                    }
                                });
                                secondView.startDownTimer();
                            }
                            // Entry images go straight into ImageViews, while the four activity
                            // images go into the SimpleTargets that set tile backgrounds.
                            Glide.with(getActivity()).load(home.getData().getImg().getNewX().getImg()).into(ivNew);
                            Glide.with(getActivity()).load(home.getData().getImg().getCoupon().getImg()).into(ivCoupon);
                            Glide.with(getActivity()).load(home.getData().getImg().getOrder().getImg()).into(ivOrder);
                            Glide.with(getActivity()).load(home.getData().getImg().getHot().getImg()).into(ivHot);
                            Glide.with(getActivity()).load(home.getData().getActivityImg().getKill().getImg()).into(simpleSpike);
                            Glide.with(getActivity()).load(home.getData().getActivityImg().getPreferential().getImg()).into(simplePreferential);
                            Glide.with(getActivity()).load(home.getData().getActivityImg().getFull().getImg()).into(simpleFull);
                            Glide.with(getActivity()).load(home.getData().getActivityImg().getBrand().getImg()).into(simpleBrand);
                            tvSpikeTitle.setText(home.getData().getActivityImg().getKill().getTitle());
                            // Each colour string from the server must be a form Color.parseColor
                            // accepts, such as "#RRGGBB", or parseColor throws
                            // IllegalArgumentException.
                            tvSpikeTitle.setTextColor(Color.parseColor(home.getData().getActivityImg().getKill().getTitle_color()));
                            tvSpikeEnglishTitle.setText(home.getData().getActivityImg().getKill().getEnglish_title());
                            tvSpikeEnglishTitle.setTextColor(Color.parseColor(home.getData().getActivityImg().getKill().getEnglish_title_color()));
                            tvSpikeSmallTitle.setText(home.getData().getActivityImg().getKill().getSmall_title());
                            tvSpikeSmallTitle.setTextColor(Color.parseColor(home.getData().getActivityImg().getKill().getSmall_title_color()));
                            tvPreferentialTitle.setText(home.getData().getActivityImg().getPreferential().getTitle());
                            tvPreferentialTitle.setTextColor(Color.parseColor(home.getData().getActivityImg().getPreferential().getTitle_color()));
                            tvPreferentialEnglishTitle.setText(home.getData().getActivityImg().getPreferential().getEnglish_title());
                            tvPreferentialEnglishTitle.setTextColor(Color.parseColor(home.getData().getActivityImg().getPreferential().getEnglish_title_color()));
                            tvPreferentialSmallTitle.setText(home.getData().getActivityImg().getPreferential().getSmall_title());
                            tvPreferentialSmallTitle.setTextColor(Color.parseColor(home.getData().getActivityImg().getPreferential().getSmall_title_color()));
                            tvFullTitle.setText(home.getData().getActivityImg().getFull().getTitle());
                            tvFullTitle.setTextColor(Color.parseColor(home.getData().getActivityImg().getFull().getTitle_color()));
                            tvFullEnglishTitle.setText(home.getData().getActivityImg().getFull().getEnglish_title());
                            tvFullEnglishTitle.setTextColor(Color.parseColor(home.getData().getActivityImg().getFull().getEnglish_title_color()));
                            tvBrandTitle.setText(home.getData().getActivityImg().getBrand().getTitle());
                            tvBrandTitle.setTextColor(Color.parseColor(home.getData().getActivityImg().getBrand().getTitle_color()));
                            tvBrandEnglishTitle.setText(home.getData().getActivityImg().getBrand().getEnglish_title());
                            tvBrandEnglishTitle.setTextColor(Color.parseColor(home.getData().getActivityImg().getBrand().getEnglish_title_color()));
                            // The banner is rebuilt last, after all the text and images have been
                            // applied.
                            getbanner(home.getData().getAds());
                        } else {
                            ToastUtil.showToastByThread(getActivity(), home.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * 电话的弹窗
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_out, null);
        // Passing true makes the popup focusable at creation; it is sized to the full display
        // measured in onCreateView.
        popupWindow = new PopupWindow(contentView, mWidth, mHeight, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        TextView tv_select = (TextView) contentView.findViewById(R.id.tv_select);
        tv_select.setText(serviceTel);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tv_define = (TextView) contentView.findViewById(R.id.tv_define);
        tv_define.setText("拨打");
        tv_define.setTextColor(getResources().getColor(R.color.org));
        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        //还没有申请过权限，现在去申请
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 100);
                        return;
                    }
                    callPhone();
                    popupWindow.dismiss();
                } else {
                    callPhone();
                    popupWindow.dismiss();
                }

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        LinearLayout ll_shouhuotime = (LinearLayout) contentView.findViewById(R.id.ll_shouhuotime);
        // Alpha 80 out of 255 makes the background about 31% opaque.
        ll_shouhuotime.getBackground().setAlpha(80);
    }

    /**
     * 是否图文弹窗的的弹窗
     */
    private void showMainPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_mian, null);
        mainpopupwindow = new PopupWindow(contentView, mWidth, mHeight, true);
        mainpopupwindow.setBackgroundDrawable(new BitmapDrawable());
        mainpopupwindow.setFocusable(true);
        mainpopupwindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        WebView webView = (WebView) contentView.findViewById(R.id.webview_main);
        webView.setBackgroundColor(getResources().getColor(R.color.btm));
        // Starts the page at 50% scale; wide viewport and overview mode below fit the page to the
        // screen width.
        webView.setInitialScale(50);//按比例
        webView.getSettings();
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true); //自适应屏幕
        settings.setLoadWithOverviewMode(true);
        // The areaid query parameter carries the areaId read in onCreateView, appended as is.
        String url = "https://203.0.113.10/newcaiba/alert/index.html?areaid=" + areaId;
        webView.loadUrl(url);
        // Returning true on the closing URL cancels that navigation and dismisses the popup; false
        // lets the WebView load any other URL itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("https://203.0.113.10/newcaiba/index.php/home/index/xixi")) {
                    mainpopupwindow.dismiss();
                    return true; //返回true
                }
                return false; //返回false
            }
        });
    }

    /**
     * ACTION_CALL dials without the dialer's confirmation step, so the permission is checked again
     * and the method returns silently if it is not granted.
     */
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serviceTel));
        //检查是否获得了权限（Android6.0运行时权限）
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //没有权限，直接返回
            return;
        }
        startActivity(intent);
    }

    /**
     * Only request code 100 is handled here; a grant places the call, a denial shows a short
     * toast, and other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                //申请失败，可提示一直权限申请失败
                Toast.makeText(getActivity(), "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Parses both strings with the "yyyy-MM-dd HH:mm:ss" pattern and returns the absolute
     * difference in milliseconds as an int, for example 10:00:00 and 10:30:00 on the same day give
     * 1,800,000. A parse failure, or a gap above Integer.MAX_VALUE (about 24.8 days) that makes
     * Integer.valueOf throw, ends in the catch and returns 0.
     */
    private int time(String time1, String time2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = df.parse(time1);
            Date d2 = df.parse(time2);
            long diff = d2.getTime() - d1.getTime();//这样得到的差值是毫秒级别
            long day = diff / (1000 * 60 * 60 * 24);
            long hour = (diff - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long min = ((diff - day * (1000 * 60 * 60 * 24)) - hour * (1000 * 60 * 60)) / (1000 * 60);
            // The sign is dropped by removing "-" from the decimal string, so -1800000 and 1800000
            // both return 1800000.
            return Integer.valueOf(String.valueOf(diff).replace("-", ""));
        } catch (Exception e) {
        }
        return 0;
    }

}
