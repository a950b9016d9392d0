/*
 * Wraps one built OkHttp Request with its tag, and later the OkHttp Call that runs it, so
 * HttpClientHolder can track and cancel it by tag.
 */
package com.rennevan.lib.okhttp.request;

import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.okhttp.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * A built request; execute() enqueues it on the shared client.
 */
public class RequestCall {
    private final Request request;
    private final Object tag;
    /**
     * Set by HttpClientHolder.execute before enqueue and null until then. It is volatile because
     * cancel can run on another thread.
     */
    private volatile Call call;
    /**
     * Stays true once set; the main thread checks it before a response is delivered.
     */
    private volatile boolean canceled;

    public RequestCall(Request request, Object tag) {
        this.request = request;
        this.tag = tag;
    }

    /**
     * Each call makes a new OkHttp Call and replaces the stored one.
     */
    public <T> void execute(JsonCallback<T> callback) {
        HttpClientHolder.getInstance().execute(this, callback);
    }

    public Request getRequest() {
        return request;
    }

    public Object getTag() {
        return tag;
    }

    public Call getCall() {
        return call;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        // Set before the OkHttp cancel, so the flag is seen even when the response was already
        // parsed.
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }
}
