/*
 * Shows an order confirmation screen built from a Settlement passed in the Intent, lets the user
 * change address, delivery time, coupons and payment method, and then submits the order and hands
 * it to the chosen payment channel. onCreate reads the Settlement and calls jiesuan, which binds
 * the views and picks a default payment method. Address and coupon changes come back as EventBus
 * strings into lingquMsg. Delivery times load in the background for showPopupWindow. Submission
 * goes dialog() then gotopayOkhttp, which branches on payFrom and relies on shared fields
 * (coupons, orderAgain, the shijian text, static orderId_pay) that earlier steps fill in.
 */
package com.callano.mall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.adapter.PayAdapter;
import com.callano.mall.adapter.PaymentAdapter;
import com.callano.mall.adapter.PopDeliveryTimeAdapter;
import com.callano.mall.entity.CaiYiDai;
import com.callano.mall.entity.CaiYiDaiDiZhi;
import com.callano.mall.entity.Settlement;
import com.callano.mall.entity.Shouhuoshijian;
import com.callano.mall.entity.YiBao;
import com.callano.mall.entity.ZhiFu;
import com.callano.mall.utils.FirstEvent;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.PayResult;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.LoadingDialog;
import com.callano.mall.view.RecyclerViewNoBugLinearLayoutManager;
import com.callano.mall.wxapi.WXpay;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提交订单
 */

public class ConfirmpaymentActivity extends BaseActivity implements PayAdapter.setChecked {
    /**
     * One field reused by the time picker, the confirm popup and the info popup; each show
     * reassigns it, so dismiss() always acts on the most recently created popup.
     */
    private PopupWindow popupWindow;
    /**
     * Screen size taken in onCreate; every popup here is created at this full width and height.
     */
    private int mWidth;//屏幕宽
    private int mHeight;//屏幕高
    private TextView shijian;//配送时间
    private TextView youhuiquan;//使用优惠券
    private TextView jifenxianjie;//使用积分抵扣
    private TextView shifukuan; //实付款
    private Button tv_Settlement;//提交订单
    private View songhuodizhi;//送货地址
    /**
     * Set to the live instance in onCreate so other classes can reach this screen; it is static,
     * so it keeps pointing at the last instance created.
     */
    public static Activity mConfirmpaymentActivity;
    private View jinruyouhuiquan;//进入优惠券

    /**
     * Written by the time popup only; the order request sends shijian's text, not this field.
     */
    String wanne_send_time = "";
    private TextView name;
    private TextView phone;
    private TextView address;
    private TextView hj;//合计
    private TextView jie_gong;//结算工
    private TextView jie_show;//结算显示
    private EditText et_remarks;
    private RecyclerView rc_shopcar;
    private PaymentAdapter mAdapter;
    /**
     * Preview list of at most the first three settlement items, fed to PaymentAdapter; the full
     * list opens via tv_ProductList.
     */
    private List<Settlement.DataBean> list = new ArrayList<>();
    /**
     * Compared against "OrderAgain" in onCreate and against "activity" after a successful offline
     * order.
     */
    private String activityfragment;//判断是来自生活馆活动还是熟食购物车的提交订单
    private SharedPreferences token_sp;

    /**
     * Read once in onCreate and sent as the token parameter of every request in this class.
     */
    private String stoken;
    /**
     * Value 0 means no method is selected; it is set by the default-selection loop in jiesuan and
     * by onSetChecked.
     */
    private int payFrom = 1;//1:现金支付，2：易宝支付，3：采易贷, 4:支付宝, 5:微信支付

