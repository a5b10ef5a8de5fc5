/*
 * Shows toasts in two ways. show builds a fresh toast from the application instance on each call
 * and picks its length from the text size. The ByThread methods hop to the main thread through a
 * handler and reuse one shared Toast under a lock. A new message there replaces the one on screen
 * instead of queueing behind it.
 */
package com.callano.mall.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.callano.mall.App;

public class ToastUtil {

    private static Toast mToast;
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread whatever
     * thread the caller is on.
     */
    private static Handler mHandler = new Handler( Looper.getMainLooper() );
    private static Object synObject = new Object();

    private ToastUtil() {

    }

    public static void show(CharSequence text) {
        // Fewer than 10 characters gives LENGTH_SHORT, so a 9-character text is short and a
        // 10-character text is long.
        if (text.length() < 10){
            Toast.makeText( App.getInstance(), text, Toast.LENGTH_SHORT ).show();
        }else {
            Toast.makeText( App.getInstance(), text, Toast.LENGTH_LONG ).show();
        }

    }

    public static void show(@StringRes int resId) {

        show( App.getInstance().getString( resId ) );

    }

    public static void showToastByThread(final Context context, String msg) {
        showToastByThread( context, msg, Toast.LENGTH_SHORT );
    }

    public static void showToastByThread(final Context context, int resId) {
        showToastByThread( context, context.getText( resId ), Toast.LENGTH_SHORT );
    }

    public static void showToastByThread(final Context context, final CharSequence msg, final int length) {
        new Thread( new Runnable() {
            @Override
            public void run() {
                mHandler.post( new Runnable() {
                    @Override
                    public void run() {
                        // The lock guards creation of the shared toast; the first caller's context
                        // is kept for all later messages.
                        synchronized (synObject) {

                            if (null != mToast) {

                                mToast.setText( msg );
                                mToast.setDuration( length );
                            } else {

                                mToast = Toast.makeText( context, msg, length );
                            }
                            mToast.show();
                        }

                    }
                } );
            }
        } ).start();
    }
    public static void showCenterToastByThread(final Context context, final CharSequence msg, final int length) {
        new Thread( new Runnable() {
            @Override
            public void run() {
                mHandler.post( new Runnable() {
                    @Override
                    public void run() {
                        synchronized (synObject) {

                            if (null != mToast) {

                                mToast.setText( msg );
                                mToast.setDuration( length );
                            } else {

                                mToast = Toast.makeText( context, msg, length );
                            }
                            // Gravity is set on the shared instance and showToastByThread never
                            // resets it, so it carries over to later messages shown through that
                            // method.
                            mToast.setGravity(Gravity.CENTER,0,0);//居中的位置
                            mToast.show();

                        }

                    }
                } );
            }
        } ).start();
    }
}
