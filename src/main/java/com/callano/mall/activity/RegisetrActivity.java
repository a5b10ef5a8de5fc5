/*
 * Registration screen: phone number, SMS code and password. The send-code button first posts the
 * phone to checkPhone. Only on errno "0" does it request an SMS, start a 60-second countdown on
 * the button and show the masked number. Every edit re-checks the three fields and replaces the
 * next button's listener. When all are filled, that listener posts to register, provided the
 * agreement box is ticked. On success it opens PerfectionInfoActivity with the phone and password.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

/**
 * Implements TextWatcher so the one afterTextChanged handler reacts to edits in all three input
 * fields.
 */
public class RegisetrActivity extends BaseActivity implements TextWatcher{
    private LinearLayout back;
    private Button next;
    private TextView zcxy;
    private TextView yzm_Tv;
    private Button reg_yzm; //获取验证码按钮
    private RelativeLayout yzm_xs; //验证码显示布局
    private EditText phoneid; //输入手机号
    private EditText et_verification;//验证码
    /**
     * Despite its name, this is the password field; its value is sent as "password".
     */
    private EditText recommend;//输入密码
    private CheckBox chebcox;
    private ImageView emptied;
    /**
     * Created in onBefore of the register request and dismissed in its callbacks.
     */
    private LoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        back = findViewById(R.id.back); //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        chebcox = findViewById(R.id.chebcox);

        next = findViewById(R.id.next);
        reg_yzm = findViewById(R.id.reg_yzm); //获取验证码按钮
        yzm_xs = findViewById(R.id.yzm_xs);//验证码显示布局
        yzm_Tv = findViewById(R.id.yzm_Tv);//验证码显示



        phoneid = findViewById(R.id.phoneid); //输入手机号
        et_verification = findViewById(R.id.et_verification);//验证码
        recommend = findViewById(R.id.recommend); //输入密码
        emptied = findViewById(R.id.emptied); //清空数据

        // The same watcher is registered on all three fields, so editing any one re-evaluates the
        // next button.
        phoneid.addTextChangedListener(this);//输入手机号
        et_verification.addTextChangedListener(this);//输入验证码
        recommend.addTextChangedListener(this);//输入密码

        emptied.setOnClickListener(new View.OnClickListener() { //清空数据
            @Override
            public void onClick(View v) {
                phoneid.setText("");
            }
        });

