/*
 * Offers two share targets through the Umeng social SDK, the WEIXIN and WEIXIN_CIRCLE platforms,
 * each sharing the same bundled image resource, plus a back row that closes the screen. Both share
 * actions report through the single shareListener field, which turns result, error and cancel
 * callbacks into long toasts. onActivityResult passes every activity result on to UMShareAPI after
 * the base class has handled it.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareActivity extends BaseActivity{

    private LinearLayout ll_weixin;
    private LinearLayout ll_pengyouquan;
    private LinearLayout return_iv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_t);
        init();
    }

    public void init(){
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        ll_pengyouquan = (LinearLayout) findViewById(R.id.ll_pengyouquan);
        return_iv = (LinearLayout) findViewById(R.id.return_iv);
        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new UMImage is built from the same mipmap resource on each tap.
                UMImage image = new UMImage(ShareActivity.this, R.mipmap.umshare_erweima);
                new ShareAction(ShareActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                        .withMedia(image)
                        .setCallback(shareListener)//回调监听器
                        .share();

            }
        });
        ll_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMImage image = new UMImage(ShareActivity.this, R.mipmap.umshare_erweima);
                new ShareAction(ShareActivity.this)
                        .withMedia(image)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)//回调监听器
                        .share();
            }
        });
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK receives the request code, result code and data unchanged, so it can deliver its
        // share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A field initialiser runs when the object is constructed, before onCreate, so the listener
     * already exists when either click handler passes it to setCallback.
     */
    private UMShareListener shareListener = new UMShareListener() {
        // Nothing is shown when a share starts; only the outcome callbacks show toasts.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToastByThread(ShareActivity.this,"成功了",Toast.LENGTH_LONG);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable's message is appended directly to the failure text.
            ToastUtil.showToastByThread(ShareActivity.this,"失败"+t.getMessage(),Toast.LENGTH_LONG);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToastByThread(ShareActivity.this,"取消了",Toast.LENGTH_LONG);
        }
    };
}
