/*
 * Shows the application's label and its installed versionName, with a back control that finishes
 * the screen.
 */
package com.callano.mall.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callano.mall.R;

public class AboutUsActivity extends BaseActivity {

    private LinearLayout back;
    private TextView tv_name;
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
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
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        tv_version = (TextView) findViewById(R.id.tv_version);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // With versionName "1.2", the text reads "版本号 V1.2".
            tv_version.setText("版本号 V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, only the stack trace is printed, and the version text
            // stays as the layout defines it.
            e.printStackTrace();
        }
    }
}
