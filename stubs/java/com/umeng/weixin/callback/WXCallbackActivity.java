// Stand-in for the Umeng share library: the activity WeChat returns to after a share. Shares here go through
// Android's own share sheet, never through WeChat's SDK, so there is nothing to hand on and it closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
