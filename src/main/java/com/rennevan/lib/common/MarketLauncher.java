package com.rennevan.lib.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.rennevan.lib.AppCore;
import com.rennevan.lib.util.Log;

public class MarketLauncher {

    public static void openAppMarket(Context context, String... title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppCore.getPackageName()));
        startWithChooser(context, intent, title);
    }

    private static void startWithChooser(Context context, Intent intent, String... title) {
        // Outside an Activity the store needs a task of its own; with no store there is nothing
        // to open.
        int newTask = context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
        try {
            // A null array, no arguments or an empty first title launches directly; any title
            // after the first is ignored.
            if (title == null || title.length == 0 || TextUtils.isEmpty(title[0])) {
                context.startActivity(intent.addFlags(newTask));
            } else {
                // The chooser lets the user pick among the apps that handle the URI, with the
                // title shown on top.
                context.startActivity(Intent.createChooser(intent, title[0]).addFlags(newTask));
            }
        } catch (ActivityNotFoundException e) {
            // The caller is not told when the launch fails; the error is only logged.
            Log.logException("MarketLauncher-startWithChooser-e>", e);
        }
    }
}
