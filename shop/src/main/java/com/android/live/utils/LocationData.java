/*
 * Saves the user's chosen community string, shop and agreement flag in preferences through
 * PreferencesUtils, each under its own AppConfig key. The shop is stored as Gson JSON and parsed
 * back on read, so getShop returns a shop only after putShop has stored one.
 */
package com.android.live.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.live.AppConfig;
import com.android.live.model.bean.ShopInfo;
import com.google.gson.Gson;

public class LocationData {
    /**
     * One shared Gson instance both serializes and parses the shop.
     */
    private static Gson mGson = new Gson();

    public static void putShequ(Context context, String shequ) {
        PreferencesUtils.putString(context, AppConfig.USER_SHEQU, shequ);
    }

    public static void putShop(Context context, ShopInfo shop) {
        PreferencesUtils.putString(context, AppConfig.USER_MENDIAN, mGson.toJson(shop));
    }

    public static ShopInfo getShop(Context context) {
        String shopJson = PreferencesUtils.getString(context, AppConfig.USER_MENDIAN);
        // When the stored string is null or empty, null is returned and no parse is attempted.
        if (!TextUtils.isEmpty(shopJson)) {

            return mGson.fromJson(shopJson, ShopInfo.class);
        }
        return null;
    }

    public static String getShequ(Context context) {
        return PreferencesUtils.getString(context, AppConfig.USER_SHEQU);
    }

    public static String getXieYi(Context context) {
        return PreferencesUtils.getString(context, AppConfig.XIEYI);
    }

    /**
     * Stores the fixed value "1"; after this call, getXieYi returns that string.
     */
    public static void putXieYi(Context context) {
        PreferencesUtils.putString(context, AppConfig.XIEYI, "1");
    }
}
