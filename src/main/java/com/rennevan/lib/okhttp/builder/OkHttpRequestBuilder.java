/*
 * Collects url, tag and params for a request and lets subclasses turn them into a RequestCall. T
 * is the subclass itself, so chained calls keep its type, as in post().url(u).addParams(k,
 * v).build().
 */
package com.rennevan.lib.okhttp.builder;

import com.rennevan.lib.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shared part of the GET and POST builders; the calls may come in any order before build().
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<String, String>();

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public T addParams(String key, String value) {
        // A repeated key replaces the earlier value but keeps its first position in the
        // LinkedHashMap.
        params.put(key, value);
        return self();
    }

    public abstract RequestCall build();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