    private RelativeLayout peisongshijian;//配送时间
    private LoadingDialog dialog;//提交订单对话框
    private RecyclerView rv_pay;//支付方式
    private List<Settlement.PaymentBean> payList = new ArrayList<>();
    /**
     * Parallel to payList, one entry per payment method: 1 for the selected row, 0 for the others,
     * so at most one 1 at a time.
     */
    private List<Integer> selectedList = new ArrayList<>();//记录支付方式是否被点击
    private PayAdapter mPayAdapter;//支付方式adapter
    /**
     * Forwards whatever order id was last stored in orderId_pay to the given WXpay; before any
     * WeChat or Alipay order succeeds that is the empty string.
     */
    public static void wxPay(WXpay xpay) {
        xpay.WxPay(orderId_pay);
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Static, so the static wxPay(WXpay) can read it; set only after submitOrder succeeds with
     * payFrom 4 or 5, and read again by mHandler for the success screen.
     */
    private static String orderId_pay = "";

    private TextView tv_ProductList;
    private Settlement se;
    private TextView tishi;

    /**
     * Status from the latest credit registration query: 1 lets the order proceed, 2 and 3 show the
     * info popup instead.
     */
    private int caiYiDaiStatus;
    private DecimalFormat df;
    private LinearLayout back;//返回按钮
    private String url;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map returned by payV2 in aliPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Intent intent = new Intent(ConfirmpaymentActivity.this, OrderSuccessfulActivity.class);
                        intent.putExtra("id", orderId_pay);
                        startActivity(intent);
                        finish();
                        ToastUtil.showToastByThread(ConfirmpaymentActivity.this, "支付成功", Toast.LENGTH_SHORT);
                    } else {
                        // The order already exists on the server from submitOrder, so a non-9000
                        // status only closes this screen and reports failure.
                        finish();
                        ToastUtil.showToastByThread(ConfirmpaymentActivity.this, "支付失败", Toast.LENGTH_SHORT);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmpayment);
        mConfirmpaymentActivity = this;
        // Two fixed decimals for all amounts, e.g. "12.5" is shown as "12.50".
        df = new DecimalFormat("0.00");

        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        tishi = (TextView) findViewById(R.id.tishi);

        mWidth = outMetrics.widthPixels;
        mHeight = outMetrics.heightPixels;
        // Must stay paired with the unregister in onDestroy; while registered, lingquMsg receives
        // the address and coupon strings.
        EventBus.getDefault().register(this);
        token_sp = getSharedPreferences("token", MODE_PRIVATE);
        // Falls back to an empty token when none is stored.
        stoken = token_sp.getString("TOKEN", "");
        Intent intent = getIntent();
        se = (Settlement) intent.getSerializableExtra("intn");

        activityfragment = intent.getStringExtra("af");

        // orderAgain is sent as orderAgainData on submit; it is only non-empty in the OrderAgain
        // flow.
        if (activityfragment.equals("OrderAgain")) {
            orderAgain = se.getOrderAgainData();
        } else {
            orderAgain = "";
        }
        // Caps the preview at three items: with five items only indices 0, 1 and 2 are copied.
        if (se.getData().size() > 3) {
            for (int i = 0; i < 3; i++)
                list.add(se.getData().get(i));
        } else {
            list.addAll(se.getData());
        }

