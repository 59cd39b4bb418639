/*
 * Reads and writes strings in one private SharedPreferences file named live.
 */
package com.android.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取
 */
public class PreferencesUtils {
    private static final String PREFERENCE_NAME = "live";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply updates memory at once and writes to disk in the background; a null value removes the
     * key.
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    /** 没有保存过的key返回null */
    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }
}
