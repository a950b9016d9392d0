/*
 * Runs the app from its launcher under Robolectric and follows it to the next screen. server()
 * starts StubServer once per JVM and routes the JVM's HTTP to it, then calls connect(). connect()
 * resets the app statics and replays the connectivity broadcast, once for each new Application.
 * launch() calls server() first, so every launch runs against a freshly connected App, and then
 * shows the launcher activity and the activity it starts.
 */
package com.rennevan.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.rennevan.app.util.DataService;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start. Robolectric is the host: it creates the App named in the manifest, and this class
 * launches the launcher activity and follows it to the next screen, printing which activity is on screen.
 * The stand-in server of stubs/server runs in-process; the app's HTTP reaches it through Java's proxy
 * settings (its URLs stay as written).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private static StubServer server;
    /**
     * The App last connected, compared by identity: a new Application that Robolectric builds for
     * the next test gets connected again, while repeat calls within one test return at once.
     */
    private static Application connected;

    /** Starts the server once per JVM, then connects each new App to it (see connect). */
    public static StubServer server() throws Exception {
        if (server == null) {
            // The port comes from the system property stub.port, or 0 when it is unset.
            server = StubServer.start(Integer.getInteger("stub.port", 0));
            StubServer.pointJvmAt(server.port());
        }
        connect();
        return server;
    }

    /**
     * What a device gives a freshly started app, once per App: a new process (Robolectric keeps the app's statics
     * from test to test, so the data loader is dropped and the click debouncer, left off when a test ends on a
     * click, re-armed) and the sticky connectivity broadcast its receiver gets on registering (Robolectric sends
     * none), which loads the upload token and checks the version.
     */
    public static void connect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (app == connected) return;
        connected = app;
        // Both fields are private statics, hence setAccessible. They are reset before the
        // broadcast, so the receiver it triggers already sees the cleared loader and the enabled
        // debouncer.
        Field loader = DataService.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, null);
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the queued receiver on the main looper before connect returns.
        ShadowLooper.idleMainLooper();
    }

    /** Launches the launcher activity, waits out its delay and returns the activity it hands over to. */
    public static Activity launch() throws Exception {
        server();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = show(launcher);
        // Advances the main looper clock by 1500 ms, running tasks posted within that time. If the
        // launcher waits longer, getNextStartedActivity returns null and show fails on
        // intent.getComponent().
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return show(shadowOf(splash).getNextStartedActivity());
    }

    public static Activity show(Intent intent) throws Exception {
        // The intent must carry an explicit component. The class is loaded by name and checked to
        // be an Activity, then setup() drives it from creation to resumed.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("On screen: " + activity.getClass().getSimpleName());
        return activity;
    }

    @Test
    public void start() throws Exception {
        launch();
    }
}
