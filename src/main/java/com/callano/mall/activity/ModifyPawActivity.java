/*
 * Lets a logged-in user change their password. The token comes from the "token" preferences, and
 * the activity watches all three password fields itself. The save action is live only while every
 * field has at least six characters and the new and repeated entries match. Saving posts the
 * token, old, new and repeated password. On errno "0" it opens LoginActivity and finishes both the
 * main activity and this screen. A network error or a non-zero errno only shows a toast and leaves
 * the screen open.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.entity.LoginReturnMassages;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.ToastUtil;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class ModifyPawActivity extends BaseActivity implements TextWatcher {

    private LinearLayout back;
    private EditText et_oldpwd;
    private EditText et_newpwd;
    private EditText et_aginpwd;
    private Button bt_save;
    private String token;
    private SharedPreferences token_sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypaw);
        token_sp = getSharedPreferences("token", MODE_PRIVATE);
        // The token is read once, at creation. A preference changed later is not seen by this
        // screen.
        token = token_sp.getString("TOKEN", "");
        bindview();
    }

    private void bindview() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_oldpwd = findViewById(R.id.et_oldpwd);
        // The activity is the one watcher for all three fields, so an edit in any of them re-runs
        // afterTextChanged, which checks all three together.
        et_oldpwd.addTextChangedListener(ModifyPawActivity.this);

        et_newpwd = findViewById(R.id.et_newpwd);
        et_newpwd.addTextChangedListener(ModifyPawActivity.this);
        et_aginpwd = findViewById(R.id.et_aginpwd);
        et_aginpwd.addTextChangedListener(ModifyPawActivity.this);
        // The save button gets no listener here; only afterTextChanged gives it one, so it does
        // nothing before the first edit.
        bt_save = findViewById(R.id.bt_save);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each edit replaces the button's listener with a working or a no-op one. Example: old
     * "abcdef", new "123456", repeat "12345" gives a repeat length of 5, so the else branch
     * installs the no-op listener.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String oldpwd = et_oldpwd.getText().toString();
        String newpwd = et_newpwd.getText().toString();
        String againpwd = et_aginpwd.getText().toString();

        if (oldpwd.length() >= 6&& newpwd.length() >= 6 && againpwd.length() >= 6 && newpwd.equals(againpwd)
                ) {
            bt_save.setBackgroundResource(R.drawable.bg_identify_code_normal);
            bt_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fields are read again at tap time. Any edit made since the listener was
                    // set would already have replaced it, so these values still pass the check.
                    String oldpwd = et_oldpwd.getText().toString();
                    String newpwd = et_newpwd.getText().toString();
                    String againpwd = et_aginpwd.getText().toString();
                    OkHttpUtils
                            .post()
                            .url("https://203.0.113.1/newcaiba/index.php/home/index427/editpwd")
                            .addParams("token", token)
                            .addParams("oldpwd", oldpwd)
                            .addParams("pwd",newpwd)
                            .addParams("repwd",againpwd)
                            .build()
                            .execute(new StringCallback() {

                                @Override
                                public void onError(Request request, Exception e) {
                                    ToastUtil.showToastByThread(ModifyPawActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onResponse(String response) {
                                    // The server message is shown whatever the errno; only "0"
                                    // counts as success.
                                    LoginReturnMassages result = JsonUtils.stringToObject(response, LoginReturnMassages.class);
                                    String message = result.getMessage();
                                    ToastUtil.showToastByThread(ModifyPawActivity.this, message, Toast.LENGTH_SHORT);
                                    if (result.getErrno().equals("0")){
                                        Intent intent = new Intent(ModifyPawActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        // The main activity is finished through its static
                                        // reference together with this one, so Back from the login
                                        // screen does not return to either.
                                        MainActivity.mMainActivity.finish();
                                        finish();
                                    }
                                }
                            });
                }
            });
        } else {
            // Replacing the listener with an empty one turns off a save click that an earlier
            // valid state had enabled.
            bt_save.setBackgroundResource(R.drawable.bg_identify_code_press);
            bt_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