        tv_ProductList = (TextView) findViewById(R.id.tv_ProductList);
        tv_ProductList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmpaymentActivity.this, ProductListActivity.class);
                // Passes the whole Settlement so the list screen can show every item, not just the
                // three-item preview.
                intent.putExtra("ProductList", se);
                startActivity(intent);
            }
        });
        jiesuan(se);


    }

    /**
     * Binds every view from the Settlement, starts the delivery-time load when enabled, fills in
     * the totals, picks the default payment method and wires the click handlers. It must run after
     * list is filled, since PaymentAdapter is built from it here.
     */
    public void jiesuan(Settlement se) {

        et_remarks = (EditText) findViewById(R.id.et_remarks);
        //控件初始化
        rc_shopcar = (RecyclerView) findViewById(R.id.rc_shopcar);
        rc_shopcar.addItemDecoration(new SignItemDecoration(0));
        rc_shopcar.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        mAdapter = new PaymentAdapter(this, list);
        rc_shopcar.setAdapter(mAdapter);
        songhuodizhi = findViewById(R.id.songhuodizhi);//送货地址
        jinruyouhuiquan = findViewById(R.id.jinruyouhuiquan);//进入优惠券

        peisongshijian = (RelativeLayout) findViewById(R.id.peisongshijian);//配送时间
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        hj = (TextView) findViewById(R.id.hj);
        jie_gong = (TextView) findViewById(R.id.jie_gong);
        shijian = (TextView) findViewById(R.id.shijian);
        youhuiquan = (TextView) findViewById(R.id.youhuiquan);
        jie_show = (TextView) findViewById(R.id.jie_show);
        jifenxianjie = (TextView) findViewById(R.id.jifenxianjie);
        shifukuan = (TextView) findViewById(R.id.shifukuan);
        tv_Settlement = (Button) findViewById(R.id.tv_Settlement);

        //是否开启了收货时间功能，0为没开启，1为开启
        if (se.getDeliveryTimeFlag() == 1) {
            peisongshijian.setVisibility(View.VISIBLE);

            //判断返回的lastDeliveryTime是否为空
            final String oldtime = (se.getLastDeliveryTime() == null ? "" : se.getLastDeliveryTime())+"oldtime";
            OkHttpUtils.post()
                    .url("https://203.0.113.10/newcaiba/index.php/home/index427/deliveryTime")
                    .addParams("token", stoken)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.showToastByThread(ConfirmpaymentActivity.this, "2网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response) {
                            MLog.i("收货时间1", response);

                            Shouhuoshijian info = JsonUtils.stringToObject(response, Shouhuoshijian.class);
                            // list_time stays null until this response arrives; showPopupWindow
                            // reads it directly.
                            list_time = new ArrayList<>();
                            list_time = info.getData();

                            //如果收货时间列表里面包含最后一次下的收货时间，
                            if (!oldtime.equals("oldtime") && response.contains(se.getLastDeliveryTime())) {
                                shijian.setText(se.getLastDeliveryTime());
                            } else {
                                shijian.setText("");
                            }
                        }
                    });
        } else if (se.getDeliveryTimeFlag() == 0) {
            peisongshijian.setVisibility(View.GONE);

        }

        // Initial values from the Settlement; lingquMsg overwrites them when another address is
        // chosen.
        name.setText("收货人: " + se.getUserName());
        phone.setText(se.getUserPhone());
        address.setText("收货地址: " + se.getUserAddress());
        hj.setText("共" + se.getGoodsNum() + "件商品  合计:");
        // The raw total string is parsed as a double before formatting, e.g. "99" is shown as
        // "99.00元".
        jie_gong.setText(df.format(Double.valueOf(se.getTotalMoney())) + "元");

        back = (LinearLayout) findViewById(R.id.back);//返回按钮
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        songhuodizhi.setOnClickListener(new View.OnClickListener() {//送货地址
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConfirmpaymentActivity.this, AddressActivity.class);
                startActivity(intent);
            }
        });


        peisongshijian.setOnClickListener(new View.OnClickListener() {//配送时间
            @Override
            public void onClick(View view) {
                showPopupWindow(view);
            }
        });


        // Picks the default method from the first enabled entry, checking positions 0, 1, 3 and 4
        // in that order. The same branch is taken on every pass, so only the matching index gets 1
        // and payFrom becomes that entry's id. If positions 0 and 1 are disabled and 3 is enabled,
        // for example, selectedList ends up [0,0,0,1,...].
        for (int i = 0; i < se.getPayment().size(); i++) {
            payList.add(se.getPayment().get(i));
            if (se.getPayment().get(0).getEnabled() == 1) {
                if (i == 0) {
                    selectedList.add(1);
                    payFrom = se.getPayment().get(i).getId();

                } else {
                    selectedList.add(0);
                }
            } else if (se.getPayment().get(0).getEnabled() != 1 && se.getPayment().get(1).getEnabled() == 1) {
                if (i == 1) {
                    selectedList.add(1);
                    payFrom = se.getPayment().get(i).getId();
                } else {
                    selectedList.add(0);
                }
            } else if (se.getPayment().get(0).getEnabled() != 1 && se.getPayment().get(1).getEnabled() != 1 && se.getPayment().get(3).getEnabled() == 1) {
                if (i == 3) {
                    selectedList.add(1);
                    payFrom = se.getPayment().get(i).getId();

                } else {
                    selectedList.add(0);
                }
            } else if (se.getPayment().get(0).getEnabled() != 1 && se.getPayment().get(1).getEnabled() != 1 && se.getPayment().get(3).getEnabled() != 1 && se.getPayment().get(4).getEnabled() == 1) {
                if (i == 4) {
                    selectedList.add(1);
                    payFrom = se.getPayment().get(i).getId();

                } else {
                    selectedList.add(0);
                }
            } else {
                // No checked position is enabled, so payFrom stays 0 and the confirm dialog
                // refuses to submit.
                payFrom = 0;
                selectedList.add(0);
            }
        }
        rv_pay = (RecyclerView) findViewById(R.id.rv_pay);
        rv_pay.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        rv_pay.setNestedScrollingEnabled(false);
        mPayAdapter = new PayAdapter(this, payList, selectedList);
        // Stable ids keep rows from being rebound by position when notifyDataSetChanged runs in
        // onSetChecked.
        mPayAdapter.setHasStableIds(true);
        rv_pay.setAdapter(mPayAdapter);


        // The deduction starts at zero, so the amount to pay equals the total until a coupon event
        // arrives.
        jie_show.setText("￥" + df.format(Double.valueOf(se.getTotalMoney())));
        jifenxianjie.setText("-￥0.00");
        shifukuan.setText("￥" + df.format(Double.valueOf(se.getTotalMoney())));


        // The coupon screen listener is attached only when coupons exist; otherwise the row shows
        // a gray notice and does nothing when tapped.
        if (se.getCouponsUser().size() == 0) {
            youhuiquan.setText("该类商品没有优惠券");
            youhuiquan.setTextColor(getResources().getColor(R.color.gray_hx));
        } else {
            jinruyouhuiquan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ConfirmpaymentActivity.this, AcailabieActivity.class);
                    intent.putExtra("data", (Serializable) se.getCouponsUser());
                    intent.putExtra("limitCouponAmount", (Serializable) se.getLimitCouponAmount());
                    startActivity(intent);
                }
            });

        }


        tv_Settlement.setOnClickListener(new View.OnClickListener() {//提交订单按钮
            @Override
            public void onClick(View view) {

                    // Checks run in order: an address id is required, then, when delivery time is
                    // enabled, a non-empty time, and only then the confirm popup opens.
                    if (se.getAddressId().length() != 0) {

                        if (se.getDeliveryTimeFlag() == 1) {//是否开启收货时间功能，0为没开启，1为开启
                            if (shijian.getText().toString().length() != 0) {
                                dialog();
                            } else {
                                ToastUtil.showToastByThread(ConfirmpaymentActivity.this, "请选择收货时间", Toast.LENGTH_SHORT);
                            }


                        } else {
                            dialog();
                        }


                    } else {
                        ToastUtil.showToastByThread(ConfirmpaymentActivity.this, "请选择收货地址", Toast.LENGTH_SHORT);
                    }


            }
        });


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lingquMsg(FirstEvent event) {

        String str = event.getMsg();
        String[] parts = str.split("-");
        if (parts.length == 4) {//地址
            name.setText(parts[0]);//收货人
            phone.setText(parts[1]);//电话
            address.setText(parts[2]);//收货地址
            // Only the address id is stored for submission; the other three parts are only
            // displayed.
            se.setAddressId(parts[3]);
        } else if (parts.length == 3) {//优惠券 积分
            // An empty coupon part falls back to "0", the same default the field starts with.
            if (parts[1].length() != 0) {
                coupons = parts[1];
            } else {
                coupons = "0";
            }
            jifenxianjie.setText("-￥" + df.format(Double.valueOf(parts[0])));
            youhuiquan.setText("-" + df.format(Double.valueOf(parts[2])));
            youhuiquan.setTextColor(getResources().getColor(R.color.youhui_red));
            // Only the first part is subtracted from the total; the third part is only displayed.
            // With total "100" and message "12.5-7-10", this shows "-￥12.50", coupons becomes "7",
            // and the amount to pay is "￥87.50".
            double deduction = Double.valueOf(parts[0]);//优惠券+积分
            double d = Double.valueOf(se.getTotalMoney()) - deduction;
            // Clamps at zero: a total of 10 with a deduction of 12.5 gives -2.5, which is shown as
            // "￥0.00".
            if (d > 0) {
                shifukuan.setText("￥" + df.format(d));
            } else {
                shifukuan.setText("￥" + df.format(0));
            }

        }


    }

    private List<Shouhuoshijian.DataBean> list_time;
    private PopDeliveryTimeAdapter popadapter;
    /**
     * Sent as couponIds on submit; "0" when no coupon was chosen.
     */
    private String coupons = "0";
    private String orderAgain;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so the bus stops holding this finished activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Opens a full-screen delivery-time picker filled from list_time, which jiesuan's request
     * loads. Choosing a time writes it to shijian, the value that is submitted.
     */
    private void showPopupWindow(View view) {

        View popView = getLayoutInflater().inflate(R.layout.pop_songtime, null);
        popupWindow = new PopupWindow(popView, mWidth, mHeight, true);
        // A background drawable is set together with focusable, so outside touches and back
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
        TextView cancelView = (TextView) popView.findViewById(R.id.tv_cancel);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel clears the chosen time, so with delivery time enabled the submit button
                // will again ask for a time.
                shijian.setText("");

                wanne_send_time = "不限时间";
                popupWindow.dismiss();
            }
        });


        LinearLayout ll_menu = (LinearLayout) popView.findViewById(R.id.ll_shouhuotime);
        // Alpha 80 out of 255 makes the menu background translucent.
        ll_menu.getBackground().setAlpha(80);


        ListView lv_list = (ListView) popView.findViewById(R.id.lv_list);
        popadapter = new PopDeliveryTimeAdapter(list_time, this);
        lv_list.setAdapter(popadapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                wanne_send_time = list_time.get(position).getDeliveryTime();

                // This placeholder entry counts as no choice and clears the field, just like
                // cancel.
                if (wanne_send_time.equals("无配送时间可选")) {
                    wanne_send_time = "不限时间";
                    shijian.setText("");
                    popupWindow.dismiss();

                } else {
                    shijian.setText(wanne_send_time);
                    popupWindow.dismiss();
                }

            }
        });
    }


    /**
     * Shows the full-screen confirm popup; confirming starts the loading dialog and routes by
     * payFrom. Methods 1, 2, 4 and 5 go straight to gotopayOkhttp, while 3 first checks the credit
     * registration status.
     */
    private void dialog() {
        View viewc = LayoutInflater.from(ConfirmpaymentActivity.this).inflate(R.layout.pop_querenzhifu, null);
        LinearLayout ll_menu = (LinearLayout) viewc.findViewById(R.id.ll_shouhuotime);
        ll_menu.getBackground().setAlpha(80);
        popupWindow = new PopupWindow(viewc, mWidth, mHeight, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(viewc, Gravity.CENTER, 0, 0);
        TextView cancelView = (TextView) viewc.findViewById(R.id.tv_cancel);
        TextView tv_define = (TextView) viewc.findViewById(R.id.tv_define);

        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Shown before branching; the payFrom 0 branch dismisses it at once, and the
                // others dismiss it in their request callbacks.
                dialog = new LoadingDialog(ConfirmpaymentActivity.this).setMessage("正在加载...");
                dialog.show();

                final String orderremarks = et_remarks.getText().toString();
                if (payFrom == 0) {
                    dialog.dismiss();

                    ToastUtil.showCenterToastByThread(ConfirmpaymentActivity.this, "请选择支付方式!", Toast.LENGTH_SHORT);


                } else if (payFrom == 1) {//当前点击了线下支付
                    gotopayOkhttp(payFrom, orderremarks);

                } else if (payFrom == 2) {

                    gotopayOkhttp(payFrom, orderremarks);

                } else if (payFrom == 3) {


                    // Queries the credit registration status first; only status 1 goes on to
                    // submit the order.
                    OkHttpUtils.post()
                            .url("https://203.0.113.10/newcaiba/index.php/home/index427/registerquery_ljlpay")
                            .addParams("token", stoken)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    dialog.dismiss();
                                    ToastUtil.showToastByThread(ConfirmpaymentActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);

                                }

                                @Override
                                public void onResponse(String response) {
                                    dialog.dismiss();


                                    MLog.i("response+采易贷", response);
                                    CaiYiDai caiYiDai = JsonUtils.stringToObject(response, CaiYiDai.class);
                                    caiYiDaiStatus = caiYiDai.getStatus();
                                    // A non-zero errno falls through silently, with the loading
                                    // dialog already dismissed.
                                    if (caiYiDai.getErrno() == 0) {
                                        if (caiYiDaiStatus == 2) {// 采购商资料未审核
                                            ToastUtil.showToastByThread(ConfirmpaymentActivity.this, "您的采易贷审核未通过,请等待审核", Toast.LENGTH_SHORT);
                                            tishi.setText("您的采易贷审核暂未通过,请等待审核通过");
                                            popwindow();


                                        } else if (caiYiDaiStatus == 3) {// 未填写资料
                                            ToastUtil.showToastByThread(ConfirmpaymentActivity.this, "请在我的-采易贷中注册采易贷", Toast.LENGTH_SHORT);
                                            popwindow();

                                        } else if (caiYiDaiStatus == 1) {
                                            gotopayOkhttp(payFrom, orderremarks);


                                        }


                                    }


                                }


                            });


                } else if (payFrom == 4) {//当前点击了支付宝支付
                    gotopayOkhttp(payFrom, orderremarks);

                } else if (payFrom == 5) {//当前点击了微信支付

                    gotopayOkhttp(payFrom, orderremarks);
                }


                // Runs right after the requests are issued and before any callback, so it closes
                // the confirm popup; an info popup that popwindow() opens later is not affected.
                popupWindow.dismiss();

            }
        });


        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupWindow.dismiss();

            }
        });


    }

    /**
     * 结算
     *
     * @param payFrom
     * @param orderremarks
     */
    private void gotopayOkhttp(final int payFrom, String orderremarks) {
        // Posts the order with the current address, delivery time, coupon ids, remarks and
        // orderAgain data. On errno 0 it clears the cart through EventBus and continues by method:
        // offline goes straight to the success screen, methods 2 and 3 fetch a payment URL for
        // YiBaoActivity, 4 starts Alipay, and 5 sends a WeChat request.
        OkHttpUtils.post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/submitOrder")
                .addParams("token", stoken)
                .addParams("payType", "1")
                .addParams("payFrom", payFrom + "")
                .addParams("addressId", se.getAddressId())
                .addParams("deliveryTime", shijian.getText().toString())
                .addParams("deliveryTimeFlag",se.getDeliveryTimeFlag()+"")
                .addParams("couponIds", coupons)
                .addParams("orderRemarks", orderremarks)
                .addParams("orderAgainData", orderAgain)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dialog.dismiss();
                        ToastUtil.showToastByThread(ConfirmpaymentActivity.this, "4网络连接失败,请检查网络!", Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onResponse(String response) {
                        // Branches on the final parameter captured at submit time, so changing the
                        // selection while the request is in flight does not change which path
                        // runs.
                        MLog.i(payFrom + "支付方式:", response);
                        dialog.dismiss();
                        ZhiFu bean = JsonUtils.stringToObject(response, ZhiFu.class);
                        if (bean.getErrno() == 0) {
                            if (payFrom == 1) {//当前点击了线下支付

                                // Each successful branch posts these two strings so that
                                // cart-related subscribers refresh; they are posted before payment
                                // finishes, because the order already exists.
                                EventBus.getDefault().post("eventgocarnum");//跟新购物车数量
                                EventBus.getDefault().post("addgocart");//跟新购物车

                                // Only for the "activity" origin, the product detail and cart
                                // screens are closed through their static references before the
                                // success screen opens.
                                if (activityfragment.equals("activity")) {//判断从生活馆还是购物车来的提交订单
                                    ProductDetailsActivity.mProductDetailsActivity.finish();
                                    ShopCarActivity.mShopCarActivity.finish();
                                }
                                Intent intent = new Intent(ConfirmpaymentActivity.this, OrderSuccessfulActivity.class);
                                intent.putExtra("caf", activityfragment);
                                intent.putExtra("id", bean.getData().getOrderId());
                                startActivity(intent);
                                finish();
                            } else if (payFrom == 2) {//当前点击了易宝支付


                                EventBus.getDefault().post("eventgocarnum");//跟新购物车数量
                                EventBus.getDefault().post("addgocart");//跟新购物车

                                // A second request exchanges the new order id for a payment page
                                // URL, which YiBaoActivity opens together with the order id.
                                OkHttpUtils.post()
                                        .url("https://203.0.113.10/newcaiba/extend/zgt-bz/php/sendPay.php")
                                        .addParams("token", stoken)
                                        .addParams("requestid", bean.getData().getOrderId())
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Request request, Exception e) {
                                                dialog.dismiss();
                                                ToastUtil.showToastByThread(ConfirmpaymentActivity.this, "5网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                                dialog.dismiss();
                                                MLog.i("易宝支付接口", response);
                                                YiBao bao = JsonUtils.stringToObject(response, YiBao.class);

                                                if (bao.getErrno() == 0) {

                                                    url = bao.getData();
                                                    Intent intent = new Intent(ConfirmpaymentActivity.this, YiBaoActivity.class);
                                                    intent.putExtra("data", url);
                                                    intent.putExtra("OrderId", bean.getData().getOrderId());
                                                    startActivity(intent);
                                                    finish();

                                                } else {

                                                    // On failure the server message is shown and this
                                                    // screen stays open, so the user can submit again.
                                                    ToastUtil.showToastByThread(ConfirmpaymentActivity.this, bao.getMessage(), Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                            } else if (payFrom == 3) {
                                EventBus.getDefault().post("eventgocarnum");//跟新购物车数量
                                EventBus.getDefault().post("addgocart");//跟新购物车


                                // Same handoff as method 2, but the URL comes from getUrl() of a
                                // different response type.
                                OkHttpUtils.post()
                                        .url("https://203.0.113.10/newcaiba/index.php/home/index427/payment_ljlpay")
                                        .addParams("token", stoken)
                                        .addParams("requestid", bean.getData().getOrderId())
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Request request, Exception e) {
                                                dialog.dismiss();
                                                ToastUtil.showToastByThread(ConfirmpaymentActivity.this, "1网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                                dialog.dismiss();
                                                CaiYiDaiDiZhi caiYiDaiDiZhi = JsonUtils.stringToObject(response, CaiYiDaiDiZhi.class);
                                                if (caiYiDaiDiZhi.getErrno() == 0) {

                                                    url = caiYiDaiDiZhi.getUrl();
                                                    Intent intent = new Intent(ConfirmpaymentActivity.this, YiBaoActivity.class);
                                                    intent.putExtra("data", url);
                                                    intent.putExtra("OrderId", bean.getData().getOrderId());
                                                    startActivity(intent);
                                                    finish();

                                                } else {

                                                    ToastUtil.showToastByThread(ConfirmpaymentActivity.this, caiYiDaiDiZhi.getMessage(), Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                            } else if (payFrom == 4) {//当前点击了支付宝支付
                                EventBus.getDefault().post("eventgocarnum");//跟新购物车数量
                                EventBus.getDefault().post("addgocart");//跟新购物车

                                // Stored before aliPay runs, because mHandler reads it to open the
                                // success screen once Alipay returns.
                                orderId_pay = bean.getData().getOrderId();
                                aliPay(bean.getData().getPaytoken());
                            } else if (payFrom == 5) {//当前点击了微信支付

                                EventBus.getDefault().post("eventgocarnum");//跟新购物车数量
                                EventBus.getDefault().post("addgocart");//跟新购物车
                                orderId_pay = bean.getData().getOrderId();
                                // Every field of the request comes from the server response; this
                                // method neither finishes the screen nor receives the payment
                                // result.
                                wxPay(bean.getData().getPaytokens().getAppid(),
                                        bean.getData().getPaytokens().getPartnerid(),
                                        bean.getData().getPaytokens().getPrepayid(),
                                        bean.getData().getPaytokens().getPackageX(),
                                        bean.getData().getPaytokens().getNoncestr(),
                                        bean.getData().getPaytokens().getTimestamp(),
                                        bean.getData().getPaytokens().getSign());
                            }
                        } else {
                            ToastUtil.showToastByThread(ConfirmpaymentActivity.this, bean.getMessage(), Toast.LENGTH_SHORT);
                        }

                    }
                });
    }


    /**
     * Shows a full-screen notice whose single button only dismisses it; used when the credit
     * status is 2 or 3.
     */
    public void popwindow() {
        View view = LayoutInflater.from(ConfirmpaymentActivity.this).inflate(R.layout.pop_jinling, null);

        popupWindow = new PopupWindow(view, mWidth, mHeight, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView iv_finish = (TextView) view.findViewById(R.id.tv_zhidaole);
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                popupWindow.dismiss();


            }
        });


    }


    /**
     * Runs Alipay's payV2 on a new thread, since it blocks until payment ends, then posts the
     * result map to mHandler with SDK_PAY_FLAG so it is handled on the main thread.
     */
    public void aliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ConfirmpaymentActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Message.what lets handleMessage ignore any other message; msg.obj carries the
                // map cast back in handleMessage.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Registers the app id from the server and sends a PayReq built field by field from the order
     * response; the app id is used both to create the API and for the request.
     */
    private void wxPay(String Appid, String Partnerid, String Prepayid, String Package, String Noncestr, String Timestamp, String Sign) {
        /**
         * 注册微信支付
         */
        IWXAPI api = WXAPIFactory.createWXAPI(this, Appid);
        api.registerApp(Appid);


        PayReq request = new PayReq();
        request.appId = Appid;
        request.partnerId = Partnerid;
        request.prepayId = Prepayid;
        request.packageValue = Package;
        request.nonceStr = Noncestr;
        request.timeStamp = Timestamp;
        request.sign = Sign;
        api.sendReq(request);
    }


    @Override
    public void onSetChecked(int i) {
        // Called by PayAdapter with a row position; payFrom takes that entry's id and only
        // position i is marked 1, e.g. i=2 in a list of five gives [0,0,1,0,0]. The adapter is
        // then redrawn.
        payFrom = se.getPayment().get(i).getId();

        for (int j = 0; j < selectedList.size(); j++) {
            if (j == i) {
                selectedList.set(j, 1);
            } else {
                selectedList.set(j, 0);
            }
        }
        mPayAdapter.notifyDataSetChanged();
    }
}
