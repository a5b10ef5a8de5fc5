/*
 * Login screen that enables its button only for a well-formed phone number and a non-empty
 * password. It then posts the credentials with a push registration id and, on success, saves the
 * returned session fields to shared preferences and opens MainActivity. Both text fields share one
 * watcher, which re-checks the form on every edit and swaps the button's click listener between a
 * no-op and the request. The back key uses a static isExit flag and a delayed Handler message, so
 * only a second press within two seconds ends the process.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements TextWatcher{
	TextView register_tv;
	TextView forgetpaw;
	EditText account_num;
	EditText paw;
	Button log_in;
	String phoneNumber;
	String passwordText;
	/**
	 * Holds the most recently created instance, set in onCreate.
	 */
	public static BaseActivity mLoginActivity; 
	private SharedPreferences token_sp,xiaoxi_sp,jshare_id;
	private String imei;
	/**
	 * Static, so the flag is shared by every instance. mHandler clears it two seconds after the
	 * first back press.
	 */
	private static boolean isExit;// 是否确认退出
	private LoadingDialog dialog;
	private TextView tv_login;
	/**
	 * Any message resets isExit, and exit() is the only code here that posts one.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mLoginActivity = this;
		token_sp=getSharedPreferences("token",MODE_PRIVATE);
		xiaoxi_sp = getSharedPreferences("xiaoxi", MODE_PRIVATE);
		// Holds the push registration id under key "ID". The click handler reads it first and asks
		// the push library only when it is empty.
		jshare_id=getSharedPreferences("jshare",MODE_PRIVATE);
		PopupWindow popupWindow=new PopupWindow();
		account_num=(EditText) findViewById(R.id.account_num);
		log_in=(Button) findViewById(R.id.log_in);
		forgetpaw=(TextView) findViewById(R.id.forgetpaw);
		forgetpaw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, GetbackActivity.class);
				startActivity(intent);
			}
		});
		paw=(EditText) findViewById(R.id.paw);
		register_tv=(TextView) findViewById(R.id.register_tv);
		register_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LoginActivity.this,RegisetrActivity.class);
				startActivity(intent);
			}
		});
		paw.addTextChangedListener(this);
		account_num.addTextChangedListener(this);
		// Runs last because it styles register_tv and forgetpaw, which must already be bound
		// above.
		font();
	}

	private void font() {
		Typeface typeface=Typeface.createFromAsset(getAssets(), "PINGFANGREGULAR.TTF");
		Typeface mediumTypeface=Typeface.createFromAsset(getAssets(), "PINGFANGMEDIUM.TTF");
		tv_login= (TextView) findViewById(R.id.tv_login);
		tv_login.setTypeface(mediumTypeface);
		register_tv.setTypeface(typeface);
		forgetpaw.setTypeface(typeface);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Both fields register this watcher, so it reads both texts on every change rather than using
	 * s, which is only the field just edited.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		phoneNumber=account_num.getText().toString();
		passwordText=paw.getText().toString();
			// Instead of disabling the button, the invalid state installs an empty listener, so
			// taps are still received but do nothing, and the pressed-style background shows the
			// state.
			if (!isPhone(phoneNumber) || passwordText.equals("") || passwordText == null) {
				log_in.setBackgroundResource(R.drawable.bg_identify_code_press);
				log_in.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			} else {
				log_in.setBackgroundResource(R.drawable.bg_identify_code_normal);
				// Each valid edit replaces the listener. The texts are read again at click time,
				// so the request sends what the fields show when tapped.
				log_in.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String usen = account_num.getText().toString();
						final String pawc = paw.getText().toString();
						imei = jshare_id.getString("ID", "");
						MLog.d("极光推送login",imei);
						// Falls back to the push library's id when none was stored. The fallback
						// is not written back to jshare.
						if (imei.equals("")){
							imei = JPushInterface.getRegistrationID(LoginActivity.this);
							MLog.d("走不走呢", imei);
						}
						OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/login").addParams("username", usen).addParams("password", pawc)
								.addParams("imei", imei).addParams("device", "1").build().execute(
								new StringCallback() {
									@Override
									public void onBefore(com.squareup.okhttp.Request request) {
										// The dialog is created here, before onError or onResponse
										// run, and both of those dismiss it.
										dialog = new LoadingDialog(LoginActivity.this).setMessage("正在加载...");
										dialog.show();
									}

									@Override
									public void onError(com.squareup.okhttp.Request request, Exception e) {
										dialog.dismiss();
										ToastUtil.showToastByThread(LoginActivity.this,"网络连接失败,请检查网络!",Toast.LENGTH_SHORT);
									}

									@Override
									public void onResponse(String response) {
										if (!response.equals("")) {
											dialog.dismiss();
										}
										LoginReturnMassages loginReturnMassages = JsonUtils.stringToObject(response, LoginReturnMassages.class);
										// errno is compared as a string, with "0" meaning success.
										// Every session field is then taken from the first element
										// of data.
										if (loginReturnMassages.getErrno().equals("0")) {
											String token = loginReturnMassages.getData().get(0).getToken();
											String userId = loginReturnMassages.getData().get(0).getUserId();
											String address = loginReturnMassages.getData().get(0).getAddress();
											String serviceTel = loginReturnMassages.getData().get(0).getServiceTel();
											String isAudit = loginReturnMassages.getData().get(0).getIsAudit();
											MLog.d("审核状态",isAudit);
											// Each value is committed in its own synchronous edit
											// to the "token" file, which IntegralActivity reads
											// TOKEN from.
											token_sp.edit().putString("TOKEN", token).commit();
											token_sp.edit().putString("USERID", userId).commit();
											token_sp.edit().putString("ADDRESS", address).commit();
											token_sp.edit().putString("SERVICETEL", serviceTel).commit();
											token_sp.edit().putString("ISAUDIT", isAudit).commit();
											// Resets the XIAOXI value in the separate "xiaoxi"
											// file to "0" on every successful login.
											xiaoxi_sp.edit().putString("XIAOXI", "0").commit();
											String sendPrice = loginReturnMassages.getData().get(0).getSendPrice();
											String areaId = loginReturnMassages.getData().get(0).getAreaId();
											token_sp.edit().putString("SENDPRICE", sendPrice).commit();
											token_sp.edit().putString("ARESTD", areaId).commit();
											token_sp.edit().putString("USERNAME", usen).commit();
											token_sp.edit().putString("PASSWORD", pawc).commit();
											Intent intent = new Intent(LoginActivity.this, MainActivity.class);
											startActivity(intent);
											// Finishing removes the login screen, so going back
											// from MainActivity does not return to it.
											LoginActivity.this.finish();
										} else {
											// A failed login shows the server's message and leaves
											// the form filled in for another try.
											ToastUtil.showToastByThread(LoginActivity.this,loginReturnMassages.getMessage(),Toast.LENGTH_SHORT);
										}
									}
								});
						}
				});
			}
	}
	/**
	 * matches() requires the whole string to fit: a 1, then one digit from 3 to 9, then nine more
	 * digits, 11 in total. "13812345678" passes, "12812345678" fails on the second digit, and
	 * "1381234567" fails with only ten digits.
	 */
	public static boolean isPhone( String phoneNumber ) {
		Pattern pattern = Pattern.compile( "[1][3456789]\\d{9}" );
		Matcher matcher = pattern.matcher( phoneNumber );
		return matcher.matches();
	}

	@Override

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed to exit() and super.onKeyDown is skipped, so the default back
			// handling does not run.
			exit();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}
	private void exit() {
		// Example: a back press at 0 s sets the flag and shows the hint. Another press at 1.5 s
		// exits, while one at 2.5 s finds the flag cleared and only shows the hint again.
		if (!isExit) {
			isExit = true;
			ToastUtil.showToastByThread(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			// Ends the whole process after finishing, not just this activity.
			System.exit(0);
		}

	}


}
