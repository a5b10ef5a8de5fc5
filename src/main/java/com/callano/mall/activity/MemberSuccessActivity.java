/*
 * Screen inflated from activity_member_success whose only behaviour is a back control that
 * finishes it, returning to the screen beneath it.
 */
package com.callano.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.callano.mall.R;

public class MemberSuccessActivity extends BaseActivity {

    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_success);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
