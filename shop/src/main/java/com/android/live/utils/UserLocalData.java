/*
 * Stores the signed-in user as Gson JSON under AppConfig.USER_JSON through PreferencesUtils.
 * getUser returns null when nothing is saved, and isLogin also requires a non-empty personId.
 * clearUser writes null, which removes the key, so later reads see no user.
 */
package com.android.live.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.live.AppConfig;
import com.android.live.model.bean.UserInfo;
import com.google.gson.Gson;

/**
 * 登录用户的本地存储
 */
public class UserLocalData {
    private static Gson mGson = new Gson();

    public static void putUser(Context context, UserInfo user) {
        PreferencesUtils.putString(context, AppConfig.USER_JSON, mGson.toJson(user));
    }

    public static UserInfo getUser(Context context) {
        String user_json = PreferencesUtils.getString(context, AppConfig.USER_JSON);
        if (!TextUtils.isEmpty(user_json)) {
            // Each call parses the JSON again, so every caller gets a new object rather than a
            // shared one.
            return mGson.fromJson(user_json, UserInfo.class);
        }
        return null;
    }

    public static boolean isLogin(Context context) {
        UserInfo user = getUser(context);
        return user != null && !TextUtils.isEmpty(user.getPersonId());
    }

    public static void clearUser(Context context) {
        PreferencesUtils.putString(context, AppConfig.USER_JSON, null);
    }
}
