package com.linklib.utils;

import android.util.Log;

/**
 * Log helper. Debug lines are written only while debugging is on (ExActCls.init sets it); errors
 * always are.
 */
public class MLog {
    private static boolean debug = true;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
