// Stand-in for the OkHttpUtils library: the callback of a request, called on the main thread;
// the response body is handed over as a String.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

public abstract class StringCallback {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(String response);
}
