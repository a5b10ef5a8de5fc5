/*
 * Builds a title-less dialog with a transparent background from dialog_loading and keeps its
 * message view for setMessage.
 */
package com.callano.mall.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.callano.mall.R;

/**
 * Modal "loading" dialog: a spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    private TextView tv_message;

    public LoadingDialog(Context context) {
        super(context);
        // This must come before setContentView; after that the window feature can no longer be
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        tv_message = (TextView) findViewById(R.id.dialog_loading_message);
    }

    /**
     * Returns the dialog so calls can chain, e.g. new
     * LoadingDialog(context).setMessage(text).show().
     */
    public LoadingDialog setMessage(String message) {
        tv_message.setText(message);
        return this;
    }
}
