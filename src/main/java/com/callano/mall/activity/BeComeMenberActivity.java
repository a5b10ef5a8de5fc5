/*
 * Lets a signed-in user choose a monthly, quarterly or yearly membership and start paying for it.
 * onCreate reads the saved token, binds the views and then requests the three prices. The period
 * check boxes and the pay button get their click listeners only when that price reply has errno 0.
 * A pay tap chains two requests: the first creates an order from buytype and the note text, and
 * the second asks for a payment link for that order's id. When the link arrives, YiBaoActivity
 * opens with it and this screen closes.
 */
package com.callano.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.entity.MemberPay;
import com.callano.mall.entity.MemberPrice;
import com.callano.mall.entity.MemberSendPay;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/*
 * 开通会员界面
 */
public class BeComeMenberActivity extends BaseActivity {

    /**
     * Optional note typed by the user; its text goes out as the "txt" parameter of the order
     * request.
     */
    private EditText et_beizhu;
    /**
     * Preferences file named "token", read once in onCreate.
     */
    private SharedPreferences token_sp;
    /**
     * Saved TOKEN value, or an empty string when none was stored; every request on this screen
     * sends it.
     */
    private String token;
    private LinearLayout back;
    /**
     * Labels for the three period options, filled with a name and price once the price reply
     * arrives.
     */
    private TextView tv_monthly,tv_quarterly,tv_year;
    private Button bt_pay;
    /**
     * The three period boxes act as one single-choice group, and cb_yibao is the payment-method
     * box.
     */
    private CheckBox cb_monthly,cb_quarterly,cb_year,cb_yibao;
    /**
     * Two labels that both show the price of the currently chosen period.
     */
    private TextView tv_jine1,tv_jine2;
    /**
     * Starts at "1" to match the monthly price shown first; each period box's listener overwrites
     * it, and the pay tap sends it as "type".
     */
    private String buytype = "1";//购买周期，1:月年费，2：季年费，3：年年费

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_becomemenber);

        // Private preferences file shared by screens that read the login token.
        token_sp = getSharedPreferences("token", Context.MODE_PRIVATE);
        token = token_sp.getString("TOKEN", "");

        // bindView has to run first, because the price callback writes into the views it looks up.
        bindView();
        memberPriceOkHttp();
    }

    /**
     * Created anew on each pay tap; it is kept as a field so the nested request callbacks can
     * dismiss it.
     */
    private LoadingDialog dialog;

    /**
     * Looks up the views and wires the back button and the payment-method box; the period boxes
     * and the pay button are wired later, in the price callback.
     */
    private void bindView() {

        back = ((LinearLayout) findViewById(R.id.back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_pay = ((Button) findViewById(R.id.bt_pay));
        et_beizhu = ((EditText) findViewById(R.id.et_beizhu));

        tv_jine1 = ((TextView) findViewById(R.id.tv_jine1));
        tv_jine2 = ((TextView) findViewById(R.id.tv_jine2));
        tv_monthly = ((TextView) findViewById(R.id.tv_monthly));
        tv_quarterly = ((TextView) findViewById(R.id.tv_quarterly));
        tv_year = ((TextView) findViewById(R.id.tv_year));

        cb_monthly = ((CheckBox) findViewById(R.id.cb_monthly));
        cb_quarterly = ((CheckBox) findViewById(R.id.cb_quarterly));
        cb_year = ((CheckBox) findViewById(R.id.cb_year));
        cb_yibao = ((CheckBox) findViewById(R.id.cb_yibao));

        // A CheckBox toggles itself before this listener runs, so forcing it back to checked
        // undoes any uncheck and keeps this one payment method selected.
        cb_yibao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_yibao.setChecked(true);
            }
        });

    }

    /**
     * Unchecks all three period boxes; each period listener calls this before checking its own
     * box, so exactly one stays checked.
     */
    private void noChecked(){
        cb_monthly.setChecked(false);
        cb_quarterly.setChecked(false);
        cb_year.setChecked(false);
    }

    /*
     * 会员金额显示Okhttp
     */
    private void memberPriceOkHttp(){
        // Posts the token. On errno 0 it shows the prices and attaches the period and pay
        // listeners, all of which capture this one memberPrice reply, so the amounts shown and the
        // amounts chosen come from the same data.
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/memberPrice")
                .addParams("token",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network error only a toast appears, and the period and pay
                        // listeners stay unset.
                        ToastUtil.showToastByThread(BeComeMenberActivity.this,"会员价格显示失败!",Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.d("会员金额",response);
                        final MemberPrice memberPrice = JsonUtils.stringToObject(response,MemberPrice.class);
                        if (memberPrice.getErrno()==0){
                            // Each label shows a name and price; for example, a monthly price of
                            // 30 gives "月度会员 (¥30)".
                            tv_monthly.setText("月度会员 ("+"¥"+memberPrice.getData().getMonthsMemberPrice()+")");
                            tv_quarterly.setText("季度会员 ("+"¥"+memberPrice.getData().getQuarterMemberPrice()+")");
                            tv_year.setText("年度会员 ("+"¥"+memberPrice.getData().getYearMemberPrice()+")");

                            // Both totals start at the monthly price, matching the default buytype
                            // "1".
                            tv_jine1.setText("¥"+memberPrice.getData().getMonthsMemberPrice());
                            tv_jine2.setText("¥"+memberPrice.getData().getMonthsMemberPrice());

                            // Choosing monthly clears the other boxes, shows the monthly price in
                            // both totals and sets buytype to "1".
                            cb_monthly.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    noChecked();
                                    cb_monthly.setChecked(true);
                                    tv_jine1.setText("¥"+memberPrice.getData().getMonthsMemberPrice());
                                    tv_jine2.setText("¥"+memberPrice.getData().getMonthsMemberPrice());
                                    buytype = "1";
                                }
                            });

                            // Same pattern for quarterly, with buytype "2".
                            cb_quarterly.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    noChecked();
                                    cb_quarterly.setChecked(true);
                                    tv_jine1.setText("¥"+memberPrice.getData().getQuarterMemberPrice());
                                    tv_jine2.setText("¥"+memberPrice.getData().getQuarterMemberPrice());
                                    buytype = "2";
                                }
                            });

                            // Same pattern for yearly, with buytype "3".
                            cb_year.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    noChecked();
                                    cb_year.setChecked(true);
                                    tv_jine1.setText("¥"+memberPrice.getData().getYearMemberPrice());
                                    tv_jine2.setText("¥"+memberPrice.getData().getYearMemberPrice());
                                    buytype = "3";
                                }
                            });

                            // Each tap starts a new order request using whatever buytype and note
                            // are current at that moment.
                            bt_pay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The loading dialog covers both chained requests.
                                    dialog = new LoadingDialog(BeComeMenberActivity.this).setMessage("正在加载...");
                                    dialog.show();
                                    // First request: creates the order for the chosen period and
                                    // note.
                                    OkHttpUtils
                                            .post()
                                            .url("https://203.0.113.10/newcaiba/index.php/home/index427/memberBuy")
                                            .addParams("token",token)
                                            .addParams("type",buytype)
                                            .addParams("txt",et_beizhu.getText().toString())
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Request request, Exception e) {
                                                    dialog.dismiss();
                                                    ToastUtil.showToastByThread(BeComeMenberActivity.this,"提交失败!",Toast.LENGTH_SHORT);
                                                }

                                                @Override
                                                public void onResponse(String response) {
                                                    MLog.d("会员支付",response);
                                                    final MemberPay memberPay = JsonUtils.stringToObject(response,MemberPay.class);
                                                    // Only a successful order reply goes on to the
                                                    // second request, which asks for a payment link for
                                                    // the order id the reply returned.
                                                    if (memberPay.getErrno()==0){
                                                        OkHttpUtils
                                                                .post()
                                                                .url("https://203.0.113.10/newcaiba/extend/zgt-bz/php/memberSendPay.php")
                                                                .addParams("token",token)
                                                                .addParams("orderId",memberPay.getData().getOrder())
                                                                .build()
                                                                .execute(new StringCallback() {
                                                                    @Override
                                                                    public void onError(Request request, Exception e) {
                                                                        dialog.dismiss();
                                                                        ToastUtil.showToastByThread(BeComeMenberActivity.this,"获取链接失败!",Toast.LENGTH_SHORT);
                                                                    }

                                                                    @Override
                                                                    public void onResponse(String response) {
                                                                        MLog.d("支付链接",response);
                                                                        // Dismissed before parsing, so the dialog closes
                                                                        // whether or not the link request succeeded.
                                                                        dialog.dismiss();
                                                                        MemberSendPay memberSendPay = JsonUtils.stringToObject(response,MemberSendPay.class);
                                                                        if (memberSendPay.getErrno()==0){
                                                                            // Passes the link as "data" and the order id as
                                                                            // "OrderId", then finishes so Back does not return
                                                                            // to this screen.
                                                                            Intent it = new Intent(BeComeMenberActivity.this,YiBaoActivity.class);
                                                                            it.putExtra("data",memberSendPay.getData());
                                                                            it.putExtra("OrderId",memberPay.getData().getOrder());
                                                                            startActivity(it);
                                                                            finish();
                                                                        }else {
                                                                            // Server message from the link request.
                                                                            ToastUtil.showToastByThread(BeComeMenberActivity.this,memberSendPay.getMessage(),Toast.LENGTH_SHORT);
                                                                        }
                                                                    }
                                                                });
                                                    }else {
                                                        // Server message from the order request.
                                                        ToastUtil.showToastByThread(BeComeMenberActivity.this,memberPay.getMessage(),Toast.LENGTH_SHORT);
                                                    }
                                                }
                                            });
                                }
                            });
                        }else {
                            // Server message when the price request reports an error.
                            ToastUtil.showToastByThread(BeComeMenberActivity.this,memberPrice.getMessage(),Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
