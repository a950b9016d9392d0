/*
 * Builds a POST RequestCall whose body is a form of the params in insertion order. The url is
 * passed as it is, and the tag goes on both the request and the RequestCall.
 */
package com.rennevan.lib.okhttp.builder;

import com.rennevan.lib.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST request with the params as a url-encoded form body.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    @Override
    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // FormBody url-encodes each name and value. A name never repeats, because params is a
            // map.
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).tag(tag).post(body.build()).build();
        return new RequestCall(request, tag);
    }
}
