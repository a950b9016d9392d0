/*
 * Converts dp to pixels with the display metrics of the context from AppCore, and reads this app's
 * own package info from the PackageManager, with getVersionName built on getPackageInfo.
 */
package com.rennevan.lib.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import com.rennevan.lib.AppCore;
import com.rennevan.lib.util.Log;

public class Common {

    /**
     * The cast truncates, so 1 dp at density 1.5 gives 1.5 and then 1.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppCore.getContext().getResources().getDisplayMetrics());
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppCore.getContext().getResources().getDisplayMetrics());
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // Gives an empty string rather than null when the lookup failed.
        return info != null ? info.versionName : "";
    }

    public static PackageInfo getPackageInfo() {
        PackageInfo info = null;
        PackageManager manager = AppCore.getContext().getPackageManager();
        try {
            // Flags 0 asks for no extra data such as activities or signatures.
            info = manager.getPackageInfo(AppCore.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only logged, and the caller receives null.
            Log.logException("Common-getPackageInfo-NameNotFoundException-e>", e);
        }
        return info;
    }
}
