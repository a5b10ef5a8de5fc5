/*
 * Collects shop registration details (name, person in charge, region, address, referral code and
 * shop type) and posts them to the registerShop endpoint. The region row only gets a click
 * listener once the city list request succeeds. Choosing a region stores the province, city and
 * area ids from the picker's map and clears any chosen shop type, because the type list depends on
 * the area. The shop type comes back from ChooseTypeActivity through onActivityResult with request
 * code 1. On success the activity opens PendingActivity, passing on the phone id and password
 * extras it received and the service phone number from the reply.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.ChangeAddressPopwindow;
import com.callano.mall.ChangeAddressPopwindow.OnAddressCListener;
import com.callano.mall.R;
import com.callano.mall.entity.City;
import com.callano.mall.entity.DaiShenHe;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.utils.Utils;
import com.callano.mall.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

public class PerfectionInfoActivity extends BaseActivity {

	private LinearLayout back;
	private EditText et_shopname, et_principal, et_address, et_recommendation;
	private RelativeLayout perfect_szdq, perfect_dplx;
	private TextView szdq_tv, dplx_tv;
	private Button next;
	/**
	 * Reset to empty whenever a new region is picked, so a type chosen for an old area is never
	 * submitted.
	 */
	private String typeId = ""; //店铺类型id用于提交到后台
	/**
	 * Only s_area starts as an empty string; s_province and s_city stay null until a region is
	 * chosen.
	 */
	private String s_province, s_city, s_area = ""; //省市区id用于提交到后台
	City city;//城市实体类
	private LoadingDialog dialog;
	/**
	 * sphoneid and spassword are not used here except to forward them to PendingActivity.
	 */
	private String shopName, principal, region, address, recommendation, sphoneid,spassword;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfectinfo);
		sphoneid = getIntent().getStringExtra("sphoneid");
		spassword = getIntent().getStringExtra("srecommend");
		bindview();
		cityjson();
	}

	private void cityjson(){
		// The city list request sends one parameter with an empty name and value.
		OkHttpUtils.post().url("https://203.0.113.10/mall/index.php/home/index427/city").addParams("", "").build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToastByThread(PerfectionInfoActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
			}
			@Override
			public void onResponse(String response) {
				MLog.i("城市json",response);
				city = JsonUtils.stringToObject(response, City.class);
				// Here errno is compared as an int, while the registerShop reply compares it as a
				// string.
				if (city.getErrno() == 0) {
					perfect_szdq.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The picker always opens on the same default province, city and
							// district, whatever was chosen before.
							ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(PerfectionInfoActivity.this,
									city, "北京市", "北京市","东城区");
							mChangeAddressPopwindow.showAtLocation(szdq_tv, Gravity.BOTTOM, 0, 0);
							mChangeAddressPopwindow.setAddresskListener(new OnAddressCListener() {

								@Override
								public void onClick(String province, String city, String area, HashMap<String, String> hashmap) {
									szdq_tv.setText(province + city + area);
									// The id map is keyed by concatenated names: with province
									// "A", city "B" and area "C", the ids are looked up under "A",
									// "AB" and "ABC".
									s_province =hashmap.get(province);
									s_city =hashmap.get(province+city);
									s_area = hashmap.get(province+city+area);
									typeId = "";
									dplx_tv.setText("");
									dplx_tv.setHint("请选择店铺类型");
								}
							});
						}
					});
				} else {
					ToastUtil.showToastByThread(PerfectionInfoActivity.this, city.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void bindview() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_shopname = (EditText) findViewById(R.id.et_shopname);
		et_principal = (EditText) findViewById(R.id.et_principal);
		et_address = (EditText) findViewById(R.id.et_address);
		et_recommendation = (EditText) findViewById(R.id.et_recommendation);
		perfect_szdq = (RelativeLayout) findViewById(R.id.perfect_szdq);
		szdq_tv = (TextView) findViewById(R.id.szdq_tv);
		perfect_dplx = (RelativeLayout) findViewById(R.id.perfect_dplx);
		dplx_tv = (TextView) findViewById(R.id.dplx_tv);
		perfect_dplx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty s_area means no region has been picked yet; ChooseTypeActivity needs
				// the area id to list types.
				if(s_area.equals("")){
					ToastUtil.showToastByThread(PerfectionInfoActivity.this, "请先选择所在地区!", Toast.LENGTH_LONG);
				}else{
					Intent intent = new Intent(PerfectionInfoActivity.this, ChooseTypeActivity.class);
					intent.putExtra("s_area",s_area);
					startActivityForResult(intent, 1);
				}
			}
		});
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MLog.d("店铺分类所选类型", typeId);
				// The submit only proceeds when Utils.isFastClick returns true; otherwise the tap
				// is ignored.
				if (Utils.isFastClick()) {
					shopName = et_shopname.getText().toString();
					principal = et_principal.getText().toString();
					address = et_address.getText().toString();
					// The region is read from the label text, which stays empty until the picker
					// callback sets it.
					region = szdq_tv.getText().toString();
					recommendation = et_recommendation.getText().toString();
					if (shopName.equals("")) {
						ToastUtil.showToastByThread(PerfectionInfoActivity.this, "店铺名不能为空", Toast.LENGTH_LONG);
						return;
					}
					if (principal.equals("")) {
						ToastUtil.showToastByThread(PerfectionInfoActivity.this, "负责人不能为空", Toast.LENGTH_LONG);
						return;
					}
					if (region.equals("")) {
						ToastUtil.showToastByThread(PerfectionInfoActivity.this, "所在地区不能为空", Toast.LENGTH_LONG);
						return;
					}

					if (!shopName.equals("") && !principal.equals("") && !region.equals("")) {
						// Address, referral code and typeId are not checked, so they may be sent
						// as empty strings.
						OkHttpUtils.post().url("https://203.0.113.10/mall/index.php/home/index427/registerShop").addParams("shopName", shopName).addParams("shopkeeper", principal).addParams("province", s_province).addParams("city", s_city)
								.addParams("area", s_area).addParams("shopAddress", address).addParams("referralCode", recommendation).addParams("typeId", typeId).build()
								.execute(new StringCallback() {
									@Override
									public void onBefore(Request request) {
										dialog = new LoadingDialog(PerfectionInfoActivity.this).setMessage("正在加载...");
										dialog.show();
									}
									@Override
									public void onError(Request request, Exception e) {
										dialog.dismiss();
										ToastUtil.showToastByThread(PerfectionInfoActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
									}
									@Override
									public void onResponse(String response) {
										if (!response.equals("")) {
											dialog.dismiss();
										}
										MLog.d("完善资料1", response);
										DaiShenHe result = JsonUtils.stringToObject(response, DaiShenHe.class);
										// Success is the string "0"; only the first data entry's
										// service phone number is used.
										if (result.getErrno().equals("0")) {
											String serviceTel = result.getData().get(0).getServiceTel();
											Intent intent = new Intent(PerfectionInfoActivity.this, PendingActivity.class);
											intent.putExtra("sphoneid", sphoneid);
											intent.putExtra("srecommend", spassword);
											intent.putExtra("tel",serviceTel);
											startActivity(intent);
											// Finishing here means Back from the pending screen
											// skips this form.
											finish();
										} else{
											ToastUtil.showToastByThread(PerfectionInfoActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
										}
									}
								});
					}
				}
			}
		});
	}

	//上个页面返回的店铺类型
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		// ChooseTypeActivity must return result code 1 with "typeId" and "typeName" extras; a
		// cancel or any other code leaves the current type unchanged.
		if (requestCode == 1 && resultCode == 1 && intent != null) {
			typeId = intent.getStringExtra("typeId");
			String typeName = intent.getStringExtra("typeName");
			dplx_tv.setText(typeName);
		}
	}
}
