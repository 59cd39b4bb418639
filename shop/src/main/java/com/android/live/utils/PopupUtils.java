/*
 * Dims or restores an activity's whole window. The changed attributes must be set back on the
 * window before they take effect.
 */
package com.android.live.utils;

import android.app.Activity;
import android.view.WindowManager;

public class PopupUtils {

    /** 弹窗时改变窗口背景透明度，1f 为不透明 */
    public static void setBackgroundAlpha(float alpha, Activity activity) {
        if (activity == null) return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
