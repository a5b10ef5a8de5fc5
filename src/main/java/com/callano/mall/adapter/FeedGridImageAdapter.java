package com.callano.mall.adapter;

import android.content.Context;

/**
 * The picture grid of the feedback screen; works like the order evaluation one.
 */
public class FeedGridImageAdapter extends GridImageAdapter {

    public FeedGridImageAdapter(Context context, onAddPicClickListener listener) {
        super(context, listener);
    }
}
