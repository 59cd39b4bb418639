/*
 * Shows a modal, non-cancelable wait dialog in a translucent style with no title bar. Its content
 * is inflated from a layout, and the constructor does all the setup, so callers only show and
 * dismiss it.
 */
package com.android.ktlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.android.ktlibrary.R;

/**
 * 等待dialog
 */
public class WaitDialog extends Dialog {
    public WaitDialog(Context context) {
        super(context, R.style.dialog_waiting_translucent);
        init(context);
    }


    private void init(Context context) {
        setCancelable(false);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wait, null);
        setContentView(view);
    }
}
