/*
 * Shows a two-level product catalogue. A server call loads first-level categories that become tabs
 * and ViewPager pages, and each page lists its second-level categories beside a goods list that
 * loads page by page with sort and brand filters. getClassify() fills title_list, and addContent()
 * builds one page per category. The tab listener then points shared fields (adapter,
 * mrefreshLayout, sort headers) at that page's views, and addGoods() relies on them, so a tab must
 * be selected before goods load. EventBus string events either reload after a cart change or jump
 * to a given category pair, with catsid, catsids and clearNextAnswer deciding which goods answer
 * is kept.
 */
package com.callano.mall.fragment;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.activity.SearchActivity;
import com.callano.mall.adapter.NewGoodsGuigeAdapter;
import com.callano.mall.adapter.PinpaiAdapter;
import com.callano.mall.adapter.VPlistAdapter;
import com.callano.mall.entity.Classify;
import com.callano.mall.entity.Filter;
import com.callano.mall.entity.NewHotEntity;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.utils.Utils;
import com.callano.mall.view.FlowLayout;
import com.callano.mall.view.LoadingDialog;
import com.callano.mall.view.RecyclerViewNoBugLinearLayoutManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分类展示fragment
 */
public class ClassifyFragment extends Fragment{

    private TabLayout tl_main;
    private ViewPager vp_main;
    private PopupWindow popupWindow;
    private List<View> pagerList;
    /**
     * First-level categories in server order; tab index, page index and one_sort index all point
     * into this list.
     */
    private List<Classify.DataBean> title_list;
    /**
     * Page roots indexed by tab position; addContent() fills only the first title_list.size()
     * slots.
     */
    private View[] views;
    private ListView vp_listview;
    private VPlistAdapter vplistada;
    private View view;
    private String token;
    private ImageView iv_arrow;
    private TextView tv_filter;
    private RecyclerView pinpai;
    private PinpaiAdapter pinpaiAdapter;
    private TextView xiaoliangpaixu;
    private TextView jiagepaixu;
    private RecyclerView mRecyclerView;
    /**
     * Rebuilt on each tab selection over the same goodslist, so every page's list shows this one
     * shared list.
     */
    private NewGoodsGuigeAdapter adapter;
    /**
     * list holds the second-level names shown in the side list and lists their ids, both in the
     * twocat order of the selected tab.
     */
    private List<String> list, lists;
    private RefreshLayout mrefreshLayout;
    private ImageView iv_sanjiao;
    /**
     * Filled alongside title_list, so label i of the dropdown popup selects tab i.
     */
    private List<String> one_sort = new ArrayList<>();//一级分类
    private LinearLayout ll_sousuo;
    private RelativeLayout rl_dropdown_popup;
    /**
     * Page number used by load-more; addGoods raises it after each answer that is not an empty
     * later page, and tab, row, sort and refresh actions set it back to 1.
     */
    private int page=1;

    public int ict=0;
    /**
     * Goods shown by the current page's adapter; a page-1 request empties it and later pages
     * append to it.
     */
    private List<NewHotEntity.DataBean> goodslist=new ArrayList<>();
    /**
     * Cleared on each addGoods call and given the ismember value of a successful answer.
     */
    private List<Integer> intIsmember=new ArrayList<>();
    /**
     * Sort code sent as xaj: the sales header toggles between 0 and 1, the price header between 2
     * and 3.
     */
    public int Sorting=0;//0 是默认
    /**
     * True while sales sort (1) is on; decides which way the next sales click toggles.
     */
    public boolean issorting=false;
    /**
     * True after a price click that chose code 2; the next price click then chooses 3 and clears
     * it.
     */
    public boolean price=false;
    private LoadingDialog dialog;//加载中
    /**
     * When false, addGoods and pinpaiHttp show no loading dialog; pull-to-refresh and load-more
     * turn it off so the refresh header is the only indicator.
     */
    private boolean showLoading=true;
    private int width;
    private List<String> filterdata;
    /**
     * Brand name to brand id, filled by pinpaiHttp and handed to PinpaiAdapter; it is never
     * cleared, so names from earlier entries stay, each with the latest id seen.
     */
    private HashMap<String,String> filtermap=new HashMap<>();
    private SharedPreferences token_sp;
    private String isAudit;
    /**
     * Brand filter sent as brandid: "0" for none, one id, or several ids joined by commas.
     */
    private String pinpaiid="0";
    /**
     * Indices of the shown tab and its chosen second-level row; addGoods uses them to pick the
     * name it sends to click().
     */
    public int selectedTab,selectedTwocat;
    /**
     * Tab index of a pending jump set by onEvent, or -1.
     */
    int catsid=-1;
    /**
     * Row index within tab catsid of a pending jump, or -1 when there is none or the sub id was
     * not found.
     */
    int catsids=-1;
    /**
     * While true and a jump is pending, the next goods answer is emptied after display; set by
     * onEvent and onPageSelected, and turned off once an answer leaves the list empty.
     */
    Boolean clearNextAnswer=true;
    /**
     * Holds only the category id of the latest loaded list.
     */
    private List<String> scartids=new ArrayList<>();

