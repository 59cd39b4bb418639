/*
 * Groups view helpers (focus, custom toast, time text) with locale handling. The language helpers
 * read and write a tag stored through AppAdapter under the app_language key and build a Locale
 * from it with getLocale. They apply it in one of two ways: from Android N on, by returning a new
 * configuration context; below N, by updating the given context's resources in place.
 * switchLanguage saves a new tag and applies it, while updateLanguage reapplies the stored one.
 */
package com.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galroro.R;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.MLog;

import java.util.Locale;

public class EXUtils {

    /**
     * Both focus flags are set to the same value, so false makes the view not focusable at all.
     * Focus is requested only when both arguments are true.
     */
    public static void focusV(View view, boolean focusInTouchMode, boolean needMakeFocus) {
        if (view != null) {
            view.setFocusable(focusInTouchMode);
            view.setFocusableInTouchMode(focusInTouchMode);
            if (needMakeFocus && focusInTouchMode) {
                view.requestFocus();
            }
        }
    }


    /**
     * Inflates a custom layout for each call. textSize is in sp, and gravity and offsets go
     * straight to setGravity.
     */
    public static void showToast(Context context, String msg, int gravity, int offsetX, int offsetY, int textSize) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        TextView toastText = view.findViewById(R.id.toast_text);
        // setTextSize(float) takes sp units.
        toastText.setTextSize(textSize);
        toastText.setText(msg);

        Toast toast = new Toast(context);
        toast.setGravity(gravity, offsetX, offsetY);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Splits seconds into hours, minutes and seconds, each at least two digits. For example, 3725
     * gives 62 minutes, then 1 hour 2 minutes 5 seconds, so "01:02:05"; 59 gives "00:00:59". Zero
     * or negative input gives "00:00:00". From 360000 seconds (100 hours) up, the result is capped
     * at "99:59:59".
     */
    public static String secToTime(int secs) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        if (secs <= 0) {
            return "00:00:00";
        } else {
            minute = secs / 60;
            if (minute < 60) {
                secs = secs % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(secs);
            } else {
                if (minute / 60 > 99) {
                    timeStr = "99:59:59";
                } else {
                    hour = minute / 60;
                    minute = minute % 60;
                    secs = secs % 60;
                    timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(secs);
                }
            }
        }
        return timeStr;
    }


    /**
     * Pads 0 to 9 with a leading zero, e.g. 7 becomes "07". Values of 10 or more and negatives are
     * printed as is.
     */
    public static String unitFormat(int value) {
        String format = "%d";
        if (value >= 0 && value < 10) {
            format = "0%d";
        }
        return String.format(format, value);
    }


    /**
     * From N on, ctx itself is unchanged and the caller must use the returned context. Below N,
     * ctx's resources are changed in place and ctx is returned.
     */
    public static Context selectLanguage(Context ctx, String lang) {
        Locale lc = getLocale(ctx, lang);
        MLog.d("selectLanguage", lc.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ctx = createConfigurationResources(ctx, lc);
        } else {
            applyLanguage(ctx, lc);
        }
        return ctx;
    }

    private static Context createConfigurationResources(Context ctx, Locale lc) {
        Configuration cfg = ctx.getResources().getConfiguration();
        cfg.setLocales(new LocaleList(lc));
        // Builds a new context whose resources resolve against the given locale.
        return ctx.createConfigurationContext(cfg);
    }

    private static void applyLanguage(Context ctx, Locale lc) {
        Resources res = ctx.getResources();
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocales(new LocaleList(lc));
        } else {
            // Below N the locale is set on the configuration and pushed into the same Resources
            // object, so later lookups through it use the new language.
            conf.locale = lc;
            res.updateConfiguration(conf, dm);
        }
    }


    /**
     * 重新获取Context,会覆盖
     *
     * @param ctx
     * @return
     */
    public static Context updateLanguage(Context ctx) {
        // Reapplies whatever tag is stored; an empty tag means the system default locale.
        String tag = AppAdapter.getInstance().getStr(AppMain.getAppRes().getString(R.string.app_language));
        return selectLanguage(ctx, tag);
    }

    /**
     * 切换 重新 selectLanguage
     *
     * @param ctx
     * @param tag
     */
    public static void switchLanguage(Context ctx, String tag) {
        AppAdapter adapter = AppAdapter.getInstance();
        String key = AppMain.getAppRes().getString(R.string.app_language);
        String oldStr = adapter.getStr(key);
        // An empty tag removes the stored key, falling back to the system locale. A non-empty tag
        // equal to the stored one returns early, with no save and no reapply.
        if (TextUtils.isEmpty(tag)) {
            if (oldStr == tag) return;
            adapter.remove(key);
        } else {
            if (!TextUtils.isEmpty(oldStr) && oldStr.equals(tag)) return;
            adapter.saveStr(key, tag);
        }
        // The returned context is discarded, so from N on this only saves the tag. The new locale
        // takes effect where updateLanguage is used to get a context.
        selectLanguage(ctx, tag);
    }


    public static Locale getAppLocale(Context ctx) {
        String tag = AppAdapter.getInstance().getStr(AppMain.getAppRes().getString(R.string.app_language));
        return getLocale(ctx, tag);
    }

    /**
     * Same rules as AppMain.getLocale. Before Lollipop, one-part tags give the language alone and
     * three-part tags drop the middle part.
     */
    public static Locale getLocale(Context ctx, String tag) {
        Locale mLocale = null;
        if (TextUtils.isEmpty(tag)) {
            // An empty or null tag gives the system default. Below Lollipop, a tag with four or
            // more parts gives null.
            mLocale = Locale.getDefault();
        } else {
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
     * @param ctx
     * @return true 为中文环境,false 其他
     */
    public static boolean isCN(Context ctx) {
        // True when the language code contains "zh", e.g. "zh-TW". Null, possible only below
        // Lollipop with a long tag, gives false.
        Locale cur = EXUtils.getAppLocale(ctx);
        MLog.d("isCN", String.valueOf(cur));
        if (cur == null) {
            return false;
        }
        return cur.getLanguage().contains("zh");
    }


}
