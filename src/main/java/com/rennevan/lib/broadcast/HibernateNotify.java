/*
 * Dispatches the WEAK_ACTION broadcast to a callback looked up by the intent's requestCode extra,
 * in a static map shared by all receiver instances. Each callback fires once and is then removed.
 */
package com.rennevan.lib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 接收WEAK_ACTION广播，按requestCode回调并移除对应的监听
 */
public class HibernateNotify extends BroadcastReceiver {
	/**
	 * Static, so entries outlive any single receiver object and are seen by whichever instance
	 * gets the broadcast.
	 */
	private static ConcurrentHashMap<Integer, PendingCallback> pendingCallbacks = new ConcurrentHashMap<Integer, PendingCallback>();

	public interface Callback {
		public void onWeakAction(Context context, Intent originIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.flint.app.WEAK_ACTION".equals(intent.getAction())) {
			// A missing extra gives -1, which is looked up like any other key.
			int requestCode = intent.getIntExtra("requestCode", -1);
			PendingCallback pendingCallback = pendingCallbacks.get(requestCode);
			if (pendingCallback != null && pendingCallback.callback != null) {
				pendingCallback.callback.onWeakAction(context, intent);
				pendingCallbacks.remove(requestCode);
			}
		}
	}

	static class PendingCallback {
		Callback callback;
	}
}
