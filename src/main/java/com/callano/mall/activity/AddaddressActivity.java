/*
 * Form screen that creates a new shipping address on the server. onCreate reads the token and user
 * id from the "token" preferences, binds the views, then fetches region data. The region row only
 * gains a click listener once that fetch succeeds. Its popup fills the shown region text plus the
 * province, city and area ids that save sends. Save checks phone, name, region and detail in turn,
 * posts the form with the default flag taken from the switch, and finishes when errno is "0".
 */
package com.callano.mall.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.ielse.view.SwitchView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.callano.mall.ChangeAddressPopwindow;
import com.callano.mall.R;
import com.callano.mall.entity.City;
import com.callano.mall.entity.LoginReturnMassages;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.ToastUtil;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddaddressActivity extends BaseActivity {

    private LinearLayout back;
    private SwitchView sv_button;
    private SharedPreferences token_sp;
    /**
     * Empty string when no token has been saved; sent as-is with the save request.
     */
    private String stoken;
    private String userid;
    private RelativeLayout xxdz_rl;
    private TextView xxdz_tv;
    private TextView save;
    private EditText et_username;
    private EditText et_userphone;
    private EditText et_address;
    /**
     * Region data parsed by the cityjson callback and handed to each new popup.
     */
    City city;
    /**
     * Sent as isdefault: "1" when the switch is on, "0" when off; starts at "1" to match the
     * switch being opened in bindview.
     */
    private String selected = "1";
    /**
     * Ids looked up from the popup's hashId map; they stay null until a region has been picked.
     */
    private String s_province;
    private String s_city;
    private String s_area;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = null;
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        token_sp = getSharedPreferences("token", MODE_PRIVATE);
        stoken = token_sp.getString("TOKEN", "");
        userid = token_sp.getString("USERID", "");
        // bindview must come first because the region callback attaches its listener to xxdz_rl
        // and writes into xxdz_tv, both found here.
        bindview();

        cityjson();
    }

    private void bindview() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_username = (EditText) findViewById(R.id.et_username);
        et_userphone = (EditText) findViewById(R.id.et_userphone);
        xxdz_rl = (RelativeLayout) findViewById(R.id.xxdz_rl);
        xxdz_tv = (TextView) findViewById(R.id.xxdz_tv);
        et_address = (EditText) findViewById(R.id.et_address);
        sv_button = (SwitchView) findViewById(R.id.sv_button);
        // Starts on so the visible state agrees with selected's initial "1".
        sv_button.setOpened(true);
        sv_button.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // The listener applies the new state itself and records the matching flag.
                view.toggleSwitch(true);
                selected = "1";
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
                selected = "0";
            }
        });
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = et_username.getText().toString();
                String userphone = et_userphone.getText().toString();
                String useraddress = xxdz_tv.getText().toString();
                String detailAddress = et_address.getText().toString();
                // Checks run in this order and stop at the first failure, so an entirely empty
                // form reports the phone error.
                if (!isPhone(userphone)) {
                    ToastUtil.showToastByThread(AddaddressActivity.this, "请填写正确手机号", Toast.LENGTH_SHORT);
                    return;
                } else if (username.equals("")) {
                    ToastUtil.showToastByThread(AddaddressActivity.this, "收件人不能为空", Toast.LENGTH_SHORT);
                    return;
                } else if (useraddress.equals("")) {
                    ToastUtil.showToastByThread(AddaddressActivity.this, "请选择所在地区", Toast.LENGTH_SHORT);
                    return;
                } else if (detailAddress.equals("")) {
                    ToastUtil.showToastByThread(AddaddressActivity.this, "详细地址不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                if (isPhone(userphone) && !username.equals("") && !userphone.equals("") && !useraddress.equals("") && !detailAddress.equals("")) {
                    // province, city and area carry the ids picked in the popup, while useraddress
                    // carries the typed detail text rather than the region text shown in xxdz_tv.
                    OkHttpUtils
                            .post()
                            .url("https://203.0.113.1/newcaiba/index.php/home/index427/addAddress")
                            .addParams("token", stoken)
                            .addParams("userId", userid)
                            .addParams("userName", username)
                            .addParams("userPhone", userphone)
                            .addParams("province", s_province)
                            .addParams("city", s_city)
                            .addParams("area", s_area)
                            .addParams("isdefault", selected)
                            .addParams("useraddress", detailAddress)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    ToastUtil.showToastByThread(AddaddressActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.i("保存是否成功", response);
                                    // The server's message is shown whatever errno is; the screen
                                    // only closes on errno "0", so a rejected save keeps the form
                                    // filled.
                                    LoginReturnMassages messages = JsonUtils.stringToObject(response, LoginReturnMassages.class);
                                    ToastUtil.showToastByThread(AddaddressActivity.this, messages.getMessage(), Toast.LENGTH_SHORT);
                                    if (messages.getErrno().equals("0")) {
                                        finish();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * On a network error nothing is shown and the region row gets no listener, so a region cannot
     * be chosen and save stops at the region check.
     */
    private void cityjson() {
        OkHttpUtils.post()
                .url("https://203.0.113.1/newcaiba/index.php/home/index427/city")
                .addParams("", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("城市json", response);
                        city = JsonUtils.stringToObject(response, City.class);
                        // errno is compared as a number here, unlike the string comparison in the
                        // save callback.
                        if (city.getErrno() == 0) {
                            xxdz_rl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(AddaddressActivity.this, city,
                                            "北京市", "北京市", "东城区");
                                    mChangeAddressPopwindow.showAtLocation(xxdz_tv,
                                            Gravity.BOTTOM, 0, 0);
                                    mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {

                                        @Override
                                        public void onClick(String province, String city,
                                                            String area, HashMap<String, String> hashId) {
                                            xxdz_tv.setText(province + city + area);
                                            // hashId is keyed by concatenated names. For example,
                                            // province "北京市", city "北京市" and area "东城区" are looked
                                            // up as "北京市", "北京市北京市" and "北京市北京市东城区".
                                            s_province = hashId.get(province);
                                            s_city = hashId.get(province + city);
                                            s_area = hashId.get(province + city + area);
                                        }
                                    });
                                }
                            });
                        } else {
                            ToastUtil.showToastByThread(AddaddressActivity.this, city.getMessage(), Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                });
    }

    /**
     * 手机号验证
     *
     * @param str
     * @return 验证通过返回true
     */
    public static boolean isPhone(String str) {
        // matches() needs the whole string to fit: 11 digits, a leading 1, then 3–9. So
        // "13812345678" passes, while "12812345678" and " 13812345678" fail.
        Pattern p1 = Pattern.compile("[1][3456789]\\d{9}");
        Matcher m = p1.matcher(str);
        return m.matches();

    }
}
