package com.linklib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's saved settings, a key/value store over SharedPreferences; init (from ExActCls.init)
 * must run before any other call. Objects are kept serialized. A missing int reads as -1, a
 * missing long as 0, a missing string or object as null.
 */
public class AppAdapter {
    private static final String TAG = "AppAdapter";
    private static final AppAdapter ins = new AppAdapter();
    private SharedPreferences sp;

    public static AppAdapter getInstance() {
        return ins;
    }

    public void init(Context ctx) {
        sp = ctx.getApplicationContext().getSharedPreferences("app_adapter", Context.MODE_PRIVATE);
    }

    public String getStr(String key) {
        return sp.getString(key, null);
    }

    public void saveStr(String key, String val) {
        sp.edit().putString(key, val).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, -1);
    }

    public void saveInt(String key, int val) {
        sp.edit().putInt(key, val).apply();
    }

    public long getLong(String key) {
        return sp.getLong(key, 0);
    }

    public void saveLong(String key, long val) {
        sp.edit().putLong(key, val).apply();
    }

    public Object getObj(String key) {
        String s = sp.getString(key, null);
        if (s == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            MLog.e(TAG, "getObj " + key + " " + e);
            return null;
        }
    }

    /** obj must be Serializable (the lists saved here are). */
    public void saveObj(String key, Object obj) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject((Serializable) obj);
        } catch (Exception e) {
            MLog.e(TAG, "saveObj " + key + " " + e);
            return;
        }
        saveStr(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }
}
