/*
 * Shows the signed-in user's shopping cart, lets them select rows, keeps a running total, deletes
 * the selected rows and submits them for order confirmation. onCreateView reads the screen size
 * and the saved token, registers on EventBus and binds the views. onStart, onHiddenChanged,
 * pull-to-refresh and a "guesslike" bus event each call cart(). cart() replaces cartList, rebuilds
 * the adapter and runs doCal(), which stores the selected count and total that the lifecycle
 * callbacks display again later. getSelectedIds() turns the adapter's selection map into the
 * cartIds parameter sent by both the delete request and the confirmOrder request.
 */
package com.callano.mall.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.activity.ConfirmpaymentActivity;
import com.callano.mall.activity.MainActivity;
import com.callano.mall.adapter.ShopCarAdapter;
import com.callano.mall.entity.CartShop;
import com.callano.mall.entity.Settlement;
import com.callano.mall.shop.GoodsBean;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.LoadingDialog;
import com.callano.mall.view.RecyclerViewNoBugLinearLayoutManager;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the delegate for both refresh layouts, so a pull on either one runs the same reload;
 * loading more is never offered.
 */
public class ShoppingFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Base of every request; cartList, delCart and confirmOrder are appended to it.
     */
    private static final String SERVICE_ADDRESS = "https://203.0.113.10/newcaiba/index.php/home/index427/";
    private View view;
    private TextView shanchu;                 //删除
    private Button tv_Settlement;             //去结算
    private LoadingDialog dialog;
    private TextView tv_single;
    /**
     * popupWindow holds the delete confirmation so the delete callback can dismiss it;
     * Frompopupwindow is shared by Fromprice and Distribution, so it refers to whichever of the
     * two was shown last.
     */
    private PopupWindow popupWindow, Frompopupwindow;
    private List<String> fettle;
    private CheckBox item_checkBox;
    /**
     * Screen size in pixels, captured in onCreateView; every pop-up is sized to the whole screen
     * from these values.
     */
    private int mHeight;
    private int mWidth;
    private CheckBox checkBox;
    private LinearLayout wushangpi;
    private RelativeLayout youshangpin;
    private String stoken;
    private SharedPreferences token_sp;
    private Button qucaigou;
    /**
     * Declared static, so the field is shared at class level and holds the view bound by the most
     * recent onCreateView.
     */
    private static TextView tv_totle_money;       //总价显示
    private BGARefreshLayout mRefreshLayout;
    private BGARefreshLayout mRefreshLayout_two;
    /**
     * Rows currently shown; cart() replaces it with the server list. Its positions are the keys of
     * the adapter's selection map, which the select-all handler and getSelectedIds rely on.
     */
    private List<CartShop.DataBean> cartList = new ArrayList<>();
    private static SparseArray<GoodsBean> selectedList;
    static Double totleMoney = 0.00;                   //总钱数
    private RecyclerView rc_shopcar;                   //列表
    ShopCarAdapter mAdapter;
    private static DecimalFormat dfs;
    /**
     * Last parsed cart list; used only to decide between the empty and non-empty layouts.
     */
    private List<CartShop.DataBean> dataBeen = new ArrayList<>();
    private Settlement lls;

    private List<Settlement.DataBean> dataBeanList = new ArrayList<>();

    //数量底部
    int ijiesuan = 0;

    /**
     * Selected total from the last doCal, shown again by onStart, onHiddenChanged and refresh
     * while a new cart response is still pending.
     */
    double jiesantotal = 0.00;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Screen metrics are read once here because the pop-ups built later need a full-screen
        // width and height.
        WindowManager windowManager = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;

        view = inflater.inflate(R.layout.fragment_shopcar, null);
        dfs = new DecimalFormat("0.00");
        // Token saved in the private "token" preferences under "TOKEN", defaulting to an empty
        // string; it is sent as the token parameter of every request.
        token_sp = this.getActivity().getSharedPreferences("token", this.getActivity().MODE_PRIVATE);
        stoken = token_sp.getString("TOKEN", "");

        // Paired with the unregister in onDestroyView; while registered, shuaxin receives String
        // events on the main thread.
        EventBus.getDefault().register(this);
        // bindview must run before caigou, which attaches a listener to the qucaigou button that
        // bindview looks up.
        bindview();
        caigou();
        initRefreshLayout();
        return view;
    }

    /**
     * Both layouts get their own header holder but share this fragment as delegate.
     */
    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout)view.findViewById(R.id.rl_refresh_shopfragment);
        mRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout_two = (BGARefreshLayout)view.findViewById(R.id.rl_refresh_shopfragment_two);
        mRefreshLayout_two.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder_two = new BGANormalRefreshViewHolder(getActivity(), true);
        mRefreshLayout_two.setRefreshViewHolder(refreshViewHolder_two);
    }


    /**
     * The button on the empty-cart layout asks the host to switch sections; the cast requires the
     * host activity to be MainActivity.
     */
    private void caigou() {
        qucaigou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).setClassify();
            }
        });
    }

    /**
     * Acts only when the fragment becomes visible: it starts a reload and meanwhile shows the
     * count and total stored by the previous doCal, until the response reruns doCal.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden == false) {
            cart();
            // Calling setChecked from code does not fire the checkbox's OnClickListener, so the
            // rows are not reselected here.
            checkBox.setChecked(true);
            tv_Settlement.setText("去结算(" + ijiesuan + ")");
            tv_totle_money.setText("￥" + dfs.format(jiesantotal));
            // Broadcast on the bus; shuaxin in this class ignores it and reacts only to
            // "guesslike".
            EventBus.getDefault().post("eventgocarnum");
            super.onHiddenChanged(hidden);
        }

    }

    private void bindview() {
        EventBus.getDefault().post("eventgocarnum");
        wushangpi = view.findViewById(R.id.wushangpi);
        youshangpin = view.findViewById(R.id.youshangpin);
        qucaigou = view.findViewById(R.id.qucaigou);
        item_checkBox = view.findViewById(R.id.item_checkBox);
        shanchu = (TextView) view.findViewById(R.id.shanchu);
        tv_totle_money = (TextView) view.findViewById(R.id.tv_totle_money);
        // Delete first asks for confirmation in a pop-up; the request is sent only from its
        // confirm button.
        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog();

            }
        });
        tv_Settlement = (Button) view.findViewById(R.id.tv_Settlement);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        // The handler reads the state after the click: unchecking writes false for every position
        // and "0" for each row, checking writes true and "1". Example: with three rows, unchecking
        // gives a total of ￥0.00 and a count of 0.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked() == false) {
                    for (int i = 0; i < cartList.size(); i++) {
                        mAdapter.getIsSelected().put(i, false);
                        cartList.get(i).setIsCheck("0");
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < cartList.size(); i++) {
                        mAdapter.getIsSelected().put(i, true);
                        cartList.get(i).setIsCheck("1");
                    }
                    mAdapter.notifyDataSetChanged();
                }
                doCal();
            }
        });
        // The settle button's click listener is installed each time the total text changes, so the
        // button does nothing until the first total is set. Each install replaces the previous
        // listener, so one click still sends one request.
        tv_totle_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_Settlement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the token and the comma-joined selected cart ids; the response
                        // decides which screen or pop-up follows.
                        OkHttpUtils
                                .post()
                                .url(SERVICE_ADDRESS + "confirmOrder")
                                .addParams("token", stoken)
                                .addParams("cartIds", getSelectedIds())
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onBefore(Request request) {
                                        super.onBefore(request);
                                        // The loading dialog is created in onBefore and dismissed
                                        // in onAfter, so each request gets its own dialog.
                                        dialog = new LoadingDialog(getActivity()).setMessage("正在加载...");
                                        dialog.show();
                                    }

                                    @Override
                                    public void onAfter() {
                                        super.onAfter();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(getActivity(), "结算失败", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("结算", response);
                                        // Branching on errno: "0" opens the payment screen; "2"
                                        // shows the server message and then opens it; "3" asks for
                                        // confirmation in a pop-up first; "4" only shows a message
                                        // pop-up; any other value shows a toast.
                                        Settlement lls = JsonUtils.stringToObject(response, Settlement.class);
                                        dataBeanList = lls.getData();
                                        String errno = lls.getErrno();
                                        MLog.i("信息", errno);
                                        if (errno.equals("0")) {
                                            Intent intent = new Intent(getActivity(), ConfirmpaymentActivity.class);
                                            // The whole parsed Settlement goes under "intn", so it
                                            // must be Serializable or Parcelable; "af" carries the
                                            // marker "fragment".
                                            intent.putExtra("intn", lls);
                                            intent.putExtra("af","fragment");
                                            // Reads the first data element, so this branch expects
                                            // a non-empty data list; get(0) on an empty list would
                                            // throw.
                                            MLog.i("settlement-------", "" + lls.getData().get(0).getGoodsId());
                                            MLog.i("settlement", lls + "------------------");
                                            startActivity(intent);
                                        } else if (errno.equals("2")) {
                                            ToastUtil.showToastByThread(getActivity(), lls.getMessage(), Toast.LENGTH_SHORT);
                                            Intent intent = new Intent(getActivity(), ConfirmpaymentActivity.class);
                                            intent.putExtra("intn", lls);
                                            intent.putExtra("af","fragment");
                                            MLog.i("settlement-------", "" + lls.getData().get(0).getGoodsId());
                                            MLog.i("settlement", lls + "------------------");
                                            startActivity(intent);
                                        } else if (errno.equals("3")) {
                                            Distribution(lls.getMessage(), lls);
                                        } else if (errno.equals("4")) {
                                            Fromprice(lls.getMessage());
                                        } else {
                                            ToastUtil.showToastByThread(getActivity(), lls.getMessage(), Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                    }
                });

            }
        });

        // An adapter is created over the still-empty list so that doCal and select-all have an
        // adapter to use before the first response arrives; it is attached to the list only in
        // cart().
        selectedList = new SparseArray<>();
        rc_shopcar = view.findViewById(R.id.rc_shopcar);
        rc_shopcar.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        mAdapter = new ShopCarAdapter(getActivity(), cartList, stoken);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the register in onCreateView, so events stop once the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every String posted on the bus, on the main thread; only "guesslike" triggers a
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shuaxin(String EventCarNun) {
        if (EventCarNun.equals("guesslike")) {
            cart();
        }
    }

    /**
     * 购物车列表接口
     */
    public void cart() {
        OkHttpUtils
                .post()
                .url(SERVICE_ADDRESS + "cartList")
                .addParams("token", stoken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(getActivity(), "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("购物车aa", response);
                        CartShop cartShop = JsonUtils.stringToObject(response, CartShop.class);
                        // Kept separately from cartList; only its size decides which layout is
                        // shown.
                        dataBeen = cartShop.getData();
                        MLog.i("jiexi", "" + cartShop);

                        // Only errno "0" counts as success; an empty list shows the empty layout
                        // and hides the delete button.
                        if (cartShop.getErrno().equals("0")) {
                            if (dataBeen.size() == 0) {
                                youshangpin.setVisibility(View.GONE);
                                wushangpi.setVisibility(View.VISIBLE);
                                shanchu.setVisibility(View.GONE);
                            } else {
                                youshangpin.setVisibility(View.VISIBLE);
                                wushangpi.setVisibility(View.GONE);
                                shanchu.setVisibility(View.VISIBLE);
                            }
                            // Setting this text fires the TextWatcher, which installs the settle
                            // button's listener after each load.
                            tv_totle_money.setText("￥0.00");
                            // From here on, select-all and getSelectedIds work on the new server
                            // list.
                            cartList = cartShop.getData();
                            // A new layout manager and a new adapter are built on every load, so
                            // the selection map always belongs to the current list.
                            rc_shopcar.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity()));
                            mAdapter = new ShopCarAdapter(getActivity(), cartList, stoken);
                            // Every checkbox, plus or minus event in a row recalculates the count
                            // and total.
                            mAdapter.setOnCheckBoxClickListener(new ShopCarAdapter.OnCheckBoxClickListener() {

                                @Override
                                public void onClick(boolean isChecked) {
                                    doCal();
                                }

                                @Override
                                public void onPlusClick() {
                                    doCal();
                                }

                                @Override
                                public void onMinusClick() {
                                    doCal();
                                }
                            });
                            // Runs before setAdapter so the label and total already match the new
                            // adapter's selection map when the list appears.
                            doCal();

                            rc_shopcar.addItemDecoration(new SignItemDecoration(0));
                            rc_shopcar.setAdapter(mAdapter);
                        } else {
                            ToastUtil.showToastByThread(getActivity(), cartShop.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });

    }
    /**
     * 计算总价的方法
     */
    public void doCal() {
        // Walks the adapter's selection map and adds the subtotal of each selected position.
        // Example: {0:true, 1:false, 2:true} with subtotals 10.0, 5.0 and 2.5 gives temp 12.5 and
        // i 2, so the label shows a count of 2 and the total shows ￥12.50.
        HashMap<Integer, Boolean> isSelected = mAdapter.getIsSelected();
        /**
         * 重新计算之前先去结算（0） 这样可以在选择商品为0时候显示
         */
        tv_Settlement.setText("去结算(0)");
        double temp = 0;//临时数据
        int i = 0;
        Iterator iterator = isSelected.keySet().iterator();
        while (iterator.hasNext()) {
            Integer integer = (Integer) iterator.next();
            // The map holds Boolean values, so == true unboxes them; only positions marked true
            // are counted.
            if (isSelected.get(integer) == true) {
                temp += mAdapter.getAdatperData().get(integer).getSubtotal();
                i++;
                tv_Settlement.setText("去结算" + "(" + i + ")");
                ijiesuan = i;
            }
        }
        DecimalFormat format = new DecimalFormat("0.00");
        // Stored so the lifecycle callbacks can show this total again later.
        jiesantotal = temp;
        tv_totle_money.setText("￥" + format.format(temp));
    }

    /**
     * 刪除商品接口
     */
    public void deleteGoodsFromCart() {
        // Deletes the rows chosen in the selection map; if nothing is selected, cartIds is an
        // empty string.
        OkHttpUtils
                .post()
                .url(SERVICE_ADDRESS + "delCart")
                .addParams("token", stoken)
                .addParams("cartIds", getSelectedIds())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(getActivity(), "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        CartShop cartShop = JsonUtils.stringToObject(response, CartShop.class);
                        // On success it refreshes the badge count through the bus, closes the
                        // confirmation pop-up, resets the total and reloads the cart, which
                        // rebuilds the adapter.
                        if (cartShop.getErrno().equals("0")) {
                            ToastUtil.showToastByThread(getActivity(), "删除成功", Toast.LENGTH_SHORT);
                            EventBus.getDefault().post("eventgocarnum");
                            mAdapter.notifyDataSetChanged();
                            popupWindow.dismiss();
                            onHiddenChanged(true);
                            tv_totle_money.setText("￥0.00");
                            cart();
                        } else {
                            ToastUtil.showToastByThread(getActivity(), cartShop.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });

    }

    /**
     * 获得所有被选择的菜
     */
    public String getSelectedIds() {
        System.out.println("99999999999999999999");
        // Joins the cart ids of selected positions with commas, in the key order of the HashMap.
        // Example: positions 0 and 2 with ids 7 and 9 give "7,9," and then "7,9". With no
        // selection the result stays "".
        HashMap<Integer, Boolean> isSelected = mAdapter.getIsSelected();
        String result = "";
        Iterator iterator = isSelected.keySet().iterator();
        while (iterator.hasNext()) {
            Integer integer = (Integer) iterator.next();
            if (isSelected.get(integer) == true) {
                // The ids are looked up in cartList by the map's positions, so the map and
                // cartList must describe the same rows, as they do after cart().
                result += cartList.get(integer).getCartId() + ",";
                MLog.i("选中的cartIds", "" + result);
            }
        }
        // One selected id already yields at least two characters ("7,"), so this strips the
        // trailing comma whenever anything was selected.
        if (result.length() > 1) {
            result = result.substring(0, result.length() - 1);
        }
        System.out.println("1234_result=" + result);
        return result;
    }

    /**
     * 刪除弹窗
     */
    private void dialog() {
        // A full-screen, focusable pop-up; the background alpha of 80 out of 255 dims the screen
        // behind the content.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.pop_delete, null);
        LinearLayout ll_shouhuotime = (LinearLayout) inflate.findViewById(R.id.ll_shouhuotime);
        ll_shouhuotime.getBackground().setAlpha(80);// 弹窗背景透明度 0~255
        popupWindow = new PopupWindow(inflate, mWidth, mHeight, true);
        // A background drawable is set so the focusable pop-up can be closed by the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(inflate, Gravity.CENTER, 0, 0);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel); // 返回
        TextView tv_define = (TextView) inflate.findViewById(R.id.tv_define); // 完成
        // 完成
        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sends the delete for whatever is selected at the moment of the click.
                deleteGoodsFromCart();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows the server message for errno "4"; its only button closes the pop-up, so checkout does
     * not continue.
     */
    private void Fromprice(String message) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.pop_qisongjia, null);
        LinearLayout ll_shouhuotime = inflate.findViewById(R.id.ll_qisongjia);
        ll_shouhuotime.getBackground().setAlpha(80);// 弹窗背景透明度 0~255
        Frompopupwindow = new PopupWindow(inflate, mWidth, mHeight, true);
        Frompopupwindow.setBackgroundDrawable(new BitmapDrawable());
        Frompopupwindow.setFocusable(true);
        Frompopupwindow.showAtLocation(inflate, Gravity.CENTER, 0, 0);
        TextView tv_select = inflate.findViewById(R.id.tv_select);
        tv_select.setText(message);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Frompopupwindow.dismiss();
            }
        });
    }

    /**
     * Shows the server message for errno "3"; confirming opens the payment screen with the same
     * Settlement and extras as the errno "0" path, which is why lls is final.
     */
    private void Distribution(String message, final Settlement lls) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.pop_peisongtishi, null);
        LinearLayout ll_main = (LinearLayout) inflate.findViewById(R.id.ll_main);
        ll_main.getBackground().setAlpha(80);// 弹窗背景透明度 0~255
        Frompopupwindow = new PopupWindow(inflate, mWidth, mHeight, true);
        Frompopupwindow.setBackgroundDrawable(new BitmapDrawable());
        Frompopupwindow.setFocusable(true);
        Frompopupwindow.showAtLocation(inflate, Gravity.CENTER, 0, 0);

        TextView tv_select = (TextView) inflate.findViewById(R.id.tv_select);
        tv_select.setText(message);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Frompopupwindow.dismiss();
            }
        });
        TextView tv_define = (TextView) inflate.findViewById(R.id.tv_define);
        // 完成
        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConfirmpaymentActivity.class);
                intent.putExtra("intn", lls);
                intent.putExtra("af","fragment");
                startActivity(intent);
                Frompopupwindow.dismiss();
            }
        });
    }


    /**
     * Runs the same refresh sequence as onHiddenChanged each time the fragment starts, showing the
     * stored count and total until the new response recalculates them.
     */
    @Override
    public void onStart() {
        cart();
        checkBox.setChecked(true);
        tv_Settlement.setText("去结算(" + ijiesuan + ")");
        tv_totle_money.setText("￥" + dfs.format(jiesantotal));
        super.onStart();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The background step only sleeps one second; the UI work happens in onPostExecute, which
        // stops both refresh animations and then starts the real reload.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // 模拟网络耗时操作
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mRefreshLayout.endRefreshing();
                mRefreshLayout_two.endRefreshing();
                cart();
                checkBox.setChecked(true);
                tv_Settlement.setText("去结算(" + ijiesuan + ")");
                tv_totle_money.setText("￥" + dfs.format(jiesantotal));

                EventBus.getDefault().post("eventgocarnum");
            }
        }.execute();
    }

    /**
     * Returning false means a load-more request is never started.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
