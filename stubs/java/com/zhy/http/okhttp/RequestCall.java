// Stand-in for the OkHttpUtils library: sends a built request through the shared OkHttp client and
// calls the StringCallback on the main thread: onBefore, then onResponse or onError, then onAfter.
package com.zhy.http.okhttp;

import android.os.Handler;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

public class RequestCall {

    private final Request request;

    RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback callback) {
        final Handler mainHandler = OkHttpUtils.getInstance().getMainHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                deliverError(mainHandler, callback, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliverError(mainHandler, callback, e);
                    return;
                }
                if (!response.isSuccessful()) {
                    deliverError(mainHandler, callback, new IOException("HTTP " + response.code() + " " + body));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body);
                        callback.onAfter();
                    }
                });
            }
        });
    }

    private void deliverError(Handler mainHandler, final StringCallback callback, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }
}
