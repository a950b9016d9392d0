/*
 * Base for request callbacks. The constructor captures T from the anonymous subclass,
 * parseResponse turns the body into T with the shared Gson, and HttpClientHolder later calls
 * onResponse or onError.
 */
package com.rennevan.lib.okhttp.callback;

import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.GsonHolder;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Parses the response body into T, which is read from the subclass's type argument
 * (new JsonCallback&lt;Result&lt;UserInfo&gt;&gt;(){...}). Both methods are called on the main thread.
 */
public abstract class JsonCallback<T> {
    private final Type type;

    public JsonCallback() {
        // Works only for a direct subclass that names T concretely; a raw subclass has no
        // ParameterizedType, and this cast fails.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * Runs on the network thread.
     */
    public T parseResponse(Response response) throws IOException {
        // string() reads the whole body into memory and can be called only once per response.
        T data = GsonHolder.getGson().fromJson(response.body().string(), type);
        // Gson returns null for an empty body; turning that into an error here means onResponse
        // never gets null.
        if (data == null) {
            throw new IOException("Empty response body");
        }
        return data;
    }

    /**
     * id is always 0 as sent by HttpClientHolder.
     */
    public abstract void onError(Call call, CallResult result, int id);

    public abstract void onResponse(T data, int id);
}
