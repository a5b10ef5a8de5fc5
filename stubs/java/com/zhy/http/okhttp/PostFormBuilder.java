// Stand-in for the OkHttpUtils library: collects the url and form fields of a POST.
package com.zhy.http.okhttp;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostFormBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public RequestCall build() {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
    }
}