    /**
     * init() must run before the classify answer arrives, because that answer uses tl_main and
     * vp_main. title_list must exist before getClassify(), which clears it at once. bindview() can
     * follow the request because the answer comes back later through a callback.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sort, null);
        // Paired with the unregister in onDestroyView, so each created view registers once.
        EventBus.getDefault().register(this);//开启订阅者
        MLog.i("model", Build.MODEL);
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        token_sp = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        // Empty when no token is stored; the requests then send an empty token parameter.
        token = token_sp.getString("TOKEN", "");
        isAudit = token_sp.getString("ISAUDIT", "");
        init();
        title_list=new ArrayList<>();
        getClassify();
        bindview();
        return view;
    }

    /**
     * Binds the header views; iv_arrow and rl_dropdown_popup are used later by the classify answer
     * and the dropdown popup.
     */
    private void bindview() {
        rl_dropdown_popup = (RelativeLayout) view.findViewById(R.id.rl_dropdown_popup);
        iv_arrow= (ImageView) view.findViewById(R.id.iv_arrow);
        ll_sousuo = (LinearLayout) view.findViewById(R.id.ll_sousuo);
        ll_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
    }
    /**
     * When the fragment is shown again, a pending jump reloads page 1 of the target row with
     * default sort; with no categories loaded yet, the category request is repeated. Example:
     * after onEvent sets catsid 2 and catsids 3, showing the fragment loads
     * title_list[2].twocat[3].
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        //fragment重新显示时
        if(!hidden){
            if (title_list.size()>0) {
                // catsids is only set together with catsid, so title_list.get(catsid) is a valid
                // tab here.
                if (catsids!=-1){
                    addGoods(pinpaiid, 0,title_list.get(catsid).getTwocat().get(catsids).getCatIds(), 1,0);
                }
            }else{
                getClassify();
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * 获取分类
     */
    private void getClassify() {
        // Both lists are emptied first, so a repeated call rebuilds them from the new answer
        // instead of appending.
        title_list.clear();
        one_sort.clear();
        OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/wcats")
                .addParams("token", token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToastByThread(getActivity(), "网络连接失败,请检查网络!",Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                // The answer may arrive after the fragment has left its activity; the views and
                // getActivity() calls below need it attached.
                if (getActivity() == null) {
                    return;
                }
                System.out.println();
                MLog.i("分类数据", "onResponse: " + response);
                Classify classify = JsonUtils.stringToObject(response, Classify.class);
                // one_sort gets the names in the same order as title_list, which keeps dropdown
                // labels and tabs aligned.
                for (int i = 0; i < classify.getData().size(); i++) {
                    title_list.add(classify.getData().get(i));
                    one_sort.add(classify.getData().get(i).getCatName());
                }
                // The dropdown works only once categories are loaded, because its click handler is
                // attached here.
                rl_dropdown_popup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_arrow.setBackgroundResource(R.mipmap.arrow_t);
                        showSortPopupWindow(v, one_sort);
                    }
                });
                // 设置tabs标签栏的模式 MODE_FIXED等分 MODE_SCROLLABLE可滚动
                tl_main.setTabMode(TabLayout.MODE_SCROLLABLE);
                // 标签条目改变事件
                tl_main.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                    // Rebinds the chosen page. It resets the query state, fills the side list with
                    // this tab's second-level names, points the shared adapter, refresh layout and
                    // sort headers at this page's views, and loads its first goods page. Every
                    // handler made here captures tab and reads its position when it runs.
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        page=1;
                        Sorting=0;
                        pinpaiid="0";
                        issorting=false;
                        MLog.i("sfsaaron",String.valueOf(tab.getPosition()));

