/*
 * Runs each job test under Robolectric with the server from AppHost, with helpers that drive the
 * single main looper by hand. Server calls go out on OkHttp's threads and their answers queue on
 * the main looper, so every wait polls a condition while idling the looper in 10 ms steps. Got
 * callbacks record the answer for await(). signUp() chains the SMS, register and profile calls
 * into a saved, logged-in user, and the @After hook lets calls in flight finish without delivering
 * their answers.
 */
package com.rennevan.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rennevan.app.api.ApiService;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.Result;
import com.rennevan.app.entity.UserInfo;
import com.rennevan.host.AppHost;
import com.rennevan.lib.encrypt.Md5Utils;
import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the app under Robolectric, the stand-in server running in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * Seeded from the clock modulo 10^7 and bumped atomically, so each run and each call gets a
     * different phone suffix.
     */
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 10000000));
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The server comes from AppHost for every test; signUp reads SMS codes from it.
        server = AppHost.server();
    }

    /**
     * Lets the calls still under way end without running the main looper: their answers are queued there and
     * dropped with this test, instead of landing in the next test's App (e.g. a profile refresh that logs in).
     */
    @After
    public void dropLateAnswers() throws Exception {
        // Waits at most five seconds for OkHttp's dispatcher to report no running calls; after
        // that the test ends anyway.
        long end = System.currentTimeMillis() + 5000;
        while (HttpClientHolder.getInstance().getClient().dispatcher().runningCallsCount() > 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; server answers arrive on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall time, not looper time, before failing. Each round runs 10 ms of
        // looper clock and sleeps 5 ms so network threads can post their answers.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /**
     * After App.release(), whose exit (System.exit) comes 200 ms later as a main-looper message: waits, without
     * running the looper, until that message is queued, so it is dropped with this test's looper instead of running.
     */
    protected static void letExitQueue() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // An idle looper means the delayed exit message is not queued yet; the loop stops after
        // ten seconds either way.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the activity visible, so its views can
        // be found at once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /** The activity that the given one started last, created and shown; null when it started none. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // AppHost.show() creates and displays the started activity; no intent gives null.
        return intent == null ? null : AppHost.show(intent);
    }

    /** Taps a view, then runs what the tap posted (the click debouncer re-arms itself that way). */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String newPhone() {
        // Keeps the counter's last eight digits, zero-padded, after "139": e.g. counter 1234567
        // gives 13901234567.
        return "139" + String.format("%08d", phones.incrementAndGet() % 100000000);
    }

    /** A callback that keeps what the server answered. */
    protected abstract static class Got<T> extends JsonCallback<T> {
        /**
         * Set when the main looper delivers the answer. done becomes true on either path, so
         * await() also ends on an error, with data still null and the error kept in error.
         */
        public T data;
        public CallResult error;
        public boolean done;

        @Override
        public void onError(Call call, CallResult result, int id) {
            error = result;
            done = true;
        }

        @Override
        public void onResponse(T data, int id) {
            this.data = data;
            done = true;
        }
    }

    protected static <T> T await(final Got<T> callback) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return callback.done;
            }
        });
        // On an error this is null; the server's error stays in callback.error.
        return callback.data;
    }

    /** Registers a user with a completed profile through the app's API and keeps them logged in, as login does. */
    protected UserInfo signUp(String phone, String password, String name) throws Exception {
        ApiService.sendSms(phone, "1", new Got<Result<String>>() {}, "test");
        // The server keeps the code it would have texted, and the wait lasts until the send
        // request has reached it.
        waitFor(() -> server.lastSmsCode(phone) != null);
        Got<Result<UserInfo>> registered = new Got<Result<UserInfo>>() {};
        // The password is hashed with Md5Utils before it is sent, and the code read back from the
        // server completes registration.
        ApiService.register(phone, Md5Utils.md5(password), server.lastSmsCode(phone), registered, "test");
        await(registered);
        Got<Result<UserInfo>> completed = new Got<Result<UserInfo>>() {};
        ApiService.updateBaseInfo("1", name, "", completed, "test");
        UserInfo user = await(completed).getData();
        // Saving the user makes later ApiService calls run as this user until another signUp
        // replaces them.
        UserManager.saveUser(user, true, true);
        return user;
    }
}
