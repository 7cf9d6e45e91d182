/*
 * Converts between objects and JSON through one shared Gson instance with default settings, so
 * fields map by their declared names.
 */
package com.ralmerex.logisticsandroid.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String GsonToString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
