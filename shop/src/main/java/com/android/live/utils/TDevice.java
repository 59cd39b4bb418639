/*
 * Converts dp to pixels using a display's density. Null resources fall back to the system
 * resources, and dp2px always uses the system resources.
 */
package com.android.live.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp与px的换算
 */
public class TDevice {

    public static int dipTopx(Context context, float dp) {
        // The cast truncates toward zero: 1.5dp at density 3 gives 4.5, which returns 4.
        return (int) dipToPx(context.getResources(), dp);
    }

    public static float dipToPx(Resources resources, float dp) {
        Resources r = resources == null ? Resources.getSystem() : resources;
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static float dp2px(float dp) {
        return dipToPx(Resources.getSystem(), dp);
    }
}
