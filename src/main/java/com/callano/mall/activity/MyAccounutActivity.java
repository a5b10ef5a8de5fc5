/*
 * Shows the account layout without loading any data; tapping the return image closes the screen.
 */
package com.callano.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.callano.mall.R;

public class MyAccounutActivity extends Activity {

    private ImageView return_iv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);
        bindview();
    }

    private void bindview() {
        // If return_iv is missing from activity_myaccount, findViewById returns null and setting
        // the listener throws.
        return_iv = findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
