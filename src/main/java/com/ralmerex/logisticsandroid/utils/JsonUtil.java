/*
 * Each getter parses the whole string again and looks up one top-level key.
 */
package com.ralmerex.logisticsandroid.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 读取json第一层的字段，没有该字段时返回 ""、false 或 0。
 */
public class JsonUtil {

    private static JsonElement get(String json, String key) {
        // Throws if the text is not JSON or its top level is not an object, such as an array.
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        JsonElement value = object.get(key);
        // A JSON null is treated the same as a missing key.
        return value == null || value.isJsonNull() ? null : value;
    }

    public static String getJsonValuesString(String json, String key) {
        JsonElement value = get(json, key);
        if (value == null) {
            return "";
        }
        // A primitive comes back as its text, so 5 gives "5"; an object or array comes back as
        // compact JSON, such as {"b":1}.
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static boolean getJsonValuesBoolean(String json, String key) {
        JsonElement value = get(json, key);
        // A missing or null value gives false; an object or array value throws.
        return value != null && value.getAsBoolean();
    }

    public static double getJsonValuesDouble(String json, String key) {
        JsonElement value = get(json, key);
        // A missing or null value gives 0. A string such as "10.5" parses to 10.5, and non-numeric
        // text throws NumberFormatException.
        return value == null ? 0 : value.getAsDouble();
    }
}
