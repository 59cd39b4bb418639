/*
 * Holds the process-wide Application instance, which onCreate stores and then uses to start Umeng
 * analytics. After that, getAppCtx and getAppRes work from anywhere. It also resolves the user's
 * chosen language. getAppLocale reads a stored tag through AppAdapter, keyed by the app_language
 * string. getLocale turns that tag into a Locale, and getDstLang maps the Locale to a translation
 * language code, choosing between the simplified and traditional Chinese codes held in string
 * resources.
 */
package com.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.galroro.R;
import com.linklib.utils.AppAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Locale;

public class AppMain extends Application {

    private static final String TAG = "AppMain";
    /**
     * Set only in onCreate, so getAppCtx returns null and getAppRes throws if either is called
     * before the Application is created.
     */
    private static AppMain mApp;
    private static boolean isBackground;
    public static Chal curChal;


    public static Context getAppCtx() {
        return mApp;
    }

    public static Resources getAppRes() {
        return mApp.getResources();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        UMConfigure.init(this, 2, null);
        // Page views are collected automatically and uncaught exceptions are reported to
        // analytics.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    /**
     * For languages other than Chinese, returns the bare language code, e.g. "en". For "zh", it
     * starts from the simplified code and switches to the traditional code when the region or
     * script is HK, TW or HANT. For example, a Locale built from "zh-Hant-TW" prints as
     * "zh_TW_#Hant", so the text after "_#" is "Hant" and the traditional code is chosen. "zh-CN"
     * prints as "zh_CN", so the country stays "CN" and the result is simplified.
     */
    public static String getDstLang(Context ctx) {
        Locale cur = getAppLocale(ctx);
        String country = cur.getCountry().trim();
        String lang = cur.getLanguage().trim();
        if (lang.equals("zh")) {
            Resources res = ctx.getResources();
            lang = res.getString(R.string.google_translation_def_simplified_chinese_lang);
            String traditionalLang = res.getString(R.string.google_translation_def_traditional_chinese_lang);
            String localeStr = cur.toString().trim();
            int offset = 0;
            if (localeStr.contains("_#")) {
                offset = localeStr.indexOf("_#") + 2;
            }
            // The upper bound skips the substring when "_#" ends the string, which keeps the plain
            // country in that case.
            if (offset > 0 && offset < localeStr.length()) {
                country = localeStr.substring(offset);
            }
            if (!TextUtils.isEmpty(country) && (country.equalsIgnoreCase("HK") || country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HANT"))) {
                lang = traditionalLang;
            }
        }
        return lang;
    }

    public static Locale getAppLocale(Context ctx) {
        String tag = AppAdapter.getInstance().getStr(getAppRes().getString(R.string.app_language));
        return getLocale(ctx, tag);
    }

    /**
     * An empty or null tag falls back to the system default. Before Lollipop, a tag with four or
     * more parts matches no branch, so null is returned.
     */
    public static Locale getLocale(Context ctx, String tag) {
        Locale mLocale = null;
        if (TextUtils.isEmpty(tag)) {
            mLocale = Locale.getDefault();
        } else {
            // Before Lollipop there is no forLanguageTag, so the tag is split by hand.
            // "zh-Hant-TW" becomes Locale("zh","TW") with the middle part dropped, and a one-part
            // tag such as "en" is the language alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                String[] parts = tag.split("[-]");
                int len = parts.length;
                if (len == 1) {
                    mLocale = new Locale(parts[0]);
                } else if (len == 2) {
                    mLocale = new Locale(parts[0], parts[1]);
                } else if (len == 3) {
                    mLocale = new Locale(parts[0], parts[2]);
                }
            } else {
                mLocale = Locale.forLanguageTag(tag);
            }
        }
        return mLocale;
    }

    /**
     * Joins the parts in order with no separator, e.g. ("a","b") gives "ab". No parts give "", and
     * a null part is appended as the text "null".
     */
    public static String toSer(String... parts) {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }


    private static void enabledStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .penaltyDeath()
                .build());
    }

    public static boolean isBackground() {
        return isBackground;
    }

}
