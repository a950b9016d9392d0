package com.rennevan.lib.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.rennevan.lib.App2;

public class MarketLauncher {

    /**
     * Only the first title is used. With no title, or a null or empty one, the market intent
     * starts directly without a chooser.
     */
    public static void openAppMarket(Context context, String... title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + App2.getPackageName()));
        startWithChooser(context, intent, title);
    }

    private static void startWithChooser(Context context, Intent intent, String... title) {
        if (title == null || title.length == 0 || TextUtils.isEmpty(title[0])) {
            context.startActivity(intent);
        } else {
            context.startActivity(Intent.createChooser(intent, title[0]));
        }
    }
}
