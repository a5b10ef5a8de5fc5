/*
 * Shows a waiting screen after shop registration with two actions: one button opens a full-screen
 * popup with the service phone number and can dial it, and the other retries login with the phone
 * id and password passed in the launching intent. On a successful login reply the session fields
 * from the first data entry are written to the "token" preferences, the "xiaoxi" counter is reset
 * to "0", and the app moves to MainActivity while closing both the login screen and this one. On
 * Android 6.0 and later, dialing first checks the CALL_PHONE permission, and the request uses code
 * 100, which onRequestPermissionsResult handles.
 */
package com.callano.mall.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.callano.mall.R;
import com.callano.mall.entity.LoginReturnMassages;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class PendingActivity extends BaseActivity {

	private LinearLayout back;
	private Button lxkf,re_fan;
	private PopupWindow popupWindow;
	private int mWidth;
	private int mHeight;
	private LoadingDialog dialog;
	/**
	 * Three preference files: "token" holds the session fields written after login, "xiaoxi" holds
	 * a message value, and "jshare" may hold a stored push registration ID under the key "ID".
	 */
	private SharedPreferences token,xiaoxi_sp,jshare_id;
	/**
	 * Filled from the intent extras "tel", "sphoneid" and "srecommend"; the password comes from
	 * the "srecommend" extra.
	 */
	private String serviceTel,sphoneid,spassword;;
	/**
	 * Holds a push registration ID, not a hardware identifier, and is sent as the "imei" login
	 * parameter.
	 */
	private String imei;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pendingreview);
		token = getSharedPreferences("token", MODE_PRIVATE);
		xiaoxi_sp = getSharedPreferences("xiaoxi", MODE_PRIVATE);
		jshare_id = getSharedPreferences("jshare", MODE_PRIVATE);
		serviceTel = getIntent().getStringExtra("tel");
		sphoneid = getIntent().getStringExtra("sphoneid");
		spassword = getIntent().getStringExtra("srecommend");
		// The screen size in pixels is read once here so that showPopupWindow can size the popup
		// to cover the whole display.
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics display=new DisplayMetrics();;
		wm.getDefaultDisplay().getMetrics(display);
		mWidth=display.widthPixels;
		mHeight=display.heightPixels;
		bindview();
	}

	private void bindview() {
		lxkf = (Button) findViewById(R.id.lxkf);
		lxkf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		re_fan = (Button) findViewById(R.id.re_fan);
		re_fan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String username=sphoneid;
				final String password=spassword;

				// A stored ID is preferred; an empty string means none was saved, so the ID is
				// then asked from the JPush SDK directly.
				imei = jshare_id.getString("ID", "");

				MLog.i("极光推送login",imei);
				if(imei.equals("")){
					imei = JPushInterface.getRegistrationID(PendingActivity.this);
					MLog.i("走不走呢",imei);
				}

				OkHttpUtils.post().url("https://203.0.113.10/mall/index.php/home/index427/login").addParams("username", username).addParams("password", password).addParams("imei", imei).addParams("device", "1")
						.build().execute(new StringCallback() {
							@Override
							public void onBefore(Request request) {
								// The dialog is created in onBefore, so onError and onResponse can
								// dismiss the same instance.
								dialog = new LoadingDialog(PendingActivity.this).setMessage("正在加载...");
								dialog.show();
							}
							@Override
							public void onError(Request request, Exception e) {
								dialog.dismiss();
								ToastUtil.showToastByThread(PendingActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
							}
							@Override
							public void onResponse(String response) {
								if (!response.equals("")) {
									dialog.dismiss();
								}
								LoginReturnMassages result = JsonUtils.stringToObject(response, LoginReturnMassages.class);
								// Success is the string errno "0"; any other value shows the
								// server's message and stays on this screen.
								if (result.getErrno().equals("0")) {
									String token_sp = result.getData().get(0).getToken();
									String userid_sp = result.getData().get(0).getUserId();
									String adress_sp = result.getData().get(0).getAddress();
									String servicetel_sp = result.getData().get(0).getServiceTel();
									String isAudit_sp = result.getData().get(0).getIsAudit();
									MLog.d("审核状态",isAudit_sp);
									// Each key is written with its own synchronous commit, so
									// every value is on disk before MainActivity starts.
									token.edit().putString("TOKEN", token_sp).commit();
									token.edit().putString("USERID", userid_sp).commit();
									token.edit().putString("ADDRESS", adress_sp).commit();
									token.edit().putString("SERVICETEL", servicetel_sp).commit();
									token.edit().putString("ISAUDIT", isAudit_sp).commit();
									xiaoxi_sp.edit().putString("XIAOXI","0").commit();
									String sendprice_sp = result.getData().get(0).getSendPrice();
									String areaid_sp = result.getData().get(0).getAreaId();
									token.edit().putString("SENDPRICE", sendprice_sp).commit();
									// The area id is stored under the key "ARESTD" exactly as
									// spelled, so any reader must use the same key.
									token.edit().putString("ARESTD", areaid_sp).commit();
									// Username and password are stored with the session, so they
									// are available to later code that reads them from "token".
									token.edit().putString("USERNAME", username).commit();
									token.edit().putString("PASSWORD", password).commit();
									Intent intent = new Intent(PendingActivity.this,MainActivity.class);
									startActivity(intent);
									// The login screen is closed through its static instance so
									// that Back from MainActivity does not return to it; this
									// needs that reference to be set.
									LoginActivity.mLoginActivity.finish();
									finish();
								} else {
									ToastUtil.showToastByThread(PendingActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
								}
							}
						});
			}
		});
	}

	private void showPopupWindow() {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_out, null);
		// Passing true makes the popup focusable, and together with a non-null background drawable
		// it lets an outside touch or Back dismiss it.
		popupWindow=new PopupWindow(contentView,mWidth,mHeight,true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);

		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		//设置PopupWindow的点击事件
		TextView tv_select=(TextView) contentView.findViewById(R.id.tv_select);
		tv_select.setText(serviceTel);
		TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		TextView tv_define = (TextView) contentView.findViewById(R.id.tv_define);
		tv_define.setText("拨打");
		tv_define.setTextColor(getResources().getColor(R.color.org));
		tv_define.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Below Android 6.0 the permission is granted at install, so the call goes out
				// directly; on newer versions a missing grant triggers request code 100 and
				// returns with the popup still open, and the call is then placed from
				// onRequestPermissionsResult.
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
				{   int checkCallPhonePermission = ContextCompat.checkSelfPermission(PendingActivity.this,Manifest.permission.CALL_PHONE);
					if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED)
					{   ActivityCompat.requestPermissions(PendingActivity.this,new String[]{Manifest.permission.CALL_PHONE},100);
						return;
					}else
					{     callPhone();
						popupWindow.dismiss();
					}
				}else
				{
					callPhone();
					popupWindow.dismiss();
				}
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.ll_shouhuotime);
		// setAlpha takes 0 to 255, so 80 leaves the backdrop about 31% opaque.
		linearLayout.getBackground().setAlpha(80);
	}

	/**
	 * Rechecks the permission itself, so a call from either path without the grant returns without
	 * doing anything.
	 */
	private void callPhone(){
		// ACTION_CALL places the call at once instead of only opening the dialer, which is why
		// CALL_PHONE is needed.
		Intent intent =new Intent("android.intent.action.CALL", Uri.parse("tel:"+serviceTel));
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		this.startActivity(intent);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
			case 100:
				// An empty grant array is treated as a denial, just like an explicit refusal.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					callPhone();
				}
				else{
					Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			// Other request codes are passed on to the base class.
			default:
				super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}
}
