/*
 * WeChat callback activity that, once its superclass has handled an activity result, passes the
 * same result on to the Umeng share API.
 */
package com.callano.mall.wxapi;

import android.content.Intent;

import com.umeng.socialize.UMShareAPI;
import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends WXCallbackActivity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
