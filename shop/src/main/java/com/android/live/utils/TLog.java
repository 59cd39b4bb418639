/*
 * Error logging that stays silent unless AppConfig.DEBUG is set; a null message is logged as the
 * text null.
 */
package com.android.live.utils;

import android.util.Log;

import com.android.live.AppConfig;

public class TLog {
    private static final String LOG_TAG = "live";

    public static void e(String tag, String msg) {
        if (AppConfig.DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(LOG_TAG, msg);
    }
}