        zcxy = findViewById(R.id.zcxy); //注册协议
        zcxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AdvertisingActivity with a title and a local asset page as its path.
                Intent intent=new Intent(RegisetrActivity.this,AdvertisingActivity.class);
                intent.putExtra("name","用户协议");
                intent.putExtra("path","file:///android_asset/user-agreement.html");
                startActivity(intent);
            }
        });
        reg_yzm.setOnClickListener(new View.OnClickListener() { //获取验证码
            @Override
            public void onClick(View v) {
                String phoneid_yzm = phoneid.getText().toString();
                MLog.d("Initialization",phoneid_yzm);
                // The empty check comes before the regex so an empty field gets its own message
                // instead of the format error.
                if (phoneid_yzm.equals("")){
                    ToastUtil.showToastByThread(RegisetrActivity.this,"手机号不能为空", Toast.LENGTH_LONG);
                }else {

                    if (isPhone(phoneid_yzm)) {
                        OkHttpUtils.post()
                                .url("https://203.0.113.10/newcaiba/index.php/home/index427/checkPhone")
                                .addParams("phone", phoneid_yzm)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(RegisetrActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String s) {
                                        MLog.d("是否被注册1",s);
                                        LoginReturnMassages Was = JsonUtils.stringToObject(s, LoginReturnMassages.class);
                                        // Only errno "0" proceeds to the SMS request; any other
                                        // value shows the server's message and starts no
                                        // countdown.
                                        if (Was.getErrno().equals("0")){
                                            // The SMS request's result is only logged. The
                                            // countdown and masked text below are shown right
                                            // away, without waiting for it.
                                            OkHttpUtils.post()
                                                    .url("https://203.0.113.10/newcaiba/index.php/home/index427/Smss")
                                                    .addParams("phone", phoneid_yzm)
                                                    .build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onError(Request request, Exception e) {
                                                            ToastUtil.showToastByThread(RegisetrActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                                        }

                                                        @Override
                                                        public void onResponse(String s) {
                                                            MLog.d("短信接口success",s);
                                                        }
                                                    });
                                            // This cannot go out of range because isPhone already
                                            // guaranteed 11 digits. For example, "13912345678"
                                            // gives "139" and "5678", shown as "139****5678".
                                            String phone1 = phoneid_yzm.substring(0,3);
                                            String phone2 = phoneid_yzm.substring(phoneid_yzm.length()-4);
                                            // Runs for 60000 ms in 1000 ms ticks on the send-code
                                            // button.
                                            CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(reg_yzm, 60000, 1000);
                                            countDownTimerUtils.start();
                                            yzm_Tv.setText("验证码已发送到"+phone1+"****"+phone2);
                                            yzm_xs.setVisibility(View.VISIBLE);
                                            MLog.d("手机号",phone1+"****"+phone2);
                                        }else {
                                            ToastUtil.showToastByThread(RegisetrActivity.this,Was.getMessage(), Toast.LENGTH_LONG);
                                        }
                                    }
                                });



                    } else {
                        ToastUtil.showToastByThread(RegisetrActivity.this, "请检查手机号是否正确",Toast.LENGTH_LONG);
                    }
                }

            }
        });
    }
    /** 验证手机号信息 */
    public static boolean isPhone(String phone) {
        String regex = "[1][3456789]\\d{9}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable notify) {
        // The values are read at each text change and captured into the listener built below. A
        // click therefore submits the text as of the last edit.
        String sphoneid = phoneid.getText().toString();
        final String set_verification = et_verification.getText().toString();
        final String spassword =recommend.getText().toString();
        // The next button is enabled only with a valid phone, a non-empty code and a non-empty
        // password.
        if (isPhone(sphoneid) && !set_verification.equals("") && !spassword.equals("")){
            next.setBackgroundResource(R.drawable.bg_identify_code_normal);
            // A new listener replaces the previous one on every qualifying edit, so only the
            // latest captured values are ever sent.
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The agreement checkbox is checked at click time, not in the enabling
                    // condition, so an unticked box gets its own toast.
                    if (chebcox.isChecked()){
                        MLog.d("phone",sphoneid);
                        MLog.d("code",set_verification);
                        OkHttpUtils.post()
                                .url("https://203.0.113.10/newcaiba/index.php/home/index427/register")
                                .addParams("phone",sphoneid)
                                .addParams("code",set_verification)
                                .addParams("password",spassword)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onBefore(Request request) {
                                        dialog = new LoadingDialog(RegisetrActivity.this)
                                                .setMessage("正在加载...");
                                        dialog.show();
                                    }

                                    @Override
                                    public void onError(Request request, Exception e) {
                                        dialog.dismiss();
                                        ToastUtil.showToastByThread(RegisetrActivity.this,"网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                    }


                                    @Override
                                    public void onResponse(String s) {

                                        // The dialog is dismissed only for a non-empty body, then
                                        // the body is parsed either way.
                                        if (!s.equals("")){
                                            dialog.dismiss();
                                        }
                                        MLog.d("注册接口success",s);
                                        LoginReturnMassages Was = JsonUtils.stringToObject(s, LoginReturnMassages.class);
                                        String errno = Was.getErrno();
                                        String was = Was.getMessage();
                                        // On success the phone and password are passed on to the
                                        // next step, and finish removes this screen from the back
                                        // stack.
                                        if (errno.equals("0")){
                                            Intent intent = new Intent(RegisetrActivity.this,PerfectionInfoActivity.class);
                                            intent.putExtra("sphoneid",sphoneid);
                                            intent.putExtra("srecommend",spassword);
                                            startActivity(intent);
                                            finish();
                                        }else {
                                            ToastUtil.showToastByThread(RegisetrActivity.this,was, Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                    }else {
                        ToastUtil.showToastByThread(RegisetrActivity.this,"请同意用户协议", Toast.LENGTH_LONG);
                    }

                }
            });

        }else {
            // An incomplete form gets the pressed background and an empty listener. This overrides
            // any earlier active listener, so taps do nothing.
            next.setBackgroundResource(R.drawable.bg_identify_code_press);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