                        selectedTab=tab.getPosition();
                        selectedTwocat=0;
                        // Keeps the pager on the same page when the tab is picked by tap or from
                        // the dropdown.
                        vp_main.setCurrentItem(tab.getPosition());
                        list = new ArrayList<>();
                        lists = new ArrayList<>();
                        //分类数量
                        for (int i = 0; i < title_list.get(tab.getPosition()).getTwocat().size(); i++) {
                            //二级名称
                            list.add(title_list.get(tab.getPosition()).getTwocat().get(i).getCatNames());
                            //二级ID
                            lists.add(title_list.get(tab.getPosition()).getTwocat().get(i).getCatIds());
                        }
                        //筛选按钮
                        tv_filter = (TextView) views[tab.getPosition()].findViewById(R.id.tv_filter);
                        tv_filter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Utils.isFastClick()) {
                                    // Uses row 0 of this tab until a side-list click rebinds the
                                    // button to the clicked row.
                                    pinpaiHttp(tab.getPosition(), 0);
                                }
                            }
                        });
                        //列表选择
                        vp_listview = (ListView) views[tab.getPosition()].findViewById(R.id.vp_listview);
                        vplistada = new VPlistAdapter(getActivity(), list);
                        vp_listview.setAdapter(vplistada);

                        // This page's list gets the new adapter; other pages keep the adapter they
                        // got when last selected.
                        mRecyclerView = (RecyclerView) views[tab.getPosition()].findViewById(R.id.rc_classify);
                        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity()));
                        scartids.clear();
                        scartids.add(title_list.get(tab.getPosition()).getTwocat().get(0).getCatIds());
                        adapter = new NewGoodsGuigeAdapter(isAudit,token, getActivity(),  goodslist, "alwaysbuy");
                        mRecyclerView.addItemDecoration(new SignItemDecoration(0));
                        mRecyclerView.setAdapter(adapter);
                        // mrefreshLayout now points at this page's layout, which addGoods finishes
                        // after each answer.
                        mrefreshLayout = (RefreshLayout) views[tab.getPosition()].findViewById(R.id.refreshLayout);

                        iv_sanjiao = (ImageView) views[tab.getPosition()].findViewById(R.id.iv_sanjiao);
                        jiagepaixu = (TextView) views[tab.getPosition()].findViewById(R.id.jiagepaixu);
                        xiaoliangpaixu = (TextView) views[tab.getPosition()].findViewById(R.id.xiaoliangpaixu);
                        //默认文字颜色
                        xiaoliangpaixu.setTextColor(getResources().getColor(R.color.color_3));
                        jiagepaixu.setTextColor(getResources().getColor(R.color.color_3));
                        //价格排序的三角图标默认隐藏
                        iv_sanjiao.setVisibility(View.GONE);
                        //销量排序
                        xiaoliangpaixu.setOnClickListener(new View.OnClickListener() {
                            // Toggles between sales sort 1 and default 0 for the first row and
                            // drops the brand filter. In both cases price is cleared, the price
                            // header greyed and its arrow hidden.
                            @Override
                            public void onClick(View view) {
                                pinpaiid="0";
                                showLoading=true;
                                page=1;
                                // issorting true means sales sort is on, so this click turns it
                                // off.
                                if (issorting) {
                                    Sorting= 0;
                                    issorting=false;
                                    price=false;
                                    xiaoliangpaixu.setTextColor(getResources().getColor(R.color.color_3));
                                    addGoods(pinpaiid, Sorting, title_list.get(tab.getPosition()).getTwocat().get(0).getCatIds(), 1,0);
                                    MLog.i("点击排序0", String.valueOf(Sorting));
                                    iv_sanjiao.setVisibility(View.GONE);
                                    jiagepaixu.setTextColor(getResources().getColor(R.color.color_3));
                                } else {
                                    Sorting= 1;
                                    issorting=true;
                                    price=false;
                                    xiaoliangpaixu.setTextColor(getResources().getColor(R.color.color_main));
                                    addGoods(pinpaiid, Sorting, title_list.get(tab.getPosition()).getTwocat().get(0).getCatIds(), 1,0);
                                    MLog.i("点击排序1", String.valueOf(Sorting));
                                    iv_sanjiao.setVisibility(View.GONE);
                                    jiagepaixu.setTextColor(getResources().getColor(R.color.color_3));
                                }
                            }
                        });
                        //价格排序
                        jiagepaixu.setOnClickListener(new View.OnClickListener() {
                            // Price toggle. With price false it sends code 2 and turns the arrow
                            // from 180° to 360°; the next click sends 3 and turns it from 0° to
                            // 180°. Example: the first click sends xaj 2, the second 3, the third
                            // 2 again.
                            @Override
                            public void onClick(View view) {
                                pinpaiid="0";
                                showLoading=true;
                                page=1;
                                if (price) {
                                    Sorting= 3;
                                    price=false;
                                    issorting=false;
                                    iv_sanjiao.setVisibility(View.VISIBLE);
                                    xiaoliangpaixu.setTextColor(getResources().getColor(R.color.color_3));
                                    jiagepaixu.setTextColor(getResources().getColor(R.color.color_main));
                                    addGoods(pinpaiid, Sorting, title_list.get(tab.getPosition()).getTwocat().get(0).getCatIds(), 1,0);
                                    MLog.i("点击排序0", String.valueOf(Sorting));
                                    // Each click starts a new 500 ms animator from a fixed start
                                    // angle, so the arrow ends the same way whatever angle it had.
                                    ObjectAnimator animator = ObjectAnimator
                                            .ofFloat(iv_sanjiao, "rotation", 0f, 180f);
                                    animator.setDuration(500);
                                    animator.start();
                                } else {
                                    Sorting= 2;
                                    price=true;
                                    issorting=false;
                                    jiagepaixu.setTextColor(getResources().getColor(R.color.color_main));
                                    addGoods(pinpaiid, Sorting, title_list.get(tab.getPosition()).getTwocat().get(0).getCatIds(), 1,0);
                                    MLog.i("点击排序1", String.valueOf(Sorting));
                                    iv_sanjiao.setVisibility(View.VISIBLE);
                                    xiaoliangpaixu.setTextColor(getResources().getColor(R.color.color_3));
                                    ObjectAnimator animator = ObjectAnimator
                                            .ofFloat(iv_sanjiao, "rotation", 180f, 360f);
                                    animator.setDuration(500);
                                    animator.start();
                                }
                            }
                        });
                        MLog.i("数组长度", String.valueOf(title_list.get(tab.getPosition()).getTwocat().size()));
                        //跳转来的分类页先请求跳转的二级分类,与onHiddenChanged的请求同为一类,谁先到都不错
                        addGoods(pinpaiid, Sorting, title_list.get(tab.getPosition()).getTwocat().get(tab.getPosition()==catsid&&catsids!=-1?catsids:0).getCatIds(), 1,0);
                        MLog.i("原始排序", String.valueOf(Sorting));
                        // The highlight starts on the first row; onEvent sets its own row after
                        // select() returns, because this code runs inside that select.
                        vplistada.SetSelectedPosition(0);
                        showLoading=true;
                        // Pull-to-refresh reloads page 1 with the current sort and brand, for the
                        // jump row when one is pending and for the first row otherwise; a
                        // side-list click replaces this listener.
                        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {

                            @Override

                            public void onRefresh(RefreshLayout refreshLayout) {
                                showLoading=false;

                                MLog.i("下拉排序",String.valueOf(Sorting));

                                page=1;
                                if (catsids==-1){
                                    addGoods(pinpaiid,Sorting, title_list.get(tab.getPosition()).getTwocat().get(0).getCatIds(),page,0);
                                }else{
                                    addGoods(pinpaiid,Sorting, title_list.get(tab.getPosition()).getTwocat().get(catsids).getCatIds(),page,0);
                                }
                            }

                        });


                        // Load-more passes the page field as it is, since addGoods has already
                        // raised it past the last loaded page. Example: after page 1 comes back
                        // with goods, page is 2 and this asks for page 2.
                        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override

                            public void onLoadMore(RefreshLayout refreshLayout) {
                                showLoading=false;
                                if (catsids==-1){
                                    addGoods(pinpaiid,Sorting, title_list.get(tab.getPosition()).getTwocat().get(0).getCatIds(),page,0);
                                }else{
                                    addGoods(pinpaiid,Sorting, title_list.get(tab.getPosition()).getTwocat().get(catsids).getCatIds(),page,0);
                                }
                            }
                        });
                        // Choosing a side-list row makes it the current second-level entry. The
                        // filter, sort, refresh and load-more handlers are replaced with ones
                        // bound to this row, the sort state goes back to default and page 1 of the
                        // row loads; each later click replaces them again.
                        vp_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                page=1;
                                vplistada.SetSelectedPosition(position);
                                // Redraws the rows so the highlight moves to the clicked one.
                                vplistada.notifyDataSetInvalidated();
                                showLoading=true;
                                // Looks up this tab's refresh layout again so the shared field
                                // points at the page being used.
                                mrefreshLayout = (RefreshLayout) views[tab.getPosition()].findViewById(R.id.refreshLayout);
                                //筛选按钮
                                tv_filter.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pinpaiHttp(tab.getPosition(), position);
                                    }
                                });
                                // Same toggle as the tab-level sales handler, but for the clicked
                                // row.
                                xiaoliangpaixu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showLoading=true;
                                        pinpaiid="0";
                                        page=1;
                                        if (issorting) {
                                            Sorting= 0;
                                            issorting=false;
                                            price=false;
                                            xiaoliangpaixu.setTextColor(getResources().getColor(R.color.color_3));
                                            addGoods(pinpaiid, Sorting, title_list.get(tab.getPosition()).getTwocat().get(position).getCatIds(), 1,0);
                                            MLog.i("点击排序0", String.valueOf(Sorting));
                                            iv_sanjiao.setVisibility(View.GONE);
                                            jiagepaixu.setTextColor(getResources().getColor(R.color.color_3));
                                        } else {
                                            Sorting= 1;
                                            issorting=true;
                                            price=false;
                                            xiaoliangpaixu.setTextColor(getResources().getColor(R.color.color_main));
                                            addGoods(pinpaiid, Sorting, title_list.get(tab.getPosition()).getTwocat().get(position).getCatIds(), 1,0);
                                            MLog.i("点击排序1", String.valueOf(Sorting));
                                            iv_sanjiao.setVisibility(View.GONE);
                                            jiagepaixu.setTextColor(getResources().getColor(R.color.color_3));
                                        }
                                    }
                                });
                                // Same toggle as the tab-level price handler, but for the clicked
                                // row.
                                jiagepaixu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        page=1;
                                        pinpaiid="0";
                                        showLoading=true;
                                        if (price) {
                                            Sorting= 3;
                                            price=false;
                                            issorting=false;
                                            iv_sanjiao.setVisibility(View.VISIBLE);
                                            xiaoliangpaixu.setTextColor(getResources().getColor(R.color.color_3));
                                            jiagepaixu.setTextColor(getResources().getColor(R.color.color_main));
                                            addGoods(pinpaiid, Sorting,title_list.get(tab.getPosition()).getTwocat().get(position).getCatIds(), 1,0);
                                            MLog.i("点击排序0", String.valueOf(Sorting));
                                            ObjectAnimator animator = ObjectAnimator
                                                    .ofFloat(iv_sanjiao, "rotation", 0f, 180f);
                                            animator.setDuration(500);
                                            animator.start();
                                        } else {
                                            Sorting= 2;
                                            price=true;
                                            issorting=false;
                                            jiagepaixu.setTextColor(getResources().getColor(R.color.color_main));
                                            addGoods(pinpaiid, Sorting,title_list.get(tab.getPosition()).getTwocat().get(position).getCatIds(), 1,0);
                                            MLog.i("点击排序1", String.valueOf(Sorting));
                                            iv_sanjiao.setVisibility(View.VISIBLE);
                                            xiaoliangpaixu.setTextColor(getResources().getColor(R.color.color_3));
                                            ObjectAnimator animator = ObjectAnimator
                                                    .ofFloat(iv_sanjiao, "rotation", 180f, 360f);
                                            animator.setDuration(500);
                                            animator.start();
                                        }
                                    }
                                });
                                // selectedTwocat decides the name sent to click() after each
                                // answer.
                                selectedTwocat=position;
                                pinpaiid="0";
                                Sorting=0;
                                issorting=false;
                                xiaoliangpaixu.setTextColor(getResources().getColor(R.color.color_3));
                                jiagepaixu.setTextColor(getResources().getColor(R.color.color_3));
                                iv_sanjiao.setVisibility(View.GONE);
                                addGoods(pinpaiid, Sorting, title_list.get(tab.getPosition()).getTwocat().get(position).getCatIds(), 1,position);
                                // Refresh now reloads page 1 of the clicked row with the current
                                // sort and brand.
                                mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {

                                    @Override

                                    public void onRefresh(RefreshLayout refreshLayout) {
                                        showLoading=false;
                                        MLog.i("下拉排序",String.valueOf(Sorting));
                                        page=1;
                                        addGoods(pinpaiid,Sorting, title_list.get(tab.getPosition()).getTwocat().get(position).getCatIds(),page,position);
                                    }

                                });

                                // Load-more now asks for the next page of the clicked row.
                                mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                                    @Override

                                    public void onLoadMore(RefreshLayout refreshLayout) {
                                        showLoading=false;
                                        addGoods(pinpaiid,Sorting, title_list.get(tab.getPosition()).getTwocat().get(position).getCatIds(),page,position);
                                    }
                                });


                            }
                        });
                    }

                    // Tab changes away need no work; the next onTabSelected rebinds everything.
                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }


                    // Reselection loads nothing, so a tap on the current tab leaves its list as it
                    // is.
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                //设置viewpager的数据
                addContent();
            }
        });
    }

    /**
     * Serves the prebuilt page views from pagerList, so no page is inflated here, and gives
     * TabLayout each category name as a tab label.
     */
    class MiaoShaPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per loaded category.
            return pagerList.size();
        }

        /**
         * 删除当前项
         * @param container
         * @param position
         * @param object
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in pagerList and is added again by instantiateItem.
            container.removeView(pagerList.get(position));
        }

        /**
         *
         * 添加项
         * @param container
         * @param position
         * @return
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // addView throws an IllegalStateException for a view that already has a parent;
            // removing it from the container first covers a view still held by this pager.
            if (pagerList.get(position).getParent() != null) {
                container.removeView(pagerList.get(position));
            }
            container.addView(pagerList.get(position));
            // The view itself is the key object, which isViewFromObject compares by identity.
            return pagerList.get(position);
        }

        /**
         * 配合tab_layout用于设置标题
         * @param position
         * @return
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager takes the tab texts from here.
            return title_list.get(position).getCatName();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Opens the brand filter panel on the right for tab tabposition and row position, using
     * filterdata and filtermap from pinpaiHttp. Reset and confirm both close it and reload page 1
     * with default sort; confirm also sends the chosen brand ids.
     */
    protected void initPopupWindow(int tabposition, final int position) {
        LayoutInflater inflaterDl = LayoutInflater.from(getActivity());
        View layout = inflaterDl.inflate(R.layout.pop_classify_left, null);
        pinpai = (RecyclerView) layout.findViewById(R.id.pinpai);
        // Three brands per row.
        pinpai.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        pinpaiAdapter = new PinpaiAdapter(getActivity(), filterdata,filtermap);
        pinpai.addItemDecoration(new SignItemDecoration(5));
        pinpai.setAdapter(pinpaiAdapter);
        TextView tv_Reset = (TextView) layout.findViewById(R.id.tv_Reset);
        tv_Reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Reset clears the stored filter, so later sort, refresh and load-more requests
                // also go without a brand.
                pinpaiid="0";
                addGoods(pinpaiid,0, title_list.get(tabposition).getTwocat().get(position).getCatIds(),1,0);
            }
        });
        // Confirm builds the brand parameter from the adapter's id map.
        TextView tv_Determine = (TextView) layout.findViewById(R.id.tv_define);
        /**
         * 确定筛选
         */
        tv_Determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLog.i("筛选长度",String.valueOf(pinpaiAdapter.getIdhash().size()));
                if (pinpaiAdapter.getIdhash().size() > 0) {
                    if (pinpaiAdapter.getIdhash().size() == 1) {
                        // The text before the first = of each entry's toString() is taken as the
                        // brand id; with one entry the loop runs once.
                        for (Object o : pinpaiAdapter.getIdhash().entrySet()) {
                            pinpaiid = o.toString().split("=")[0];
                            MLog.i("一个品牌pinpaiid", pinpaiid + "");
                        }
                        addGoods(pinpaiid, 0, title_list.get(tabposition).getTwocat().get(position).getCatIds(), 1,0);
                        popupWindow.dismiss();
                    } else {
                        // Example: two entries whose keys are 12 and 40 give ",12,40", and
                        // substring(1) drops the leading comma to leave "12,40"; the order follows
                        // the map's iteration.
                        StringBuffer sb = new StringBuffer();
                        for (Object o : pinpaiAdapter.getIdhash().entrySet()) {
                            sb.append("," + o.toString().split("=")[0]);
                        }

                        String sbs = String.valueOf(sb);
                        pinpaiid  = sbs.substring(1, sbs.length());
                        addGoods(pinpaiid, 0,title_list.get(tabposition).getTwocat().get(position).getCatIds(), 1,0);
                        MLog.i("多个品牌pinpaiid", pinpaiid + "");
                        popupWindow.dismiss();
                    }
                } else {
                    // With nothing chosen, this request goes without a brand, but pinpaiid keeps
                    // its previous value for later sort, refresh and load-more calls.
                    addGoods("0", 0, title_list.get(tabposition).getTwocat().get(position).getCatIds(), 1,0);
                    popupWindow.dismiss();
                }
            }
        });
        // Content width, full height, and focusable, so the panel takes touches and the back key.
        popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);
        View parent = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main, null);
        // Shown against the right edge, shifted down by 500 pixels.
        popupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 500);
        // Dims the whole activity window until the dismiss listener sets alpha back to 1.
        backgroundAlpha(0.5f);//0.0-1.0
        popupWindow.setOnDismissListener(new popupDismissListener());//pop关闭事件监听器

        // Returns false, so this listener consumes no touch.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * 设置窗口背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha)
    {
        // The changed alpha takes effect only once the attributes are written back with
        // setAttributes, and it covers the whole activity window, not just this fragment.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Restores full opacity whenever the brand panel closes, whether by a button or a touch.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Loads one page of goods for category id with brand filter brandId and sort code Sorting
     * (this parameter hides the field). Page 1 replaces goodslist and later pages append. The
     * answer finishes the shared mrefreshLayout and refreshes the shared adapter of the selected
     * page, so a tab must have been selected first.
     */
    private void addGoods(String brandId, int Sorting,String id, int ipage,int position) {
        intIsmember.clear();
        MLog.i("筛选pinpaiid",brandId);
        MLog.i("销量价格",String.valueOf(Sorting));
        MLog.i("id",id);
        MLog.i("分页", String.valueOf(ipage));
        // Emptying and notifying before the request makes the list go blank at once instead of
        // showing the old goods while waiting.
        if(ipage==1){
            goodslist.clear();
            adapter.notifyDataSetChanged();
            MLog.i("第一页id",id);
        }
        // xaj carries the sort code and page the 1-based page number, both as strings.
        OkHttpUtils.post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/goodsType")
                .addParams("token", token)
                .addParams("brandid", brandId)
                .addParams("catid", id)
                .addParams("xaj", "" + Sorting)
                .addParams("page", "" + ipage)
                .build().execute(new StringCallback() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The dialog field is replaced on each call; an error dismisses it only under the
                // same flag.
                if(showLoading){
                    dialog= new LoadingDialog(getActivity()).setMessage("正在加载...");
                    dialog.show();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                if(showLoading){
                    dialog.dismiss();
                }
                // Stops whichever indicator started the call, refresh for page 1 and load-more for
                // later pages, after a 500 ms delay.
                if(ipage==1){
                    mrefreshLayout.finishRefresh(500);
                }else{
                    mrefreshLayout.finishLoadMore(500);
                }
                ToastUtil.showToastByThread(getActivity(), "error网络连接失败,请检查网络!",Toast.LENGTH_SHORT);
            }
            @Override
            public void onResponse(String response) {
                MLog.i("商品", "onResponse: " + response);
                NewHotEntity newHotEntity = JsonUtils.stringToObject(response, NewHotEntity.class);
                // errno 0 means success; any other value shows the server's message.
                if (newHotEntity.getErrno() == 0){
                    intIsmember.add(newHotEntity.getIsmember());
                    if(showLoading){
                        dialog.dismiss();
                    }
                    // Reports the name of the selected second-level row with type "3" on every
                    // successful answer.
                    click(title_list.get(selectedTab).getTwocat().get(selectedTwocat).getCatNames(),"3");
                    MLog.i("002", ""+newHotEntity);
                    MLog.i("001", ""+newHotEntity.getData());
                    // An empty answer for page 2 or later marks the end and leaves page unchanged,
                    // so the next load-more asks for the same page. Example: pages 1 and 2 came
                    // back full, so page is 3; an empty page 3 shows the toast and page stays 3.
                    if(newHotEntity.getData().size()==0&&ipage>1){
                        ToastUtil.showToastByThread(getActivity(),"没有更多商品了",Toast.LENGTH_SHORT);
                    }else{
                        for (int i = 0; i < newHotEntity.getData().size(); i++) {
                            goodslist.add(newHotEntity.getData().get(i));
                        }
                        // Also runs for page 1, so after a refresh page becomes 2 and load-more
                        // then asks for page 2.
                        page++;
                    }
                    if (goodslist != null) {
                        scartids.clear();
                        scartids.add(id);
                        // Finishes the same indicator that started the call: refresh for page 1,
                        // load-more otherwise.
                        if(ipage==1){
                            adapter.notifyDataSetChanged();
                            mrefreshLayout.finishRefresh(500);  //刷新完成
                        }else{
                            adapter.notifyDataSetChanged();
                            mrefreshLayout.finishLoadMore(500);
                        }

                        // During a jump the answer is emptied right after the adapter is notified.
                        // Example: onEvent set catsid 2 with clearNextAnswer true; the list goes
                        // blank, the empty list then turns clearing off and drops catsids, and the
                        // next answer is kept.
                        if(catsid!=-1&&clearNextAnswer){
                            goodslist.clear();
                        }
                        // Any empty list, whether cleared above or returned empty, ends the jump,
                        // so later refresh and load-more use the first row.
                        if(goodslist.size()==0){
                            clearNextAnswer=false;
                            catsids=-1;
                        }

                    }
                }else{
                    dialog.dismiss();
                    if(ipage==1){
                        mrefreshLayout.finishRefresh(500);
                    }else{
                        mrefreshLayout.finishLoadMore(500);
                    }
                    ToastUtil.showToastByThread(getActivity(), newHotEntity.getMessage(),Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /*
    * 获取筛选数据
    * */
    private void pinpaiHttp(final int tabposition, final int position) {
        // Fetches the brands of row position in tab tabposition, then opens the filter panel with
        // them; when errno is not 0, no panel opens.
        OkHttpUtils.post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/pinpai")
                .addParams("token", token)
                .addParams("pid", title_list.get(tabposition).getTwocat().get(position).getCatIds())
                .build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                if(showLoading){
                    dialog= new LoadingDialog(getActivity()).setMessage("正在加载...");
                    dialog.show();
                }
            }
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                ToastUtil.showToastByThread(getActivity(), "网络连接失败,请检查网络!",Toast.LENGTH_SHORT);
            }
            @Override
            public void onResponse(String response) {
                MLog.i("pinpai+response", response);
                Filter filter = JsonUtils.stringToObject(response, Filter.class);
                // The dialog is closed whether or not the answer succeeded.
                dialog.dismiss();
                if (filter.getErrno() == 0) {
                    // A new list on each call, so the panel shows only this row's brands.
                    filterdata = new ArrayList<>();
                    for (int i = 0; i < filter.getData().size(); i++) {
                        filterdata.add(filter.getData().get(i).getBrandName());
                        // Example: brand names A and B with ids 7 and 9 give filterdata [A, B] and
                        // filtermap A→7, B→9.
                        filtermap.put(filter.getData().get(i).getBrandName(), filter.getData().get(i).getBrandId());
                    }
                    // The panel opens only after the answer arrives, for the tab and row the
                    // request was made for.
                    initPopupWindow(tabposition, position);
                }
            }
        });
    }

    /**
     * Inflates one page per category, makes those views the pager's pages and links the tabs. The
     * array has 64 slots, so these loops hold only while there are at most 64 categories.
     */
    private void addContent() {//设置数据
        views = new View[16 * 4];
        for (int i = 0; i < title_list.size(); i++) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.viewpager_sort, null);
            views[i] = view;
        }
        pagerList = new ArrayList<>();
        for (int i = 0; i < title_list.size(); i++) {
            pagerList.add(views[i]);
        }
        MiaoShaPagerAdapter adapter = new MiaoShaPagerAdapter();
        // setupWithViewPager then builds one tab per page from getPageTitle.
        vp_main.setAdapter(adapter);
        // 将tabLayout与ViewPager连起来
        tl_main.setupWithViewPager(vp_main);
    }
    /**
     * Finds the tab bar and pager and keeps them in step; it must run before any classify answer
     * arrives, since that answer uses tl_main and vp_main.
     */
    public void init() {
        tl_main = (TabLayout) view.findViewById(R.id.tl_main);
        vp_main = (ViewPager) view.findViewById(R.id.vp_main);
        // 给ViewPager加入一个ViewPager的事件监听器
        vp_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager selects the matching tab, which runs onTabSelected and rebinds
                // that page.
                tl_main.getTabAt(position).select();
                // Each page change re-arms clearing for a pending jump.
                clearNextAnswer=true;
                // A page other than the jump target drops the pending jump, so leaving the target
                // tab forgets it.
                if(catsid!=position){
                    catsid=-1;
                    catsids=-1;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 消息订阅
     * @param string
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shuaxin(String string) {
        // EventBus delivers every posted String both here and to onEvent. Only "addgocart" acts
        // here: on the main thread it reloads page 1 of the current row with default sort and the
        // current brand filter.
        if (string.equals("addgocart")) {
            addGoods(pinpaiid,0, title_list.get(selectedTab).getTwocat().get(selectedTwocat).getCatIds(),1,0);
        }
    }

    /**
     * 跳转数据
     */
    @Subscribe
    public void onEvent(String string){
        // Without a threadMode this runs on the posting thread. Jump events have the form
        // catId!subId: data[0] is matched against first-level ids and data[1] against the
        // second-level ids of that category only. Example: "5!17", where tab 2 holds cat 5 and its
        // fourth row holds sub 17, sets catsid 2 and catsids 3.
        if(string.contains("!")) {
            MLog.i("跳转数据", string);
            String[] data = string.split("!");
            // Reset first, so an event naming unknown ids leaves no pending jump.
            catsid=-1;
            catsids=-1;
            for (int n = 0; n < title_list.size(); n++) {
                // Compared with equals, so ids must match as exact strings.
                if (title_list.get(n).getCatId().equals(data[0])) {
                    catsid=n;
                    for (int j = 0; j < title_list.get(n).getTwocat().size(); j++) {
                        // If several rows match, the last one wins.
                        if(title_list.get(n).getTwocat().get(j).getCatIds().equals(data[1])){
                            catsids=j;
                        }
                    }
                }
            }
            if (catsid != -1) {
                // the first of the two answers that a change of tab brings is cleared; the shown tab brings one
                clearNextAnswer = tl_main.getSelectedTabPosition() != catsid;
                // select() runs onTabSelected at once, which creates a new vplistada, so the
                // highlight below goes to that new adapter; on the already-shown tab the old
                // adapter stays.
                tl_main.getTabAt(catsid).select();
                // If only the category matched, catsids is -1 and the highlight is set to -1.
                vplistada.SetSelectedPosition(catsids);
                vplistada.notifyDataSetInvalidated();
                dialog.dismiss();
            }
        }
    }
    /**
     * Unregisters, so events posted after the view is gone do not reach these handlers.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);//注销订阅者
    }

    /*
     * 用户分类统计
     * */
    public void click(String name, String leixing) {
        // Posts a usage record of a category name and a type code; the answer is only logged, and
        // a failure shows the network toast.
        MLog.i("name--12",name);
        MLog.i("type--12",leixing);
        OkHttpUtils.post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/clickrRecord")
                .addParams("token",token)
                .addParams("name",name)
                .addParams("type",leixing)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToastByThread(getActivity(), "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
            }
            @Override
            public void onResponse(String response) {
                MLog.i("click---onResponse",response);
            }
        });
    }
    /**
     * Drops a full-width panel under view with one label per name in data. Tapping label i selects
     * tab i, so data must follow title_list order as one_sort does.
     */
    public void showSortPopupWindow(View view, List<String> data) {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_one_sort, null);

        // Focusable, so the panel takes touches and the back key.
        final PopupWindow sortpopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        FlowLayout container = (FlowLayout) popupView.findViewById(R.id.flowlayout);

        for (int i = 0; i < data.size(); i++) {
            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.search_lable_tv, container, false);
            tv.setText(data.get(i));
            // A final copy, so each click handler keeps its own index.
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Selecting the tab runs onTabSelected, which moves the pager and loads
                        // that category.
                        tl_main.getTabAt(finalI).select();
                    sortpopupWindow.dismiss();
                   iv_arrow.setBackgroundResource(R.mipmap.arrow_d);
                }
            });
            container.addView(tv);
        }
        // A background together with setOutsideTouchable(true) lets a touch outside the panel
        // dismiss it.
        sortpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        sortpopupWindow.setOutsideTouchable(true);
        // Any touch resets the arrow to point down, and returning false leaves the touch to the
        // window, including the outside-touch dismissal.
        sortpopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                iv_arrow.setBackgroundResource(R.mipmap.arrow_d);
                return false;
            }
        });
        // Shown directly below the view that was tapped.
        sortpopupWindow.showAsDropDown(view);
    }

}
