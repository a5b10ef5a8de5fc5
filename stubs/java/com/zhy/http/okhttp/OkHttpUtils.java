// Stand-in for the OkHttpUtils library: holds one shared OkHttp 2.7.5 client that keeps cookies (sessions); post() starts a form POST
// that is sent for real through that client, its result handed to a StringCallback on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class OkHttpUtils {

    private static OkHttpUtils instance;

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
        okHttpClient.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    Handler getMainHandler() {
        return mainHandler;
    }
}
