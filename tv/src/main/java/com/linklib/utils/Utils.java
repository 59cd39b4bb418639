package com.linklib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Static helpers: network state, handler messages, apk install and app launch.
 */
public class Utils {
    private static final String TAG = "Utils";

    public static boolean isNetAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Every sendMsg form first drops the messages of the same what still waiting in h, so a new
     * send restarts a delay (the list's 10 s hide, for example). A null handler sends nothing.
     */
    public static void sendMsg(Handler h, int what) {
        sendMsg(h, what, 0);
    }

    public static void sendMsg(Handler h, int what, long delayMs) {
        if (h == null) return;
        h.removeMessages(what);
        h.sendEmptyMessageDelayed(what, delayMs);
    }

    public static void sendMsg(Handler h, Object obj, int what) {
        if (h == null) return;
        h.removeMessages(what);
        h.sendMessage(Message.obtain(h, what, obj));
    }

    public static void sendMsg(Handler h, Bundle data, int what) {
        sendMsg(h, data, what, 0);
    }

    public static void sendMsg(Handler h, Bundle data, int what, long delayMs) {
        if (h == null) return;
        h.removeMessages(what);
        Message msg = Message.obtain(h, what);
        msg.setData(data);
        h.sendMessageDelayed(msg, delayMs);
    }

    public static void removeMsg(Handler h, int what) {
        if (h != null) h.removeMessages(what);
    }

    /**
     * Opens the package installer on apk, shared through the FileProvider of authority.
     */
    public static void installAPKF(Context ctx, String authority, File apk) {
        if (apk == null || !apk.exists()) {
            MLog.e(TAG, "installAPKF no apk " + apk);
            return;
        }
        Uri uri = FileProvider.getUriForFile(ctx, authority, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(intent);
    }

    /**
     * Starts the launcher activity of packageName with datas as extras; false when it isn't
     * installed.
     */
    public static boolean startAppWidthDatas(Context ctx, Bundle datas, String packageName) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return false;
        if (datas != null) intent.putExtras(datas);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        return true;
    }
}
