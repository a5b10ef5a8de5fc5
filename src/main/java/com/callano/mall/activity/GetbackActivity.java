/*
 * Runs a two-step phone check for recovering a password. The code button validates the phone
 * number, posts it to the SMS endpoint and, on any reply, turns that button into a 60-second
 * countdown. The next button validates both fields and posts the phone number and code to the
 * verification endpoint. It parses the JSON reply and, when errno is "0", opens ResetpawActivity
 * with the phone number and closes this screen. The dialog field is shared by the verification
 * callbacks: onBefore creates it, and the error and response callbacks dismiss it.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.entity.LoginReturnMassages;
import com.callano.mall.utils.CountDownTimerUtils;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*修改密码，找回密码*/
public class GetbackActivity extends BaseActivity {
    private LinearLayout back;
    private EditText phone_num,et_yzm;
    private Button reg_yzm,next;
    /**
     * Stays null until the first verification request reaches onBefore, which is why onError
     * checks for null before dismissing.
     */
    private LoadingDialog dialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backpaw);
        // Must come after setContentView, because every findViewById in bindview needs the
        // inflated layout.
        bindview();
    }
    private void bindview() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phone_num = (EditText) findViewById(R.id.phone_num);
        reg_yzm = (Button) findViewById(R.id.reg_yzm);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        next = (Button) findViewById(R.id.next);
        //获取验证码
        reg_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phone_num.getText().toString();
                // The empty check comes before the format check, so a blank field gets its own
                // message rather than the wrong-format one.
                if (phone.equals("")) {
                    ToastUtil.showToastByThread(GetbackActivity.this, "手机号不能为空", Toast.LENGTH_LONG);
                } else {
                    if (isPhone(phone)) {
                        //进行网络请求获取验证码
                        OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/forgetSmss")
                                .addParams("phone", phone)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(GetbackActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);

                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("修改密码成功",response);
                                        // Starts only when a reply arrives, whatever its body; a
                                        // network error leaves the button usable at once. 60000 ms
                                        // counted down in 1000 ms steps gives 60 ticks.
                                        CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(reg_yzm, 60000, 1000);
                                        countDownTimerUtils.start();
                                    }
                                });


                    } else {
                        ToastUtil.showToastByThread(GetbackActivity.this, "请输入正确手机号", Toast.LENGTH_LONG);
                    }
                }
            }
        });
        //下一步
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phone_num.getText().toString();
                String code = et_yzm.getText().toString();
                // Checks run in a fixed order: empty phone, then empty code, then phone format.
                // Only the first failing one is reported.
                if (phone.equals("")) {
                    ToastUtil.showToastByThread(GetbackActivity.this, "手机号不能为空", Toast.LENGTH_LONG);
                } else {
                    if (code.equals("")) {
                        ToastUtil.showToastByThread(GetbackActivity.this, "验证码不能为空", Toast.LENGTH_LONG);
                    } else {
                        if (isPhone(phone)) {
                            //进行网络请求校验验证码
                            OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/forgetSmsVe")
                                    .addParams("code", code)
                                    .addParams("phone", phone)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onBefore(Request request) {
                                            // Runs before the request is sent, so the loading
                                            // dialog is visible for the whole round trip.
                                            dialog = new LoadingDialog(GetbackActivity.this).setMessage("正在加载...");
                                            dialog.show();
                                        }
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            ToastUtil.showToastByThread(GetbackActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);

                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            if (!response.equals("")) {
                                                dialog.dismiss();
                                            }
                                            // The reply is mapped onto LoginReturnMassages, and
                                            // errno is compared as the string "0", not as a
                                            // number.
                                            LoginReturnMassages forget = JsonUtils.stringToObject(response, LoginReturnMassages.class);
                                            String errno = forget.getErrno();
                                            String message = forget.getMessage();
                                            // On success, only the phone number is passed on under
                                            // "phone". Calling finish removes this screen, so
                                            // going back from the reset screen skips it.
                                            if(errno.equals("0")){
                                                MLog.i("修改密码下一步",response);
                                                Intent intent = new Intent(GetbackActivity.this, ResetpawActivity.class);
                                                intent.putExtra("phone", phone);
                                                startActivity(intent);
                                                finish();
                                            }else{
                                                // Any non-zero errno shows the server's own message
                                                // text.
                                                ToastUtil.showToastByThread(GetbackActivity.this, message,Toast.LENGTH_SHORT);

                                            }


                                        }
                                    });


                        } else {
                            ToastUtil.showToastByThread(GetbackActivity.this,"请检查手机号时候正确", Toast.LENGTH_LONG);
                        }


                    }
                }
            }
        });
    }
    /*
* 手机号码验证
* */
    public static boolean isPhone(String phone) {

        // The first digit must be 1 and the second 3 to 9, followed by nine digits. matches()
        // needs the whole string to fit, so exactly 11 digits pass. For example, "13812345678"
        // passes, while "12812345678" and "1381234567" fail.
        Pattern p = Pattern.compile("[1][3456789]\\d{9}");
        Matcher m = p.matcher(phone);

        return m.matches();

    }
}
