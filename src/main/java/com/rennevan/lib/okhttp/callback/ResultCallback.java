package com.rennevan.lib.okhttp.callback;

import com.rennevan.lib.okhttp.request.RequestCall;

import okhttp3.Response;

/**
 * Global interceptor, run on the main thread before a JsonCallback gets its result.
 */
public interface ResultCallback {
    /**
     * Sees every parsed response; returning false stops its delivery to onResponse.
     */
    boolean handleResponse(RequestCall call, Response response, Object object, int requestId);

    /**
     * Sees every failure; the returned int becomes the CallResult code passed to onError.
     */
    int handleError(RequestCall call, Exception error);
}
