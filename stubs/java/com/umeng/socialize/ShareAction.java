// Stand-in for the Umeng share library: shares an image through Android's own share sheet
// (an ACTION_SEND chooser started for result); UMShareAPI.onActivityResult reports back to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The platforms offered when opening the share board; Android's share sheet offers every app that
     * can take an image, these included.
     */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    /**
     * Opens the share board, Android's share sheet here, to pick where to share.
     */
    public void open() {
        share();
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, image.getUri());
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        UMShareAPI.get(activity).waitForResult(platform, listener);
        activity.startActivityForResult(Intent.createChooser(send, null), UMShareAPI.REQUEST_SHARE);
    }
}
