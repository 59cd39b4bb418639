/*
 * Confirm-dialog factory that returns builders rather than dialogs, so callers can adjust them
 * before showing.
 */
package com.android.live.weight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the two-button confirm dialogs; the first listener answers the positive button and the
 * second the negative one. Callers chain show().
 */
public class DialogHelper {

    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String message,
                                                       String positiveText, String negativeText, boolean cancelable,
                                                       DialogInterface.OnClickListener positiveListener,
                                                       DialogInterface.OnClickListener negativeListener) {
        // cancelable decides whether the back key can dismiss the dialog, which then fires neither
        // listener.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
    }

    public static AlertDialog.Builder getConfirmDialog(Context context, String message,
                                                       DialogInterface.OnClickListener positiveListener,
                                                       DialogInterface.OnClickListener negativeListener) {
        // Short form with no title, 确定 on the positive button, 取消 on the negative one, and
        // back-key cancel allowed.
        return getConfirmDialog(context, null, message, "确定", "取消", true, positiveListener, negativeListener);
    }
}
