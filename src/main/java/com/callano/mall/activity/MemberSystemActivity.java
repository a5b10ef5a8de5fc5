/*
 * Shows a title and a body text that the caller passes in the intent extras "title" and "content",
 * with a back control that finishes the screen.
 */
package com.callano.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callano.mall.R;

public class MemberSystemActivity extends BaseActivity {

    private LinearLayout back;
    private TextView tv_title;
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_system);
        bindView();
    }

    private void bindView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        // A missing extra gives null, which TextView shows as empty text, so the screen opens
        // blank rather than failing.
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(getIntent().getStringExtra("content"));
    }
}
