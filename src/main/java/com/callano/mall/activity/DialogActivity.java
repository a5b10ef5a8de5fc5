/*
 * A Dialog that shows the R.layout.dialog view at a size tied to the screen. Both constructors
 * inflate the view immediately, so callers can reach it through getCustomView before the dialog is
 * shown. onCreate installs that view as the content, sizes the window and makes the dialog
 * cancelable.
 */
package com.callano.mall.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.callano.mall.R;

/*
 * 自定义弹框
 */

public class DialogActivity extends Dialog {
    /**
     * View inflated once per instance and reused as this dialog's content.
     */
    private View view;
    public Context context;

    public DialogActivity(Context context) {
        super(context);
        this.context = context;
        // Inflated with no parent; onCreate later attaches it as the window content.
        view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
    }

    protected DialogActivity(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
    }

    /**
     * 关闭Dialog
     */
    public void close() {
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(view);

        Window window = this.getWindow();
        //获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        //设置高度，宽度
        params.height = (int) (dm.heightPixels * 0.5);
        params.width = (int) (dm.widthPixels * 0.8);
        window.setAttributes(params);
        //允许取消Dialog
        this.setCancelable(true);
    }

    @Override
    public View findViewById(int id) {
        // Only delegates to Dialog's own lookup.
        return super.findViewById(id);
    }

    public View getCustomView() {
        return view;
    }
}
