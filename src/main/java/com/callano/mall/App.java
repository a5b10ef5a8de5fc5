/*
 * Keeps the running Application in a static field for getInstance, and on creation adds a request
 * interceptor to the shared OkHttpUtils client. The interceptor acts only when the mall.server
 * system property is set and the request targets one of the two listed hosts. It then moves the
 * request to the property's host and port over plain http, keeping path and query. getInstance
 * returns null until onCreate has run.
 */
package com.callano.mall;

import android.app.Application;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.List;

public class App extends Application {

    private static App instance;

    // Sandbox only: -Dmall.server=host:port sends the app's requests for its servers to that local server,
    // the backend stand-in, which answers plain HTTP on this machine.
    private static final Interceptor LOCAL_SERVER = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty("mall.server");
            HttpUrl url = request.httpUrl();
            if (server != null && (url.host().equals("203.0.113.1") || url.host().equals("203.0.113.10"))) {
                String[] hostPort = server.split(":");
                // The property must read host:port. Without a colon, hostPort[1] throws
                // ArrayIndexOutOfBoundsException, and a non-numeric port throws
                // NumberFormatException.
                url = url.newBuilder().scheme("http").host(hostPort[0]).port(Integer.parseInt(hostPort[1])).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    };

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        List<Interceptor> interceptors = OkHttpUtils.getInstance().getOkHttpClient().interceptors();
        // The client is a process-wide singleton, so the contains check keeps a second onCreate
        // from chaining the same interceptor twice.
        if (!interceptors.contains(LOCAL_SERVER)) {
            interceptors.add(LOCAL_SERVER);
        }
    }
}
