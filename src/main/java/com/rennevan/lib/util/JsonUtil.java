/*
 * Serializes any object through the shared Gson instance and returns an empty string for null.
 */
package com.rennevan.lib.util;

public class JsonUtil {
    public static String toJson(Object obj) {
        if (obj != null) {
            return GsonHolder.getGson().toJson(obj);
        } else {
            return "";
        }
    }
}
