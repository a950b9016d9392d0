/*
 * Process-wide holder of the application context, display metrics, package name and the
 * "sys_setting" preference store, all filled once by init. init also starts shared services in
 * order: foreground tracking, the HTTP client, Fresco's pipeline. It then queues background tasks
 * that give the device a persistent uuid and notify the caller. Other classes, such as FileUtil
 * and the HTTP cookie jar, read the context and preferences through the static getters, so init
 * must run first. exitApp ends the process after a short delay.
 */
package com.rennevan.lib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.rennevan.lib.crash.CrashHandler;
import com.rennevan.lib.entity.Screen;
import com.rennevan.lib.image.PipelineConfigFactory;
import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.DelayTimer;
import com.rennevan.lib.util.ForegroundWatcher;
import com.rennevan.lib.util.Log;
import com.rennevan.lib.util.PhoneUtil;
import com.rennevan.lib.util.PrefsUtil;
import com.rennevan.lib.util.ScreenUtil;
import com.rennevan.lib.util.TaskExecutor;

public class AppCore {
    /**
     * Written only by init and read through the getters below; each is null before init.
     */
    private static Context context;
    private static Screen screen;
    private static SharedPreferences preferences;
    private static String packageName;

    /**
     * Must run before any other AppCore getter; the fields stay null until then. ctx has to be the
     * Application itself, because it is cast to Application below.
     */
    public static void init(Context ctx, InitCallback callback) {
        context = ctx;
        // Set before the background task below, which reads and writes this store through
        // getPreference and putPreference.
        preferences = PrefsUtil.getPreferences(context, "sys_setting");
        screen = ScreenUtil.getScreen(context);
        packageName = ctx.getPackageName();
        Log.logMessage("App-运行");
        ForegroundWatcher.register((Application) ctx);
        // The client's cookie jar reads "user_key" through getPreference, which is why preferences
        // has to be set before this line.
        HttpClientHolder.init();
        // Fresco must be initialised before any Fresco-backed view or image fetch is used.
        Fresco.initialize(ctx, PipelineConfigFactory.create(ctx));

        // Runs off the calling thread, so callback.onInitialized() is called on the executor
        // thread, not the caller's thread, and only after the uuid step.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //初始化系统参数
                if (getPreference("phone_uuid", "").equals("")) {
                    putPreference("phone_uuid", PhoneUtil.getUuid());
                }
                if (callback != null) {
                    callback.onInitialized();
                }
            }
        });

        // The report task is queued only when a network is up at start-up.
        if (ConnectionUtil.isNetworkAvailable(context)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // the log mode is fixed to console, so previous reports are never sent
                    if ("LOG_CONSOLE".equals("LOG_NET")) {
                        CrashHandler.getInstance().sendPreviousReports();
                    }
                }
            });
        }
    }

    /**
     * Returns the same Screen object captured at init; it is not re-read here after a rotation.
     */
    public static Screen getScreen() {
        return screen;
    }

    /**
     * The Application passed to init, so it can outlive any activity.
     */
    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return packageName;
    }

    /**
     * Throws NullPointerException if init has not run yet, because preferences is still null.
     */
    public static String getPreference(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * commit() writes synchronously, which suits the background caller in init.
     */
    public static void putPreference(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns at once; the exit happens 200 ms later on the timer's callback, after logging.
     */
    public static void exitApp() {
        new DelayTimer().schedule(new DelayTimer.Callback() {
            @Override
            public void onTick() {
                Log.logMessage("App-退出");
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 200L);
    }

    /**
     * Called once, from the executor thread, after the uuid is in the store.
     */
    public interface InitCallback {
        void onInitialized();
    }
}
