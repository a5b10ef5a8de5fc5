/*
 * Shows the user's shopping cart and runs delete and checkout on the rows the user selects. cart()
 * posts the stored token to the cart-list endpoint, builds a ShopCarAdapter from the returned
 * items and switches between the filled and empty layouts. doCal() then sums the subtotals of the
 * rows the adapter marks as selected into the total text and the checkout label. Delete and
 * checkout both send the comma-joined cart ids from getSelectedIds(). Delete reloads the cart once
 * the server confirms it, while checkout routes on the server's errno code. The select-all box,
 * the labels and the fields ijiesuan and jiesantotal all share state through the adapter's
 * selection map.
 */
package com.callano.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the delegate for both refresh layouts, so a single pull-to-refresh handler reloads the
 * cart whichever layout is pulled.
 */
public class ShopCarActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    ShopCarAdapter mAdapter;
    private BGARefreshLayout mRefreshLayout;
    private LinearLayout back;
    private CheckBox checkBox, item_checkBox;
    static Double totleMoney = 0d;
    /**
     * list1 is the list handed to the adapter and is replaced by each successful cart response, so
     * the select-all loop walks the same rows the adapter shows, by adapter position.
     */
    private List<CartShop.DataBean> dataBeen = new ArrayList<CartShop.DataBean>(),list1;
    private SharedPreferences token_sp;
    /**
     * Set to the running instance in onCreate; it also serves as the Context for the layout
     * managers.
     */
    public static BaseActivity mShopCarActivity;
    private String stoken;
    private PopupWindow popupWindow;
    private TextView tv_single,shanchu;
    /**
     * Screen size in pixels, read in onCreate, so that each popup covers the whole display.
     */
    private int mWidth, mHeight;
    /**
     * Shown when the cart has items; wushangpi is shown instead when the server returns an empty
     * list.
     */
    private RelativeLayout youshangpin;
    private LinearLayout wushangpi;
    private Button qucaigou;
    private List<String> fettle;
    private Settlement settlement;
    private LoadingDialog dialog;
    private PopupWindow Frompopupwindow;
    private View view;
    private Button tv_Settlement;
    private RecyclerView rc_shopcar;
    private BGARefreshLayout mRefreshLayout_two;
    /**
     * 结算数组
     */
    private List<Settlement.DataBean> dataBeanList = new ArrayList<>();

    private static SparseArray<GoodsBean> selectedList;
    /**
     * Static, and the TextWatcher on it installs the checkout click handler, so every change to
     * the total text replaces that handler.
     */
    private static TextView tv_totle_money;
    //控制结算的次数
    int ijiesuan=0;

    /**
     * Formats to two decimal places, for example 12.5 becomes "12.50".
     */
    private static DecimalFormat decimalFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindview must run before cart() and before checkBox.setChecked, because the views those
        // use are looked up there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcar);
        // Registered here and unregistered in onDestroy, so string events reach shuaxin only while
        // the activity exists; the "eventgocarnum" post in bindview comes after this call and so
        // also reaches shuaxin, which ignores it.
        EventBus.getDefault().register(this);
        mShopCarActivity = this;
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        decimalFormat = new DecimalFormat("0.00");
        // Every request sends this token; it is an empty string when the "token" preferences file
        // has no TOKEN key.
        token_sp = ShopCarActivity.this.getSharedPreferences("token", MODE_PRIVATE);
        stoken = token_sp.getString("TOKEN", "");
        bindview();
        cart();
        caigou();
        checkBox.setChecked(true);
        initRefreshLayout();
    }

    /**
     * Wires both refresh layouts to the same delegate, each with its own view holder.
     */
    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_refresh_shopfragment);
        mRefreshLayout.setDelegate(this);
        // 首先创建一个BGARefreshViewHolder
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(ShopCarActivity.this, true);
        // 设置下拉刷新和上拉加载更多的风格
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        mRefreshLayout_two = (BGARefreshLayout) findViewById(R.id.rl_refresh_shopfragment_two);
        mRefreshLayout_two.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder_two = new BGANormalRefreshViewHolder(ShopCarActivity.this, true);
        mRefreshLayout_two.setRefreshViewHolder(refreshViewHolder_two);
    }

    /**
     * Looks up the views and attaches the back, delete, select-all and checkout handlers.
     */
    private void bindview() {
        //更新购物车数量
        EventBus.getDefault().post("eventgocarnum");
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wushangpi = (LinearLayout) findViewById(R.id.wushangpi);
        youshangpin = (RelativeLayout) findViewById(R.id.youshangpin);
        qucaigou = (Button) findViewById(R.id.qucaigou);


        item_checkBox = (CheckBox) findViewById(R.id.item_checkBox);
        shanchu = (TextView) findViewById(R.id.shanchu);
        tv_totle_money = (TextView) findViewById(R.id.tv_totle_money);
        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAdapter stays null until the first successful cart response, so delete does
                // nothing before then.
                if (mAdapter == null) {
                    return;
                }
                dialog();

            }
        });
        tv_Settlement = (Button) findViewById(R.id.tv_Settlement);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter == null) {
                    return;
                }
                // Sets every position in the adapter's selection map and each item's isCheck flag
                // ("1" or "0") to match the box, redraws the rows, and then lets doCal recompute
                // the total and the count.
                if (checkBox.isChecked() == false) {
                    for (int i = 0; i < list1.size(); i++) {
                        mAdapter.getIsSelected().put(i, false);
                        list1.get(i).setIsCheck("0");
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < list1.size(); i++) {
                        mAdapter.getIsSelected().put(i, true);
                        list1.get(i).setIsCheck("1");
                    }
                    mAdapter.notifyDataSetChanged();
                }
                doCal();

            }
        });

        // The checkout button gets its click handler only here, after the total text changes; the
        // first change is the "￥0.00" set in cart()'s response, so the button has no handler
        // before the cart loads.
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
                        // Posts the token with the selected ids, such as "12,15", and shows a
                        // loading dialog from onBefore until onAfter.
                        OkHttpUtils
                                .post()
                                .url("https://203.0.113.10/newmall/index.php/home/index427/confirmOrder")
                                .addParams("token", stoken)
                                .addParams("cartIds", getSelectedIds())
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onBefore(Request request) {
                                        super.onBefore(request);
                                        dialog = new LoadingDialog(ShopCarActivity.this).setMessage("正在加载...");
                                        dialog.show();
                                    }

                                    @Override
                                    public void onAfter() {
                                        super.onAfter();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(ShopCarActivity.this, "结算失败", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("结算", response);
                                        Settlement settlement = JsonUtils.stringToObject(response, Settlement.class);
                                        dataBeanList = settlement.getData();
                                        String errno = settlement.getErrno();
                                        // Errno "0" opens ConfirmpaymentActivity with the
                                        // Settlement as extra "intn" and "af" set to "activity".
                                        // "2" shows the message and then opens the same screen.
                                        // "3" asks through Distribution, "4" shows the Fromprice
                                        // popup, and any other code only shows the message.
                                        if (errno.equals("0")) {
                                            Intent intent = new Intent(ShopCarActivity.this, ConfirmpaymentActivity.class);
                                            intent.putExtra("intn", settlement);
                                            intent.putExtra("af", "activity");
                                            startActivity(intent);
                                        } else if (errno.equals("2")) {
                                            ToastUtil.showToastByThread(ShopCarActivity.this, settlement.getMessage(), Toast.LENGTH_SHORT);
                                            Intent intent = new Intent(ShopCarActivity.this, ConfirmpaymentActivity.class);
                                            intent.putExtra("intn", settlement);
                                            intent.putExtra("af", "activity");
                                            startActivity(intent);
                                        } else if (errno.equals("3")) {
                                            Distribution(settlement.getMessage(), settlement);
                                        } else if (errno.equals("4")) {
                                            Fromprice(settlement.getMessage());
                                        } else {
                                            ToastUtil.showToastByThread(ShopCarActivity.this, settlement.getMessage(), Toast.LENGTH_SHORT);
                                        }

                                    }
                                });

                    }
                });

            }
        });
        // Created here but not read anywhere in this class.
        selectedList = new SparseArray<>();
        rc_shopcar = (RecyclerView) findViewById(R.id.rc_shopcar);
        // A one-column grid until the first successful load, when cart() swaps in a
        // RecyclerViewNoBugLinearLayoutManager.
        rc_shopcar.setLayoutManager(new GridLayoutManager(mShopCarActivity, 1));



    }

    /**
     * Button of the empty-cart layout: it closes this screen and posts "coupon_use" for other
     * subscribers.
     */
    private void caigou() {
        qucaigou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                EventBus.getDefault().post("coupon_use");
            }
        });
    }


    /**
     * Reloads the cart. list1 is reset to an empty list before the request, so select-all loops
     * over nothing until the response arrives.
     */
    public void cart() {
        list1 = new ArrayList<CartShop.DataBean>();
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newmall/index.php/home/index427/cartList")
                .addParams("token", stoken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(ShopCarActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("购物车", response);
                        CartShop cartShop = JsonUtils.stringToObject(response, CartShop.class);
                        dataBeen = cartShop.getData();
                        MLog.i("jiexi", cartShop + "");
                        // Only errno "0" rebuilds the list; any other code leaves the old adapter
                        // in place and shows the server message.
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
                            // Resetting the total also fires the TextWatcher, which installs the
                            // checkout handler.
                            tv_totle_money.setText("￥0.00");
                            list1 = cartShop.getData();
                            rc_shopcar.setLayoutManager(new com.callano.mall.view.RecyclerViewNoBugLinearLayoutManager(mShopCarActivity));
                            // A new adapter is built on every successful load, so the selection
                            // map starts from whatever state the adapter sets up for the fresh
                            // list.
                            mAdapter = new ShopCarAdapter(ShopCarActivity.this, list1, stoken);

                            //刷新的接口
                            mAdapter.setOnCheckBoxClickListener(new ShopCarAdapter.OnCheckBoxClickListener() {
                                @Override
                                public void onClick(boolean bl) {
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
                            // Run before setAdapter so that the labels reflect the new adapter's
                            // initial selection right away.
                            doCal();


                            rc_shopcar.addItemDecoration(new SignItemDecoration(0));
                            rc_shopcar.setAdapter(mAdapter);
                        } else {
                            ToastUtil.showToastByThread(ShopCarActivity.this, cartShop.getMessage(), Toast.LENGTH_SHORT);
                        }

                    }
                });


    }

    /**
     * Resets the label to zero selected, then walks the adapter's selection map by position,
     * adding each selected row's subtotal and counting it. For example, positions 0 and 2 selected
     * with subtotals 10.5 and 4 give "￥14.50" and a count of 2. Requires mAdapter to be set.
     */
    public void doCal() {
        HashMap<Integer, Boolean> map1 = mAdapter.getIsSelected();
        tv_Settlement.setText("去结算(0)");
        double doublesjk = 0;
        int selectedCount = 0;
        for (Integer integer : map1.keySet()) {
            if (map1.get(integer)) {
                doublesjk += mAdapter.getAdatperData().get(integer).getSubtotal();
                selectedCount += 1;
                tv_Settlement.setText("去结算(" + selectedCount + ")");
                ijiesuan = selectedCount;

            }
        }

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Keeps the unformatted total so that restart, refresh and delete can show it again later.
        jiesantotal = doublesjk;
        tv_totle_money.setText("￥" + decimalFormat.format(doublesjk));
    }

    /**
     * Deletes the selected rows on the server. It is called only from the confirm button of the
     * popup built by dialog(), so popupWindow is set by then.
     */
    public void deleteGoodsFromCart() {
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newmall/index.php/home/index427/delCart")
                .addParams("token", stoken)
                .addParams("cartIds", getSelectedIds())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(ShopCarActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onResponse(String str) {
                        CartShop cartShop = JsonUtils.stringToObject(str, CartShop.class);
                        // On success it updates the cart count elsewhere, closes the popup and
                        // reloads the cart, which rebuilds the adapter and the totals.
                        if (cartShop.getErrno().equals("0")) {
                            //更新购物车数量
                            EventBus.getDefault().post("eventgocarnum");
                            ToastUtil.showToastByThread(ShopCarActivity.this, "删除成功", Toast.LENGTH_SHORT);
                            mAdapter.notifyDataSetChanged();
                            popupWindow.dismiss();
                            tv_totle_money.setText("￥0.00");
                            cart();
                        } else {
                            ToastUtil.showToastByThread(ShopCarActivity.this, cartShop.getMessage(), Toast.LENGTH_SHORT);
                        }

                    }
                });
    }

    /**
     * Joins the cart ids of the selected rows in the map's key order, then drops the trailing
     * comma. For example, ids 7 and 9 give "7,9," and then "7,9", and a single id 7 gives "7".
     * With nothing selected it returns an empty string.
     */
    public String getSelectedIds() {
        String result = "";
        HashMap<Integer, Boolean> map1 = mAdapter.getIsSelected();
        for (Integer integer : map1.keySet()) {
            if (map1.get(integer)) {
                result = result + mAdapter.getAdatperData().get(integer).getCartId() + ",";
                MLog.i("result", result);
            }
        }
        if (result.length() > 1) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Full-screen confirm popup for deleting the selected rows; the background alpha of 80 out of
     * 255 leaves it mostly see-through.
     */
    private void dialog() {
        LayoutInflater inflater = LayoutInflater.from(ShopCarActivity.this);
        View view = inflater.inflate(R.layout.pop_delete, null);
        LinearLayout ll_shouhuotime = (LinearLayout) view.findViewById(R.id.ll_shouhuotime);
        ll_shouhuotime.getBackground().setAlpha(80);
        popupWindow = new PopupWindow(view, mWidth, mHeight, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_define = (TextView) view.findViewById(R.id.tv_define);
        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request runs asynchronously, so the box and labels are set back to
                // the last known values at once; the cart() call made after a successful delete
                // recalculates them later.
                deleteGoodsFromCart();
                checkBox.setChecked(true);
                tv_Settlement.setText("去结算(" + ijiesuan + ")");
                tv_totle_money.setText("￥" + decimalFormat.format(jiesantotal));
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
     * Popup for errno "4" that shows the server message with only a cancel button. It shares the
     * Frompopupwindow field with Distribution.
     */
    private void Fromprice(String message) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.pop_qisongjia, null);
        LinearLayout ll_qisongjia = (LinearLayout) view.findViewById(R.id.ll_qisongjia);
        ll_qisongjia.getBackground().setAlpha(80);
        Frompopupwindow = new PopupWindow(view, mWidth, mHeight, true);
        Frompopupwindow.setBackgroundDrawable(new BitmapDrawable());
        Frompopupwindow.setFocusable(true);
        Frompopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView tv_select = (TextView) view.findViewById(R.id.tv_select);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_select.setText(message);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Frompopupwindow.dismiss();

            }
        });

    }

    /**
     * Popup for errno "3" that shows the server message. Confirm goes on to ConfirmpaymentActivity
     * with the same Settlement and extras as a normal checkout, and cancel just closes the popup.
     */
    private void Distribution(String message, Settlement settlement) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.pop_peisongtishi, null);
        LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        ll_main.getBackground().setAlpha(80);
        Frompopupwindow = new PopupWindow(view, mWidth, mHeight, true);
        Frompopupwindow.setBackgroundDrawable(new BitmapDrawable());
        Frompopupwindow.setFocusable(true);
        Frompopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView tv_select = (TextView) view.findViewById(R.id.tv_select);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_define = (TextView) view.findViewById(R.id.tv_define);
        tv_select.setText(message);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Frompopupwindow.dismiss();
            }
        });
        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopCarActivity.this, ConfirmpaymentActivity.class);
                intent.putExtra("intn", settlement);
                intent.putExtra("af", "activity");
                startActivity(intent);
                Frompopupwindow.dismiss();
            }
        });

    }

    /**
     * Called on the main thread for every String posted on the default bus; only "guesslike"
     * reloads the cart, and other strings such as "eventgocarnum" are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shuaxin(String shuaxin) {
        if (shuaxin.equals("guesslike")) {
            cart();
        }

    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Unformatted total from the last doCal call, shown again by restart, refresh and delete.
     */
    double jiesantotal=0;
    /**
     * Reloads the cart on return to this screen and meanwhile shows the last known count and total
     * until the response recomputes them.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        cart();
        checkBox.setChecked(true);
        tv_Settlement.setText("去结算(" + ijiesuan + ")");
        tv_totle_money.setText("￥" + decimalFormat.format(jiesantotal));

    }


    /**
     * Waits one second on a background thread, then on the main thread stops both refresh
     * indicators and reloads the cart the same way as onRestart.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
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
                tv_totle_money.setText("￥" + decimalFormat.format(jiesantotal));
            }
        }.execute();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means no further page is loaded when the user pulls up.
        return false;
    }

}
