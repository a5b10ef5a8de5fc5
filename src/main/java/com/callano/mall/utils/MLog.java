/*
 * Forwards info and debug messages unchanged to android.util.Log under the caller's tag.
 */
package com.callano.mall.utils;

import android.util.Log;

public class MLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
