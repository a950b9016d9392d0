/*
 * Runs every RequestCall on one shared client. execute enqueues the call, and the JsonCallback
 * parses the body on OkHttp's thread. The result or error is then posted to the main thread, where
 * the global ResultCallback may swallow a response or choose the error code. Running calls are
 * tracked in a map keyed by tag so cancelTag can stop a whole group. Every finished call is
 * removed from that map on the main thread.
 */
package com.rennevan.lib.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.rennevan.lib.AppCore;
import com.rennevan.lib.okhttp.builder.GetBuilder;
import com.rennevan.lib.okhttp.builder.PostFormBuilder;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.callback.ResultCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The single OkHttpClient every server call goes through. Cookies (the server's session) are kept
 * in memory per host. Results are delivered on the main thread, after the global ResultCallback.
 */
public class HttpClientHolder {
    /**
     * Every delivery passes 0 as the id, so callers cannot tell requests apart by it.
     */
    private static final int REQUEST_ID = 0;
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile HttpClientHolder instance;
    /**
     * volatile so that a callback set on one thread is seen by the delivery runnables, which read
     * it once into a local.
     */
    private static volatile ResultCallback resultCallback;

    private final OkHttpClient client;
    /**
     * Bound to the main looper, so every result and error reaches its callback on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by synchronizing on the map itself, because execute and cancelTag can run on any
     * thread while untrack runs on the main thread. null is a valid HashMap key, so all untagged
     * calls share one list.
     */
    private final Map<Object, List<RequestCall>> callsByTag = new HashMap<Object, List<RequestCall>>();

    private HttpClientHolder() {
        client = new OkHttpClient.Builder().cookieJar(new MemoryCookieJar()).build();
    }

    /**
     * Called from AppCore.init so the client exists early; later calls return the same instance.
     */
    public static void init() {
        getInstance();
    }

    public static HttpClientHolder getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from building two clients.
        if (instance == null) {
            synchronized (HttpClientHolder.class) {
                if (instance == null) {
                    instance = new HttpClientHolder();
                }
            }
        }
        return instance;
    }

    public static void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Cancels every running call with this tag. A cancelled call never reaches onResponse; it ends
     * in onError with the code handleError gives for the "Canceled" exception.
     */
    public void cancelTag(Object tag) {
        // The list is removed under the lock and cancelled outside it, so RequestCall.cancel never
        // runs while the map is held.
        List<RequestCall> calls;
        synchronized (callsByTag) {
            calls = callsByTag.remove(tag);
        }
        if (calls != null) {
            for (RequestCall call : calls) {
                // Each call is flagged before OkHttp's cancel. deliverResponse checks that flag,
                // which also covers a response that was parsed just before the cancel.
                call.cancel();
            }
        }
    }

    public <T> void execute(final RequestCall requestCall, final JsonCallback<T> callback) {
        // setCall runs before track and enqueue, so cancelTag always finds a Call to cancel.
        Call call = client.newCall(requestCall.getRequest());
        requestCall.setCall(call);
        track(requestCall);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(requestCall, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException so it takes the same path as a
                    // network failure; a 500 ends in onError with "HTTP 500".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Parsing runs here on OkHttp's thread, before the post, so the main thread
                    // never reads the body.
                    deliverResponse(requestCall, callback, response, callback.parseResponse(response));
                } catch (Exception e) {
                    deliverError(requestCall, callback, e);
                } finally {
                    // Closed in every case; parseResponse has already read the body into memory by
                    // then.
                    response.close();
                }
            }
        });
    }

    private <T> void deliverResponse(final RequestCall requestCall, final JsonCallback<T> callback,
                                     final Response response, final T data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Untracked first, so the map never keeps a finished call even when delivery stops
                // early below.
                untrack(requestCall);
                // A call cancelled after its response arrived still ends in onError, never in
                // onResponse.
                if (requestCall.isCanceled()) {
                    sendError(requestCall, callback, new IOException("Canceled"));
                    return;
                }
                // Read once so a concurrent setResultCallback cannot swap it between the null
                // check and the call.
                ResultCallback interceptor = resultCallback;
                // When the interceptor returns false, the response is dropped and the JsonCallback
                // gets neither onResponse nor onError.
                if (interceptor != null && !interceptor.handleResponse(requestCall, response, data, REQUEST_ID)) {
                    return;
                }
                callback.onResponse(data, REQUEST_ID);
            }
        });
    }

    private void deliverError(final RequestCall requestCall, final JsonCallback<?> callback, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                untrack(requestCall);
                sendError(requestCall, callback, e);
            }
        });
    }

    private void sendError(RequestCall requestCall, JsonCallback<?> callback, Exception e) {
        ResultCallback interceptor = resultCallback;
        // Without an installed interceptor, every error code is 0.
        int code = interceptor != null ? interceptor.handleError(requestCall, e) : 0;
        // getCall is set before enqueue, so it is not null here.
        callback.onError(requestCall.getCall(), new CallResult(code, e), REQUEST_ID);
    }

    private void track(RequestCall call) {
        synchronized (callsByTag) {
            // Calls with equal tags share one list, created on first use.
            List<RequestCall> calls = callsByTag.get(call.getTag());
            if (calls == null) {
                calls = new ArrayList<RequestCall>();
                callsByTag.put(call.getTag(), calls);
            }
            calls.add(call);
        }
    }

    private void untrack(RequestCall call) {
        synchronized (callsByTag) {
            List<RequestCall> calls = callsByTag.get(call.getTag());
            if (calls != null) {
                calls.remove(call);
                // Empty lists are dropped so the map does not grow with every tag ever used.
                if (calls.isEmpty()) {
                    callsByTag.remove(call.getTag());
                }
            }
        }
    }

    /**
     * Keeps cookies in memory, per host; a cookie replaces an earlier one of the same name and path,
     * and an expired one (e.g. Max-Age=0) just removes it. Logging out only clears the stored user
     * (pref "user_key"), so the cookies are dropped once that is seen, and requests go as a guest.
     */
    private static class MemoryCookieJar implements CookieJar {
        /**
         * Keyed by the exact host of the response, so a cookie is sent back only to that same
         * host, even when its domain would match others.
         */
        private final Map<String, List<Cookie>> cookiesByHost = new HashMap<String, List<Cookie>>();
        /**
         * User key seen on the previous request; it lets loadForRequest notice a switch to logged
         * out.
         */
        private String lastUser = "";

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            List<Cookie> stored = cookiesByHost.get(url.host());
            if (stored == null) {
                stored = new ArrayList<Cookie>();
                cookiesByHost.put(url.host(), stored);
            }
            long now = System.currentTimeMillis();
            for (Cookie cookie : cookies) {
                Iterator<Cookie> it = stored.iterator();
                while (it.hasNext()) {
                    Cookie old = it.next();
                    // Same name and path means the same cookie, so the old one is removed before
                    // the new one is considered.
                    if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                // OkHttp gives a session cookie a far-future expiresAt, so it is kept. A cookie
                // with Max-Age=0 fails this check and stays removed.
                if (cookie.expiresAt() > now) {
                    stored.add(cookie);
                }
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            // Read on every request from AppCore's store, so AppCore.init must have run before the
            // first request.
            String user = AppCore.getPreference("user_key", "");
            // Only a change from a non-empty user to an empty one clears the jar. A first request
            // while logged out, or a switch between two users, keeps the cookies.
            if (user.isEmpty() && !lastUser.isEmpty()) {
                cookiesByHost.clear();
            }
            lastUser = user;
            List<Cookie> result = new ArrayList<Cookie>();
            List<Cookie> stored = cookiesByHost.get(url.host());
            if (stored != null) {
                long now = System.currentTimeMillis();
                Iterator<Cookie> it = stored.iterator();
                while (it.hasNext()) {
                    Cookie cookie = it.next();
                    // Expired cookies are pruned here as well as on save.
                    if (cookie.expiresAt() <= now) {
                        it.remove();
                    } else if (cookie.matches(url)) {
                        result.add(cookie);
                    }
                }
            }
            return result;
        }
    }
}
