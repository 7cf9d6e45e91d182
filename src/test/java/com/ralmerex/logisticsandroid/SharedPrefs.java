/*
 * Lets tests seed and read the app's stored values in the Robolectric application through
 * SharedPreferencesUtils; get falls back to an empty string when a key was never stored.
 */
package com.ralmerex.logisticsandroid;

import com.ralmerex.logisticsandroid.utils.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the app's stored values. */
class SharedPrefs {
    static void put(String key, Object value) {
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), key, value);
    }

    static Object get(String key) {
        return SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), key, "");
    }
}
