/*
 * Edits an existing delivery address. It loads the address by its "addressid" extra and the region
 * tree from the city endpoint, and both requests start from onCreate. The save button gets its
 * listener only after the address loads, and the region picker only after the region tree loads.
 * Each responds only after its own data has arrived. The picker writes the chosen province, city
 * and area IDs into fields. On save, those fields are used only if the region text no longer
 * matches the loaded one; otherwise the address's original IDs are sent.
 */
package com.callano.mall.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.ChangeAddressPopwindow;
import com.callano.mall.R;
import com.callano.mall.entity.AddressInfo;
import com.callano.mall.entity.City;
import com.callano.mall.entity.LoginReturnMassages;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑收货地址
 */

public class EditAddressActivity extends BaseActivity {

    private LinearLayout back;
    private EditText et_addressee, et_phone, et_address;
    private TextView save, xxdz_tv;
    private RelativeLayout xxdz_rl;
    /**
     * Identifies the address both when loading it and when saving it; it comes from the launching
     * intent.
     */
    private String addressid;
    /**
     * Passed through unchanged to the save request; the screen offers no way to change it.
     */
    private String isDefault;
    private SharedPreferences token_sp;
    private String stoken;
    private String userid;
    /**
     * Region IDs from the last picker choice; they stay null until the picker is used and are read
     * only when the region text differs from the loaded address.
     */
    private String s_province, s_city, s_area;
    /**
     * Region tree from the city endpoint, handed to each new picker popup.
     */
    City city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editaddress);

        addressid = getIntent().getStringExtra("addressid");
        isDefault = getIntent().getStringExtra("isdefault");
        token_sp = getSharedPreferences("token", MODE_PRIVATE);
        stoken = token_sp.getString("TOKEN", "");
        userid = token_sp.getString("USERID", "");

        bindview();
        // The two requests run independently, so either one may finish first; each only wires its
        // own listeners.
        cityjson();
        addressidOkhttp();
    }

    private void bindview() {
        xxdz_rl = (RelativeLayout) findViewById(R.id.xxdz_rl);
        et_addressee = (EditText) findViewById(R.id.et_addressee);
        et_phone = (EditText) findViewById(R.id.et_phone);
        xxdz_tv = (TextView) findViewById(R.id.xxdz_tv);
        et_address = (EditText) findViewById(R.id.et_address);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        save = (TextView) findViewById(R.id.save);

    }


    /**
     * 保存收货地址
     *
     * @param username   收货人姓名
     * @param userPhone  收货人手机号
     * @param province   省ID
     * @param cityId     市ID
     * @param area       区ID
     * @param isDefault  是否默认
     * @param useraddress 详细地址
     */
    private void saveokhttp(String username, String userPhone, String province, String cityId, String area, String isDefault, String useraddress) {
        OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/editAddress")
                .addParams("token", stoken)
                .addParams("addressId", addressid)
                .addParams("userId", userid)
                .addParams("userName", username)
                .addParams("userPhone", userPhone)
                .addParams("province", province)
                .addParams("city", cityId)
                .addParams("area", area)
                .addParams("isDefault", isDefault)
                .addParams("useraddress", useraddress)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToastByThread(EditAddressActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                MLog.i("保存是否成功", response);
                LoginReturnMassages loginReturnMassages = JsonUtils.stringToObject(response, LoginReturnMassages.class);
                // errno is compared as the string "0", so a null errno would make this call throw.
                if (loginReturnMassages.getErrno().equals("0")) {
                    finish();
                    ToastUtil.showToastByThread(EditAddressActivity.this, loginReturnMassages.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToastByThread(EditAddressActivity.this, loginReturnMassages.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void addressidOkhttp() {
        OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/addressInfo")
                .addParams("token", stoken)
                .addParams("addressid", addressid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToastByThread(EditAddressActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                MLog.i("编辑收货地址", response);
                AddressInfo addressInfo = JsonUtils.stringToObject(response, AddressInfo.class);
                if (addressInfo.getErrno().equals("0")) {

                    et_addressee.setText(addressInfo.getData().getUserName());
                    et_phone.setText(addressInfo.getData().getUserPhone());
                    // Keeps the loaded region's names and IDs as final locals so the save listener
                    // can later compare the region text and reuse these IDs.
                    final String sheng = addressInfo.getData().getAreaIdPath().getSheng().getName();
                    final String idsheng = addressInfo.getData().getAreaIdPath().getSheng().getId();
                    final String shi = addressInfo.getData().getAreaIdPath().getShi().getName();
                    final String idshi = addressInfo.getData().getAreaIdPath().getShi().getId();
                    final String qu = addressInfo.getData().getAreaIdPath().getQu().getName();
                    final String idqu = addressInfo.getData().getAreaIdPath().getQu().getId();
                    // Region text is the plain concatenation of province, city and area names with
                    // no separator; the save check below compares against the same concatenation.
                    xxdz_tv.setText(sheng + shi + qu);
                    et_address.setText(addressInfo.getData().getUserAddress());
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String username = et_addressee.getText().toString();
                            String userPhone = et_phone.getText().toString();
                            // Despite its name, this is the region text shown in xxdz_tv; the
                            // typed detail address is add.
                            String useraddress = xxdz_tv.getText().toString();
                            String add = et_address.getText().toString();


                            // Checks run in order and only the first failure is shown: phone, then
                            // recipient, then region, then detail address.
                            if (!isPhone(userPhone)) {
                                ToastUtil.showToastByThread(EditAddressActivity.this, "请填写正确手机号", Toast.LENGTH_SHORT);
                            } else if (username.equals("")) {
                                ToastUtil.showToastByThread(EditAddressActivity.this, "收件人不能为空", Toast.LENGTH_SHORT);
                            } else if (useraddress.equals("")) {
                                ToastUtil.showToastByThread(EditAddressActivity.this, "请选择所在地区", Toast.LENGTH_SHORT);
                            } else if (add.equals("")) {
                                ToastUtil.showToastByThread(EditAddressActivity.this, "详细地址不能为空", Toast.LENGTH_SHORT);
                            } else if (isPhone(userPhone) && !username.equals("") && !userPhone.equals("") && !useraddress.equals("") && !add.equals("")) {
                                // 地区未改动时沿用原地址的ID
                                if (useraddress.equals(sheng + shi + qu)) {
                                    // The region is unchanged, so the original IDs are reused; the
                                    // picker fields may still be null because the picker was never
                                    // opened.
                                    saveokhttp(username, userPhone, idsheng, idshi, idqu, isDefault, add);
                                } else {
                                    // The region text was changed through the picker, whose
                                    // callback set these three IDs together with the text.
                                    saveokhttp(username, userPhone, s_province, s_city, s_area, isDefault, add);
                                }
                            }


                        }
                    });

                } else {
                    ToastUtil.showToastByThread(EditAddressActivity.this, addressInfo.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void cityjson() {
        // Fetches the full region tree with a single empty parameter; the picker can only be
        // opened after this succeeds.
        OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/city").addParams("", "").build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToastByThread(EditAddressActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                MLog.i("城市json", response);
                city = JsonUtils.stringToObject(response, City.class);
                // City reports errno as an int, unlike the string errno of the other two
                // responses.
                if (city.getErrno() == 0) {
                    xxdz_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A new popup is built on every tap, always opening at the fixed
                            // default province, city and district rather than the address's
                            // current region.
                            final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(EditAddressActivity.this, city, "北京市", "北京市", "东城区");

                            mChangeAddressPopwindow.showAtLocation(xxdz_tv, Gravity.BOTTOM, 0, 0);

                            mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
                                @Override
                                public void onClick(String province, String city, String area, HashMap<String, String> id) {
                                    xxdz_tv.setText(province + city + area);

                                    // The ID map is keyed by cumulative name strings. Picking 北京市,
                                    // 北京市, 东城区 looks up "北京市", then "北京市北京市", then "北京市北京市东城区".
                                    s_province = id.get(province);
                                    s_city = id.get(province + city);
                                    s_area = id.get(province + city + area);
                                }
                            });

                        }
                    });
                } else {
                    ToastUtil.showToastByThread(EditAddressActivity.this, city.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 判断是否是手机号
     */
    public static boolean isPhone(String phone) {
        String regex = "[1][3456789]\\d{9}";
        // The length test rejects wrong lengths without compiling the pattern; matches() would
        // reject them anyway.
        if (phone.length() != 11) {
            return false;
        } else {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(phone);
            return m.matches();
        }
    }

}
