/*
 * Reads the default display's pixel width, height and density into a float array. getScreen
 * unpacks that array into a Screen entity, casting the pixel sizes back to int.
 */
package com.rennevan.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.rennevan.lib.entity.Screen;

public class ScreenUtil {
    /**
     * 获取屏幕宽度、屏幕高度和屏幕密度
     */
    public static float[] getScreenMetrics(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        float width = metrics.widthPixels;
        float height = metrics.heightPixels;
        float density = metrics.density;

        // Index 0 is width, 1 is height and 2 is density; getScreen relies on this order.
        return new float[]{width, height, density};
    }

    public static Screen getScreen(Context context) {
        Screen screen = new Screen();
        float[] metrics = ScreenUtil.getScreenMetrics(context);

        screen.setWidthPixels((int) metrics[0]);
        screen.setHeightPixels((int) metrics[1]);
        screen.setDensity(metrics[2]);

        return screen;
    }
}
