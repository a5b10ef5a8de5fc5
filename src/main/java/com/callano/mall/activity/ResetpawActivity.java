/*
 * Lets the user set a new password for the phone number passed in the "phone" intent extra. Both
 * password fields must be non-empty and at least six characters long. The values are then posted
 * to the server's "forget" endpoint while a loading dialog is shown. A JSON reply with errno "0"
 * opens LoginActivity and closes this screen; any other errno shows the server's message.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.entity.LoginReturnMassages;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class ResetpawActivity extends BaseActivity {

	private LinearLayout back;
	private String phone;
	private EditText password1;
	private EditText password;
	private Button bt_finish;
	/**
	 * Created in onBefore for each request and dismissed in onError or onResponse, so it only
	 * exists while a request is running or has just finished.
	 */
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpaw);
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

		password1 = (EditText) findViewById(R.id.password1);
		password = (EditText) findViewById(R.id.password);
		bt_finish = (Button) findViewById(R.id.bt_finish);
		bt_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read again on every click rather than once in onCreate; pw goes out as "pwd" and
				// pw1 as "repwd".
				phone = getIntent().getStringExtra("phone");
				String pw1 = password1.getText().toString();
				String pw = password.getText().toString();
				// 判斷密碼為空
				if (pw.equals("") || pw1.equals("")) {
					ToastUtil.showToastByThread(ResetpawActivity.this, "密码不能为空", Toast.LENGTH_LONG);
					return;
				} else if (pw.length() < 6 || pw1.length() < 6) {
					ToastUtil.showToastByThread(ResetpawActivity.this, "密码长度不能小于6位", Toast.LENGTH_LONG);
					return;
				}

				// After the early returns above, both conditions always hold here, so every input
				// that passed validation reaches the request.
				if (!pw.equals("") && !pw1.equals("")) {
					if (pw.length() >= 6 && pw1.length() >= 6) {
						OkHttpUtils.post()
							.url("https://203.0.113.10/mall/index.php/home/index427/forget")
							.addParams("phone", phone)
							.addParams("pwd", pw)
							.addParams("repwd", pw1)
							.build()
							.execute(new StringCallback() {

								@Override
								public void onBefore(Request request) {
									// onBefore runs before the request is sent, so the dialog is
									// up while the user waits.
									dialog = new LoadingDialog(ResetpawActivity.this).setMessage("正在加载...");
									dialog.show();
								}
								
								@Override
								public void onError(Request arg0, Exception arg1) {
									if (dialog != null) {
										dialog.dismiss();
									}
									ToastUtil.showToastByThread(ResetpawActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
								}

								@Override
								public void onResponse(String response) {
									MLog.i("修改paw成功", response);
									// The dialog is dismissed only for a non-empty body; an empty
									// reply leaves it on screen while parsing continues below.
									if (!response.equals("")) {
										dialog.dismiss();
									}

									// The reply is read as LoginReturnMassages, whose errno is a
									// string, so success is checked with equals("0") and not a
									// numeric compare.
									LoginReturnMassages returnMassages = JsonUtils.stringToObject(
											response, LoginReturnMassages.class);
									String errno = returnMassages.getErrno();
									String message = returnMassages.getMessage();
									if (errno.equals("0")) {
										// 重置密码成功，跳转到登录页面
										Intent intent = new Intent(ResetpawActivity.this,
												LoginActivity.class);
										// Login is started before finish() so this activity leaves
										// the back stack and Back does not return to the reset
										// form.
										startActivity(intent);
										ToastUtil.showToastByThread(ResetpawActivity.this,
												returnMassages.getMessage(), Toast.LENGTH_LONG);
										finish();
									} else {
										ToastUtil.showToastByThread(ResetpawActivity.this, message, Toast.LENGTH_SHORT);
									}
								}
							});
					}
				}
			}
		});

	}

}
