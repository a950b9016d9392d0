/*
 * Tracks whether the app is in the foreground by listening to activity lifecycle events, once
 * register has installed the shared instance on the Application. A resume marks the app foreground
 * at once. A pause only schedules a check 500 ms later, so a pause that is quickly followed by a
 * resume, as when moving between the app's own activities, cancels the check and never reports
 * background. The paused and foreground flags and the pending runnable are shared between these
 * callbacks and the Handler.
 */
package com.rennevan.lib.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

public class ForegroundWatcher implements Application.ActivityLifecycleCallbacks {

    private Runnable             pendingBackgroundTask;

    private final int            delayMillis           = 500;
    private boolean              foreground            = false, paused = true;
    private static ForegroundWatcher instance;
    /**
     * new Handler() takes the looper of the thread that runs register, because that is where the
     * instance is constructed.
     */
    private Handler              handler               = new Handler();

    private ForegroundWatcher() {
    }

    /**
     * The null check keeps a second call from registering a duplicate listener.
     */
    public static void register(Application application) {
        if (instance == null) {
            instance = new ForegroundWatcher();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle saveInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (pendingBackgroundTask != null) {
            handler.removeCallbacks(pendingBackgroundTask);
        }

        handler.postDelayed(pendingBackgroundTask = new Runnable() {
            @Override
            public void run() {
                if (foreground && paused) {
                    foreground = false;
                    Log.logInfo("APP-切换到后台");
                }
            }
        }, delayMillis);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        foreground = true;
        Log.logInfo("APP-切换到前台");
        if (pendingBackgroundTask != null) {
            handler.removeCallbacks(pendingBackgroundTask);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
