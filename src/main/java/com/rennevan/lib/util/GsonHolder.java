/*
 * Lazily builds one default Gson instance shared across callers; the second null check inside the
 * lock stops concurrent first calls from each creating one.
 */
package com.rennevan.lib.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {
    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonHolder.class) {
                if (gson == null) {
                    gson = new GsonBuilder().create();
                }
            }
        }
        return gson;
    }
}
