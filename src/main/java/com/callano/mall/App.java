package com.callano.mall;

import android.app.Application;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        final String server = System.getProperty("mall.server");
        if (server != null) {
            // Sandbox only: -Dmall.server=host:port sends the app's requests for its servers to that local server.
            OkHttpUtils.getInstance().getOkHttpClient().interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = request.httpUrl();
                    if (url.host().equals("203.0.113.1") || url.host().equals("203.0.113.10")) {
                        String[] hostPort = server.split(":");
                        url = url.newBuilder().host(hostPort[0]).port(Integer.parseInt(hostPort[1])).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            });
        }
    }
}
