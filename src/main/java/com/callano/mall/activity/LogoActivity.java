/*
 * Splash screen that fetches start-up settings from the server, saves them to local preferences
 * and then decides where the app goes next. The initialization response writes footer tab images,
 * titles and colours plus update details to the "init" preferences. If this is the first launch it
 * opens the guide screen. Otherwise it opens the login screen when no username and password are
 * saved, or logs in automatically with the saved pair. A successful login stores session fields in
 * the "token" preferences and opens AdvertisementActivity after about one second. Both requests
 * are asynchronous, and every navigation ends this activity with finish().
 */
package com.callano.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.entity.Initialization;
import com.callano.mall.entity.LoginReturnMassages;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class LogoActivity extends Activity{

	/**
	 * Name of the preferences file that holds the first-launch flag under the key "FIRST".
	 */
	private static final String SHARE_APP_TAG = "fitst_app";
	/**
	 * Read once in onCreate and defaults to true when "FIRST" was never written, so a fresh
	 * install takes the guide-page branch.
	 */
	private Boolean user_first ;
	private SharedPreferences init;
	private SharedPreferences setting;
    /**
     * Also supplies the saved USERNAME and PASSWORD used for auto-login, and receives the session
     * fields after a successful login.
     */
    private SharedPreferences token_sp ;//存token
    private SharedPreferences xiaoxi_sp;
    /**
     * Its "ID" value is sent as the imei parameter of the login request, or "" when nothing is
     * stored.
     */
    private SharedPreferences jshare_id;
	/**
	 * The login errno is kept as a string and compared with "0", unlike the initialization errno,
	 * which is compared as an int.
	 */
	private String loginerrno;//登录时的返回码
	/**
	 * Stays null if the package lookup fails, and is then sent as device_sn anyway.
	 */
	private String versionName;
	private String imei;
	/**
	 * 0 until the first onResume, which keeps the resume that follows onCreate from sending a
	 * second initialization request.
	 */
	private int adflag = 0;
	LoadingDialog dialog;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		// All preferences are opened before toAdvertisement runs, because its callbacks read and
		// write them.
		setting = getSharedPreferences(SHARE_APP_TAG,MODE_PRIVATE);
		xiaoxi_sp = getSharedPreferences("xiaoxi",MODE_PRIVATE);
		init = getSharedPreferences("init",MODE_PRIVATE);
    	token_sp =  getSharedPreferences("token",MODE_PRIVATE);
		user_first = setting.getBoolean("FIRST", true);
		jshare_id = getSharedPreferences("jshare",MODE_PRIVATE);

			// The initialization request is sent on every creation of this activity.
			toAdvertisement();
	}


	/**
	 * 请求初始化数据
	 */
	private void toAdvertisement() {
		PackageManager pm = getPackageManager();
		try {
			versionName = pm.getPackageInfo(getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Asynchronous POST; this method returns at once and all routing happens in the callbacks
		// below.
		OkHttpUtils
				.post()
				.url("https://203.0.113.10/newcaiba/index.php/home/index427/initialization")
				.addParams("device_sn",versionName)
				.addParams("device_type","2")
				.build()
				.execute(new StringCallback() {
							 @Override
							 public void onError(Request request, Exception e) {
								 // On a network error only a toast is shown and nothing navigates,
								 // so the splash screen stays open.
								 ToastUtil.showToastByThread(LogoActivity.this,"初始化失败",Toast.LENGTH_SHORT);
							 }

							 @Override
							 public void onResponse(String response) {
								 MLog.i("初始化数据",response);
								 Initialization initialization = JsonUtils.stringToObject(
										 response, Initialization.class);
								 // errno 0 means success; any other value shows the server's
								 // message in a toast and stays on this screen. Only the first
								 // element of data is read.
								 if(initialization.getErrno() == 0){
								 String advertising = initialization.getData().get(0).getAdvertising();
								 	String versionNumber = initialization.getData().get(0).getVersionNumber();
								 	 String updateNotice = initialization.getData().get(0).getUpdateNotice();
									 // Each value is written with its own commit(), which writes
									 // to storage synchronously before the next line runs.
									 init.edit().putString("versionNumber",versionNumber).commit();
									 init.edit().putString("updateNotice",updateNotice).commit();
								 String updateUrl = initialization.getData().get(0).getUpdateUrl();
									 init.edit().putString("UpdateUrl",updateUrl).commit();
								 init.edit().putString("Advertising",advertising).commit();
								 //下侧图片
								 init.edit().putString("Home",initialization.getData().get(0).getFootImg().getHome().getImg()).commit();
								 init.edit().putString("onHome",initialization.getData().get(0).getFootImg().getOnhome().getImg()).commit();

								 init.edit().putString("Cate",initialization.getData().get(0).getFootImg().getCate().getImg()).commit();
								 init.edit().putString("onCate",initialization.getData().get(0).getFootImg().getOncate().getImg()).commit();

								 init.edit().putString("Often",initialization.getData().get(0).getFootImg().getOften().getImg()).commit();
								 init.edit().putString("onOften",initialization.getData().get(0).getFootImg().getOnoften().getImg()).commit();

								 init.edit().putString("Cart",initialization.getData().get(0).getFootImg().getCart().getImg()).commit();
								 init.edit().putString("onCart",initialization.getData().get(0).getFootImg().getOncart().getImg()).commit();

								 init.edit().putString("My",initialization.getData().get(0).getFootImg().getMy().getImg()).commit();
								 init.edit().putString("onMy",initialization.getData().get(0).getFootImg().getOnmy().getImg()).commit();
								 //下侧文字；
								 init.edit().putString("HomeText",initialization.getData().get(0).getFootImg().getHome().getTitle()).commit();
								 init.edit().putString("OnHomeText",initialization.getData().get(0).getFootImg().getOnhome().getTitle()).commit();

								 init.edit().putString("CateText",initialization.getData().get(0).getFootImg().getCate().getTitle()).commit();
								 init.edit().putString("OnCateText",initialization.getData().get(0).getFootImg().getOncate().getTitle()).commit();

								 init.edit().putString("OftenText",initialization.getData().get(0).getFootImg().getOften().getTitle()).commit();
								 init.edit().putString("OnOftenText",initialization.getData().get(0).getFootImg().getOnoften().getTitle()).commit();

								 init.edit().putString("CartText",initialization.getData().get(0).getFootImg().getCart().getTitle()).commit();
								 init.edit().putString("OnCartText",initialization.getData().get(0).getFootImg().getOncart().getTitle()).commit();

								 init.edit().putString("MyText",initialization.getData().get(0).getFootImg().getMy().getTitle()).commit();
								 init.edit().putString("OnMyText",initialization.getData().get(0).getFootImg().getOnmy().getTitle()).commit();
									 //文字颜色
								 init.edit().putString("HomeTextColor",initialization.getData().get(0).getFootImg().getHome().getTitle_color()).commit();
								 init.edit().putString("OnHomeTextColor",initialization.getData().get(0).getFootImg().getOnhome().getTitle_color()).commit();

								 init.edit().putString("CateTextColor",initialization.getData().get(0).getFootImg().getCate().getTitle_color()).commit();
								 init.edit().putString("OnCateTextColor",initialization.getData().get(0).getFootImg().getOncate().getTitle_color()).commit();

								 init.edit().putString("OftenTextColor",initialization.getData().get(0).getFootImg().getOften().getTitle_color()).commit();
								 init.edit().putString("OnOftenTextColor",initialization.getData().get(0).getFootImg().getOnoften().getTitle_color()).commit();

								 init.edit().putString("CartTextColor",initialization.getData().get(0).getFootImg().getCart().getTitle_color()).commit();
								 init.edit().putString("OnCartTextColor",initialization.getData().get(0).getFootImg().getOncart().getTitle_color()).commit();

								 init.edit().putString("MyTextColor",initialization.getData().get(0).getFootImg().getMy().getTitle_color()).commit();
								 init.edit().putString("OnMyTextColor",initialization.getData().get(0).getFootImg().getOnmy().getTitle_color()).commit();
									 // Routing starts only after every footer value above has been
									 // committed, so the next screen can read them from "init".
									 if (user_first) {
										 //进入引导页
										 setting.edit().putBoolean("FIRST", false).commit();
										 Intent intent = new Intent(LogoActivity.this, ShowActivity.class);
										 startActivity(intent);
										 finish();
									 }else {

										 imei = jshare_id.getString("ID", "");

										 String username = token_sp.getString("USERNAME", "");
										 String password = token_sp.getString("PASSWORD", "");
										 MLog.i("极光推送logo",imei);

										 // Auto-login needs both values; if either is empty the
										 // user is sent to the login screen.
										 if (username.equals("") || password.equals("")) {
											 //跳转到登录
											 Intent intent = new Intent(LogoActivity.this, LoginActivity.class);
											 startActivity(intent);
											 finish();
										 } else {
                                             //初始化登录
											 OkHttpUtils
													 .post()
													 .url("https://203.0.113.10/newcaiba/index.php/home/index427/login")
													 .addParams("username", username)
													 .addParams("password", password)
													 .addParams("imei", imei)
													 .addParams("device","1")
													 .build()
													 .execute(new StringCallback() {
														 @Override
														 public void onError(Request request, Exception e) {
															 // Login failure on the network side only shows a
															 // toast and leaves the splash screen open.
															 ToastUtil.showToastByThread(LogoActivity.this, "初始化登录失败!", Toast.LENGTH_SHORT);
														 }
														 @Override
														 public void onResponse(final String response) {
															 MLog.i("初始化登录", response);
															 LoginReturnMassages queren = JsonUtils.stringToObject(response,LoginReturnMassages.class);
															 loginerrno = queren.getErrno();
															 // Success path: the session fields from the first
															 // data element are saved before leaving.
															 if(loginerrno.equals("0")){

																 String token = queren.getData().get(0).getToken();
																 String userid = queren.getData().get(0).getUserId();
																 String address = queren.getData().get(0).getAddress();
																String serviceTel = queren.getData().get(0).getServiceTel();
																 String isAuditL= queren.getData().get(0).getIsAudit();
																 MLog.i("审核状态",isAuditL);
																 token_sp.edit().putString("TOKEN",token).commit();
																 token_sp.edit().putString("USERID",userid).commit();
																 token_sp.edit().putString("ADDRESS",address).commit();
																 token_sp.edit().putString("SERVICETEL",serviceTel).commit();
																 token_sp.edit().putString("ISAUDIT",isAuditL).commit();
																 // Message state in "xiaoxi" is reset to "0" on every
																 // successful auto-login.
																 xiaoxi_sp.edit().putString("XIAOXI","0").commit();
                                                                 //起送价
																 String sendPrice = queren.getData().get(0).getSendPrice();
																 //获取是否选择了地址的标记
																 String areaId = queren.getData().get(0).getAreaId();
																 //存储起送价
																 token_sp.edit().putString("SENDPRICE",sendPrice).commit();
																 //存入选择地址的标记
																 token_sp.edit().putString("ARESTD",areaId).commit();
																 //设置启动页1秒
																		new Thread(new Runnable() {
																			@Override
																			public void run() {
																				try {
																					// Holds the splash for one second on a background
																					// thread so the callback returns at once; if
																					// interrupted, the sleep ends early and no
																					// navigation happens.
																					Thread.sleep(1000);
																					Intent intent = new Intent(LogoActivity.this, AdvertisementActivity.class);
																					startActivity(intent);
																					finish();
																				} catch (InterruptedException e) {
																					e.printStackTrace();
																				}
																			}
																		}).start();

															 }else{

																	// Any errno other than "0" sends the user to log in
																	// manually; the stored username and password are not
																	// cleared.
																	Intent intent = new Intent(LogoActivity.this,LoginActivity.class);
																	startActivity(intent);
																	finish();

															 }
														 }
													 });





										 }
									 }

							 }else {
								 ToastUtil.showToastByThread(LogoActivity.this,initialization.getMessage(),Toast.LENGTH_SHORT);
							 }
							 }
						 }
				);

	}

	@Override
	protected void onResume() {
		// Example: onCreate sends the request and the first onResume only sets adflag to 1. If the
		// activity is resumed again before it finishes, the request is sent once more, and its
		// callbacks run the same routing again.
		if(adflag == 1){
			toAdvertisement();
		}
		adflag = 1;
		super.onResume();
	}


}
