/*
 * Keeps process-wide network state in static fields and passes it to registered listeners.
 * register puts one shared receiver on the application context for both the system connectivity
 * broadcast and the library's own change action. Each matching broadcast re-reads availability
 * through ConnectionUtil, updates connected and networkType, then notifies every listener.
 * isConnected reports the last state seen, which stays false until a broadcast arrives.
 */
package com.rennevan.lib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 全局网络接收器
 */
public class NetStateReceiver extends BroadcastReceiver {
    private static BroadcastReceiver instance = null;
    private static boolean connected = false;
    private static int networkType;
    private static List<NetStateListener> listeners;

    private static BroadcastReceiver getInstance() {
        if (instance == null) {
            synchronized (NetStateReceiver.class) {
                if (instance == null) {
                    instance = new NetStateReceiver();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Adopts whichever object received the broadcast, so that object is the one unregister
        // later removes.
        instance = this;
        String action = intent.getAction();
        if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION) || action.equalsIgnoreCase("com.rennevan.lib.com.net.conn.CONNECTIVITY_CHANGE")) {
            if (!ConnectionUtil.isNetworkAvailable(context)) {
                Log.logMessage("全局网络连接-失败");
                connected = false;
            } else {
                Log.logMessage("全局网络连接-成功");
                connected = true;
                // networkType only changes while connected; after a disconnect it keeps the last
                // connected type.
                networkType = ConnectionUtil.getNetworkType(context);
            }
            notifyListeners();
        }
    }

    /**
     * 注册全局网络监听
     */
    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rennevan.lib.com.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.getApplicationContext().registerReceiver(getInstance(), intentFilter);
        Log.logInfo("全局网络注册");
    }

    /**
     * 卸载全局网络监听
     */
    public static void unregister(Context context) {
        try {
            // instance is never cleared, so a later register reuses the same object; unregistering
            // a receiver that is not registered throws, and that lands in the catch and is logged.
            if (instance != null) {
                Log.logInfo("全局网络卸载");
                context.getApplicationContext().unregisterReceiver(getInstance());
            }
        } catch (Exception ex) {
            Log.logException("NetStateReceiver-unRegisterNetworkStateReceiver-e>", ex);
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    private void notifyListeners() {
        if (null != listeners) {
            synchronized (listeners) {
                // A copy, so a listener may remove itself while it is notified.
                for (NetStateListener listener : new ArrayList<NetStateListener>(listeners)) {
                    if (null != listener) {
                        // Being connected is reported through the type callback, so listeners get
                        // a call on every broadcast even when the type has not changed.
                        if (isConnected()) {
                            listener.onNetworkTypeChanged(networkType);
                        } else {
                            listener.onDisconnected();
                        }
                    }
                }
            }
        }
    }

    public static void addListener(NetStateListener listener) {
        // Created lazily on the first add; duplicates and null are accepted, and nulls are skipped
        // when notifying.
        if (null == listeners) {
            listeners = Collections.synchronizedList(new ArrayList<NetStateListener>());
        }
        listeners.add(listener);
    }

    public static void removeListener(NetStateListener listener) {
        // remove drops only the first equal entry, so a listener added twice stays registered
        // once.
        if (null != listeners && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface NetStateListener {
        void onDisconnected();

        void onNetworkTypeChanged(int networkType);
    }
}
