/*
 * Serves as a general single-field input screen that returns the trimmed text to the screen that
 * opened it. The TITLE extra is shown as the heading and also chooses the hint and limits. One of
 * the four titles must match before the submit handler is attached; with any other title, tapping
 * submit does nothing.
 */
package com.callano.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callano.mall.R;

public class InputActivity extends Activity {
    public static final String TITLE = "TITLE";
    Intent it;
    TextView title_tv;
    EditText data_tv;
    TextView submit;//提交

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input);
        it = getIntent();
        String title = it.getStringExtra(TITLE);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(title);
        submit = (TextView) findViewById(R.id.submit);
        data_tv = (EditText) findViewById(R.id.data_tv);
        if (title.equals("店铺名称")) {
            data_tv.setHint("请输入店铺名称");
            data_tv.setHintTextColor(getResources().getColor(R.color.gray));
            // Shop name, phone and contact fields are limited to one line; the address field has
            // no line limit.
            data_tv.setMaxLines(1);
            OnClick();
        } else if (title.equals("详细地址")) {
            data_tv.setHint("请输入详细地址");
            data_tv.setHintTextColor(getResources().getColor(R.color.gray));
            OnClick();
        } else if (title.equals("联系电话")) {
            data_tv.setHint("请输入联系电话");
            data_tv.setHintTextColor(getResources().getColor(R.color.gray));
            data_tv.setMaxLines(1);
            data_tv.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Phone input uses a number keypad and is capped at 11 characters.
            data_tv.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
            OnClick();
        } else if (title.equals("联系人")) {
            data_tv.setHint("请输入联系人");
            data_tv.setHintTextColor(getResources().getColor(R.color.gray));
            data_tv.setMaxLines(1);
            // The contact name is capped at 5 characters.
            data_tv.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
            OnClick();
        }

    }

    //提交: 输入的内容交回打开本页的页面
    public void OnClick() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused as the result, so its original extras go back
                // too. Trimming means input made only of spaces comes back as "".
                it.putExtra("data", data_tv.getText().toString().trim());
                setResult(RESULT_OK, it);
                finish();
            }
        });
    }
}
