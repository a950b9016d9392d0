/*
 * Runs a callback once on the main thread after a delay. schedule stores the callback and hands a
 * single TimerTask to a background Timer; the task posts message 0 to a main-looper Handler, which
 * invokes onTick. The scheduled flag is set by schedule and cleared by the handler after the
 * callback runs while pendingCount is 0.
 */
package com.rennevan.lib.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 延迟计时器：延迟指定时间后在主线程回调
 */
public class DelayTimer {
    public DelayTimer() {
    }

    private boolean scheduled = false;
    private Callback callback;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (callback != null) {
                    callback.onTick();
                    if (pendingCount == 0) {
                        scheduled = false;
                    }
                }
            }
        }
    };

    public void schedule(final Callback callback, long delay) {
        this.callback = callback;
        scheduled = true;
        pendingCount = 0;
        timer.schedule(timerTask, delay);
    }

    private int pendingCount = 0;
    private Timer timer = new Timer();
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            timer.cancel();
        }
    };

    public interface Callback {
        void onTick();
    }
}
