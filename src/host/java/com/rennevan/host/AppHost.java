package com.rennevan.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
    private static Application online;

    /**
     * Starts the server once per JVM. A device delivers the sticky CONNECTIVITY_ACTION to a receiver as it
     * registers; Robolectric has none, so the network comes up for each new App once the server runs.
     */
    public static StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(Integer.getInteger("stub.port", 0));
            StubServer.pointJvmAt(server.port());
        }
        if (online != RuntimeEnvironment.getApplication()) {
            online = RuntimeEnvironment.getApplication();
            online.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return server;
    }

    /** Launches the launcher activity, waits out its delay and returns the activity it hands over to. */
    public static Activity launch() throws Exception {
        server();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = show(launcher);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return show(shadowOf(splash).getNextStartedActivity());
    }

    public static Activity show(Intent intent) throws Exception {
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
