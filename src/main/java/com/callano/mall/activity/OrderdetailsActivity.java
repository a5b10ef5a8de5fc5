/*
 * Shows one order's details and offers the action that fits its status. onCreate reads the screen
 * size, the order id from the launching intent, and the saved token and service phone, binds the
 * views, then posts to the order-detail endpoint. The response callback fills the labels, the
 * goods list and the two bottom buttons. Depending on the status, those buttons open a cancel
 * confirmation (quxiaodingdan, then possibly showCancelOrder), start one of four payment routes,
 * confirm receipt, or open the evaluation screen. Alipay runs on a worker thread and reports back
 * through mHandler, and the customer-service call goes through a runtime permission request
 * answered in onRequestPermissionsResult.
 */
package com.callano.mall.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.callano.mall.R;
import com.callano.mall.adapter.OrderdetailsAdapter;
import com.callano.mall.entity.OrderDetail;
import com.callano.mall.entity.Shouhuoshijian;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.PayResult;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every popup here is sized to mWidth by mHeight, so each one covers the whole display, with its
 * semi-transparent content layout acting as a backdrop.
 */
public class OrderdetailsActivity extends BaseActivity {

    /**
     * Message.what value that mHandler matches to recognise the Alipay result map posted by
     * aliPay's worker thread; no other message type is sent to the handler here.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Set in bindview; bindview has to run before okhttp because the response callback writes
     * straight into these views.
     */
    private TextView tv_orderid, tv_status, tv_orderStatus, tv_username, tv_userphone, tv_address, jie_show, tv_ordertime, tv_shifu, tv_bottom_one, tv_bottom_two;
    /**
     * popupWindow holds the latest cancel confirmation from dialog(), and phonepopupWindow the
     * customer-service popup; they are fields so the anonymous click listeners can dismiss them.
     */
    private PopupWindow popupWindow, phonepopupWindow;
    /**
     * Screen size in pixels, captured once in onCreate and used as the width and height of every
     * popup.
     */
    private int mWidth, mHeight;
    private LinearLayout back;
    private RecyclerView rc_commodity;
    private OrderdetailsAdapter moAdapter;
    private TextView tv_bottom_dingdanxiaopiao;
    /**
     * Private preferences file; TOKEN is sent with every request and SERVICETEL is the number to
     * dial, both read with an empty-string default.
     */
    private SharedPreferences token;
    /**
     * orderid comes from the intent extra "id" and identifies the order for the detail,
     * confirm-receipt and cancel requests; serviceTel is shown in and dialled from the service
     * popup.
     */
    private String orderid, serviceTel;
    private TextView jine_offer;
    /**
     * Goods lines of the order from the last successful detail response, handed to
     * OrderdetailsAdapter.
     */
    private List<OrderDetail.DataBean> data;
    /**
     * Static, but rebuilt in every onCreate; the "0.00" pattern always prints two decimals, e.g. 5
     * gives "5.00" and 3.456 gives "3.46".
     */
    private static DecimalFormat dfs;
    private LoadingDialog dialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetails);
        // Built before okhttp starts so the response callback can format the coupon amount.
        dfs = new DecimalFormat("0.00");
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // The metrics of the default display give the full-screen popup size used by dialog,
        // showPopupWindow and showCancelOrder.
        wm.getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // getStringExtra returns null when the launching intent carries no "id" extra.
        orderid = getIntent().getStringExtra("id");
        MLog.d("订单ID", orderid);
        token = getSharedPreferences("token", MODE_PRIVATE);
        // When nothing is stored the number is empty, and the service popup then shows an empty
        // phone number.
        serviceTel = token.getString("SERVICETEL", "");
        // Views are looked up first; the asynchronous request is started afterwards so its
        // callback finds them assigned.
        bindview();
        okhttp();
    }

    private void bindview() {

        back = (LinearLayout) findViewById(R.id.back);
        // The back bar only closes this screen; no result is returned to the caller.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_orderStatus = (TextView) findViewById(R.id.tv_orderStatus);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_userphone = (TextView) findViewById(R.id.tv_userphone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        jie_show = (TextView) findViewById(R.id.jie_show);
        jine_offer = (TextView) findViewById(R.id.jine_offer);
        tv_ordertime = (TextView) findViewById(R.id.tv_ordertime);
        tv_shifu = (TextView) findViewById(R.id.tv_shifu);
        tv_bottom_one = (TextView) findViewById(R.id.tv_bottom_one);
        tv_bottom_two = (TextView) findViewById(R.id.tv_bottom_two);
        rc_commodity = (RecyclerView) findViewById(R.id.rc_commodity);
        // A GridLayoutManager with a span count of 1 lays the goods out as a single column, one
        // row per item.
        rc_commodity.setLayoutManager(new GridLayoutManager(this, 1));
        tv_bottom_dingdanxiaopiao = (TextView) findViewById(R.id.tv_bottom_dingdanxiaopiao);
    }


    /**
     * Posts the token and orderId to the order-detail endpoint and builds the whole screen in the
     * callback; nothing is shown until it answers.
     */
    private void okhttp() {
        OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/orderDetail")
                .addParams("token", token.getString("TOKEN", ""))
                .addParams("orderId", orderid)
                .build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network failure only a toast appears; the labels and buttons keep
                        // their layout defaults and no retry is made.
                        ToastUtil.showToastByThread(OrderdetailsActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(final String response) {
                        MLog.i("订单详情", response);
                        // Here errno is compared as the string "0", whereas the Shouhuoshijian
                        // replies below expose an int errno.
                        final OrderDetail orderDetail = JsonUtils.stringToObject(response, OrderDetail.class);
                        if (orderDetail.getErrno().equals("0")) {
                            tv_orderid.setText("订单编号:" + orderDetail.getOrderNo());
                            final String saltUrl = orderDetail.getSaltUrl();
                            // A saltUrl of "0" means there is no receipt, and the receipt button
                            // is hidden; any other value is passed as "path" to SaltUrlActivity.
                            // Visibility is set on both branches so the button state always
                            // follows the response.
                            if (!saltUrl.equals("0")){
                                tv_bottom_dingdanxiaopiao.setVisibility(View.VISIBLE);
                                tv_bottom_dingdanxiaopiao.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(OrderdetailsActivity.this,SaltUrlActivity.class);
                                        intent.putExtra("path",saltUrl);
                                        startActivity(intent);
                                    }
                                });
                            }else{
                                tv_bottom_dingdanxiaopiao.setVisibility(View.GONE);
                            }
                            // Statuses "0" to "5" each configure the labels and buttons; any other
                            // value leaves the status texts and the bottom buttons as the layout
                            // defines them.
                            String orderStatus = orderDetail.getOrderStatus();
                            // Awaiting payment: the left button asks for cancellation through
                            // dialog(), and the right button pays.
                            if (orderStatus.equals("0")) {
                                tv_status.setText("待付款");
                                tv_orderStatus.setText("订单等待付款");
                                tv_bottom_one.setText("取消订单");
                                tv_bottom_one.setBackgroundResource(R.drawable.buttonstyle_hy);
                                tv_bottom_one.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog();
                                    }
                                });
                                tv_bottom_two.setText("付款");
                                tv_bottom_two.setBackgroundResource(R.drawable.buttonstyle_hy_org);
                                tv_bottom_two.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // payFrom picks the route. "2" with a non-empty ljlpay_url
                                        // opens YiBaoActivity; "3" opens CaiYiDaiActivity even
                                        // with an empty URL; "4" with a URL passes it to aliPay as
                                        // the order string; "5" uses the fields of ljlpay_urls for
                                        // wxPay; any other case shows the missing-link toast. For
                                        // example, payFrom "2" with an empty URL falls through to
                                        // that toast.
                                        if (orderDetail.getPayFrom().equals("2") && orderDetail.getLjlpay_url().length() > 0)
                                        {
                                            Intent intent = new Intent(OrderdetailsActivity.this, YiBaoActivity.class);
                                            intent.putExtra("data", orderDetail.getLjlpay_url());
                                            intent.putExtra("OrderId", orderDetail.getOrderId());
                                            startActivity(intent);
                                            // Finishing after the launch means Back from the
                                            // payment screen does not return to this one.
                                            finish();
                                        } else if (orderDetail.getPayFrom().equals("3")) {
                                            Intent intent = new Intent(OrderdetailsActivity.this, CaiYiDaiActivity.class);
                                            intent.putExtra("data", orderDetail.getLjlpay_url());
                                            intent.putExtra("OrderId", orderDetail.getOrderId());
                                            startActivity(intent);
                                            finish();
                                        } else if (orderDetail.getPayFrom().equals("4") && orderDetail.getLjlpay_url().length() > 0) {
                                            // This screen stays open; the outcome arrives later
                                            // through mHandler.
                                            aliPay(orderDetail.getLjlpay_url());
                                        } else if (orderDetail.getPayFrom().equals("5")) {
                                            // This screen stays open, and no WeChat pay result is
                                            // handled in this class.
                                            wxPay(orderDetail.getLjlpay_urls().getAppid(), orderDetail.getLjlpay_urls().getPartnerid(), orderDetail.getLjlpay_urls().getPrepayid(), orderDetail.getLjlpay_urls().getPackageX(), orderDetail.getLjlpay_urls().getNoncestr(), orderDetail.getLjlpay_urls().getTimestamp(), orderDetail.getLjlpay_urls().getSign());
                                        } else {
                                            ToastUtil.showToastByThread(OrderdetailsActivity.this, "未获取到支付链接!", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                            } else if (orderStatus.equals("1")) {
                                tv_status.setText("待发货");
                                tv_orderStatus.setText("订单等待发货");
                                // Awaiting shipment: cancellation is offered only when payType is
                                // 0; otherwise both bottom buttons are hidden and no action is
                                // available.
                                if (orderDetail.getPayType() == 0) {
                                    tv_bottom_one.setVisibility(View.VISIBLE);
                                    tv_bottom_one.setText("取消订单");
                                    tv_bottom_one.setBackgroundResource(R.drawable.buttonstyle_hy);
                                    tv_bottom_two.setVisibility(View.GONE);
                                    tv_bottom_one.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (orderDetail.getPayType() == 0) {
                                                dialog();
                                            } else {
                                                showPopupWindow();
                                            }
                                        }
                                    });

                                } else {
                                    tv_bottom_one.setVisibility(View.GONE);
                                    tv_bottom_two.setVisibility(View.GONE);
                                }
                            } else if (orderStatus.equals("2")) {
                                // Awaiting receipt: only the right button shows, and it confirms
                                // receipt with the same token and orderId as the detail request.
                                tv_status.setText("待收货");
                                tv_orderStatus.setText("订单等待收货");
                                tv_bottom_one.setVisibility(View.GONE);
                                tv_bottom_two.setText("确认收货");
                                tv_bottom_two.setBackgroundResource(R.drawable.buttonstyle_hy_org);
                                tv_bottom_two.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MLog.d("orderid", orderid);
                                        OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/confirmReceipt")
                                                .addParams("token", token.getString("TOKEN", ""))
                                                .addParams("orderId", orderid)
                                                .build()
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onError(Request request, Exception e) {
                                                        ToastUtil.showToastByThread(OrderdetailsActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                                    }

                                                    @Override
                                                    public void onResponse(String response) {
                                                        Shouhuoshijian shouhuoshijian = JsonUtils.stringToObject(response, Shouhuoshijian.class);
                                                        // An errno of 0 closes the screen; any other value
                                                        // shows a fixed failure toast rather than the
                                                        // server's message.
                                                        if (shouhuoshijian.getErrno() == 0) {
                                                            ToastUtil.showToastByThread(OrderdetailsActivity.this, "确认收货成功", Toast.LENGTH_SHORT);
                                                            finish();
                                                        } else {
                                                            ToastUtil.showToastByThread(OrderdetailsActivity.this, "确认收货失败", Toast.LENGTH_SHORT);
                                                        }
                                                    }
                                                });
                                    }
                                });

                            } else if (orderStatus.equals("3")) {
                                // Awaiting evaluation: the screen closes and the evaluation screen
                                // opens with the order id under the key "oid".
                                tv_status.setText("待评价");
                                tv_orderStatus.setText("订单等待评价");
                                tv_bottom_one.setVisibility(View.GONE);
                                tv_bottom_two.setText("去评价");
                                tv_bottom_two.setBackgroundResource(R.drawable.buttonstyle_hy_org);
                                tv_bottom_two.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                        Intent intent = new Intent(OrderdetailsActivity.this, OrderEvaluationActivity.class);
                                        intent.putExtra("oid", orderid);
                                        startActivity(intent);
                                    }
                                });
                            } else if (orderStatus.equals("4")) {
                                // In the "4" and "5" states the right button is only greyed and
                                // relabelled; no click listener is set in these branches.
                                tv_status.setText("已评价");
                                tv_orderStatus.setText("订单已评价");
                                tv_bottom_one.setVisibility(View.GONE);
                                tv_bottom_two.setText("已评价");
                                tv_bottom_two.setTextColor(getResources().getColor(R.color.color_9));
                                tv_bottom_two.setBackgroundResource(R.drawable.buttonstyle_hy);
                            } else if (orderStatus.equals("5")) {
                                tv_status.setText("订单取消");
                                tv_orderStatus.setText("订单已取消");
                                tv_bottom_one.setVisibility(View.GONE);
                                tv_bottom_two.setText("已取消");
                                tv_bottom_two.setTextColor(getResources().getColor(R.color.color_9));
                                tv_bottom_two.setBackgroundResource(R.drawable.buttonstyle_hy);
                            }
                            // These fields are filled for every status, including unknown ones.
                            tv_username.setText("收货人: " + orderDetail.getUserName());
                            tv_userphone.setText(orderDetail.getUserPhone());
                            tv_address.setText("收货地址: " + orderDetail.getUserAddress());
                            jie_show.setText("¥" + orderDetail.getTotalMoney());
                            // coupons_amount is parsed as a double and formatted, e.g. "5" gives
                            // "-¥5.00"; a value Double.valueOf cannot parse makes it throw
                            // NumberFormatException.
                            jine_offer.setText("-¥" + dfs.format(Double.valueOf(orderDetail.getCoupons_amount())));
                            tv_ordertime.setText("下单时间:" + orderDetail.getCreateTime());
                            // The amount actually paid is shown as the server sends it, without
                            // reformatting, unlike the coupon amount.
                            tv_shifu.setText("¥" + orderDetail.getRealTotalMoney());
                            data = new ArrayList<>();
                            data = orderDetail.getData();
                            // A new adapter is built for each response, so the list always
                            // reflects the latest data.
                            moAdapter = new OrderdetailsAdapter(OrderdetailsActivity.this, data);
                            rc_commodity.setAdapter(moAdapter);
                        } else {
                            // Non-zero errno: the server's own message is shown, and the screen
                            // keeps its layout defaults.
                            ToastUtil.showToastByThread(OrderdetailsActivity.this, orderDetail.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Posts the cancel request, with the order id under the key "oid" rather than "orderId". errno
     * 0 closes the screen, errno 2 opens showCancelOrder, and errno 1 or any other value shows the
     * server's message.
     */
    private void quxiaodingdan() {
        OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/qxorder")
                .addParams("token", token.getString("TOKEN", ""))
                .addParams("oid", orderid)
                .build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(OrderdetailsActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("取消订单", response);
                        final Shouhuoshijian shouhuoshijian = JsonUtils.stringToObject(response, Shouhuoshijian.class);
                        if (shouhuoshijian.getErrno() == 0) {
                            ToastUtil.showToastByThread(OrderdetailsActivity.this, "取消订单成功", Toast.LENGTH_SHORT);
                            finish();
                        } else if (shouhuoshijian.getErrno() == 1) {
                            ToastUtil.showToastByThread(OrderdetailsActivity.this, shouhuoshijian.getMessage(), Toast.LENGTH_SHORT);
                        } else if (shouhuoshijian.getErrno() == 2) {
                            // errno 2: the server's message becomes the prompt of a second
                            // confirmation, whose confirm button calls the cancel-all endpoint.
                            showCancelOrder(shouhuoshijian.getMessage());
                        } else {
                            ToastUtil.showToastByThread(OrderdetailsActivity.this, shouhuoshijian.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }


    /**
     * Cancel confirmation. Confirm starts quxiaodingdan and dismisses the popup at once, without
     * waiting for the reply; the other button only dismisses. Each call replaces the popupWindow
     * field with a new popup.
     */
    private void dialog() {
        View contentView = LayoutInflater.from(OrderdetailsActivity.this).inflate(R.layout.
                pop_quxiaofukuan, null);
        LinearLayout ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_shouhuotime);
        // Alpha runs from 0 to 255, so 80 leaves the backdrop about 31% opaque; the screen below
        // stays visible.
        ll_popup.getBackground().setAlpha(80);
        popupWindow = new PopupWindow(contentView, mWidth, mHeight, true);
        // A non-null background drawable lets touches outside the content and the Back key dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        final TextView cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView defineView = (TextView) contentView.findViewById(R.id.tv_define);
        defineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quxiaodingdan();
                popupWindow.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread; the second
     * argument, true, asks the SDK to show its loading indicator. The result map travels back to
     * the main thread inside a Message.
     */
    public void aliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderdetailsActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // mHandler was created on the main thread, so the result is handled there and may
                // touch the UI.
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success closes the screen; every other status, user cancellation
                        // included, shows the failure toast and leaves the screen open.
                        finish();
                        ToastUtil.showToastByThread(OrderdetailsActivity.this, "支付成功", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToastByThread(OrderdetailsActivity.this, "支付失败", Toast.LENGTH_SHORT);
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Builds a PayReq from the server-prepared fields and hands it to the WeChat client; orderinfo
     * is the prepay id and Package is the package value. No signing happens here, as sign comes
     * from the server.
     */
    private void wxPay(String appid, String partnerid, String orderinfo, String Package, String noncestr, String timestamp, String sign) {
        IWXAPI api = WXAPIFactory.createWXAPI(OrderdetailsActivity.this, appid);
        // The app id is registered before sendReq, so the request is accepted for that app id.
        api.registerApp(appid);
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = orderinfo;
        req.packageValue = Package;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        // The request goes to the WeChat app; this screen stays open, and no result is received in
        // this class.
        api.sendReq(req);

    }

    /**
     * Customer-service popup that shows serviceTel and offers a call. On API 23 and above, a
     * missing CALL_PHONE permission is requested with request code 100 and the popup stays open;
     * the answer arrives in onRequestPermissionsResult.
     */
    private void showPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_out, null);
        phonepopupWindow = new PopupWindow(view, mWidth, mHeight, true);
        phonepopupWindow.setBackgroundDrawable(new BitmapDrawable());
        phonepopupWindow.setFocusable(true);   //设置PopupWindow可获得焦点
        phonepopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView textView = (TextView) view.findViewById(R.id.tv_select);
        // The message says online payments cannot be returned here and gives the service number;
        // the popup reuses the pop_out layout and relabels its buttons.
        textView.setText("在线支付暂不支持退货,请联系客服人员!" + "\n" + "电话:" + serviceTel);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        cancelView.setText("知道了");
        final TextView defineView = (TextView) view.findViewById(R.id.tv_define);
        defineView.setText("联系客服");
        defineView.setTextColor(getResources().getColor(R.color.color_main));
        defineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23, permissions are granted at install time, so the call can start
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(OrderdetailsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(OrderdetailsActivity.this, new String[]{
                                Manifest.permission.CALL_PHONE
                        }, 100);
                    } else {
                        callPhone();
                        phonepopupWindow.dismiss();
                    }
                } else {
                    callPhone();
                    phonepopupWindow.dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonepopupWindow.dismiss();

            }
        });
        LinearLayout ll_shouhuotime = (LinearLayout) view.findViewById(R.id.ll_shouhuotime);
        // Same 80-of-255 translucent backdrop as the cancel confirmation.
        ll_shouhuotime.getBackground().setAlpha(80);
    }

    /**
     * ACTION_CALL dials without the user pressing call, which needs CALL_PHONE; starting it
     * without that permission throws a SecurityException, so the check returns quietly instead.
     */
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serviceTel));
        if (ActivityCompat.checkSelfPermission(OrderdetailsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }


    /**
     * Request code 100 matches the one used in showPopupWindow. On a grant the call starts at
     * once, but the popup stays open, because only the click path dismisses it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before the first entry is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Confirmation shown when the single cancel returns errno 2. Confirm posts to the cancel-all
     * endpoint with only the token and no order id. The popup is a local variable, not a field, so
     * it does not replace popupWindow, and the listeners capture it directly.
     */
    private void showCancelOrder(String message) {
        View contentView = LayoutInflater.from(OrderdetailsActivity.this).inflate(R.layout.pop_out, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, mWidth, mHeight, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        TextView hinfView = (TextView) contentView.findViewById(R.id.tv_select);
        hinfView.setText(message);
        final TextView cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancelView.setText("取消");
        final TextView defineView = (TextView) contentView.findViewById(R.id.tv_define);
        defineView.setText("确定");
        defineView.setTextColor(getResources().getColor(R.color.color_main));
        defineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/qxallorder")
                        .addParams("token", token.getString("TOKEN", ""))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ToastUtil.showToastByThread(OrderdetailsActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onResponse(String response) {
                                MLog.i("取消所有订单", response);
                                Shouhuoshijian shouhuoshijian = JsonUtils.stringToObject(response, Shouhuoshijian.class);
                                // errno 0 closes the screen; any other value dismisses the popup
                                // and shows the server's message. The popup is dismissed on both
                                // outcomes.
                                if (shouhuoshijian.getErrno() == 0) {
                                    ToastUtil.showToastByThread(OrderdetailsActivity.this, "取消订单成功", Toast.LENGTH_SHORT);
                                    finish();
                                    popupWindow.dismiss();
                                } else {
                                    popupWindow.dismiss();
                                    ToastUtil.showToastByThread(OrderdetailsActivity.this, shouhuoshijian.getMessage(), Toast.LENGTH_SHORT);
                                }
                            }
                        });
            }
        });
        // Cancel only closes this popup; the order keeps the state the cancel request left it in.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        LinearLayout ll_shouhuotime = (LinearLayout) contentView.findViewById(R.id.ll_shouhuotime);
        // Same translucent backdrop as the other popups.
        ll_shouhuotime.getBackground().setAlpha(80);
    }


}
