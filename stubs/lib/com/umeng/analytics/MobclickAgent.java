// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent), keeping the short
// method names the app calls. Analytics is an outside service that is not rebuilt, so all are no-ops.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** Page start. */
    public static void a(String page) {
    }

    /** Page end. */
    public static void b(String page) {
    }

    /** Activity paused. */
    public static void a(Context context) {
    }

    /** Activity resumed. */
    public static void b(Context context) {
    }

    public static void a(boolean enabled) {
    }

    public static void b(boolean enabled) {
    }
}
