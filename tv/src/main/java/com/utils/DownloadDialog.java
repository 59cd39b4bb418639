/*
 * Shows a dialog that asks the user to install a downloaded APK or quit. Only the three-argument
 * constructor inflates the layout, makes the dialog non-cancelable and wires the two buttons; the
 * other constructors set only the context. Clicks go to a static listener that holds the dialog
 * weakly. Install passes apkF, which must be set beforehand with setApkF, to Utils.installAPKF
 * with a fileprovider authority. Cancel dismisses the dialog and ends the process. onStop detaches
 * the listeners and drops the view and context references.
 */
package com.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galroro.R;
import com.linklib.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadDialog extends Dialog {

    private static final String TAG = "DownloadDialog";
    private Context ctx;
    private Button downBtn, cancelBtn;
    private TextView tipsView;
    private File apkF;
    private MOnClickListener mOnClickListener;

    public DownloadDialog(Context context) {
        super(context);
        ctx = context;
    }

    protected DownloadDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        ctx = context;
    }

    public DownloadDialog(Context context, int themeResId, String tips) {
        super(context, themeResId);
        setContentView(R.layout.download_update_view);
        ctx = context;
        // The back key and outside touches do not close the dialog, so the user must pick a
        // button.
        setCancelable(false);
        mOnClickListener = new MOnClickListener(this);
        // With empty tips, the layout's own text stays and tipsView remains null.
        if (!TextUtils.isEmpty(tips)) {
            tipsView = findViewById(R.id.download_update_tips);
            tipsView.setText(tips);
        }

        downBtn = findViewById(R.id.download_update_install);
        cancelBtn = findViewById(R.id.download_update_cancel);

        downBtn.setOnClickListener(mOnClickListener);
        cancelBtn.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mOnClickListener = null;
        // downBtn is null when the dialog was built with a constructor that never inflates the
        // layout. cancelBtn is always set together with downBtn, so checking one covers both.
        if (downBtn != null) {
            downBtn.setOnClickListener(null);
            cancelBtn.setOnClickListener(null);
        }
        cancelBtn = null;
        downBtn = null;
        tipsView = null;
        ctx = null;
    }

    /**
     * Read at click time, so the last value set before the install tap is the one used. If it was
     * never set, null is passed on.
     */
    public void setApkF(File apkF) {
        this.apkF = apkF;
    }

    private static class MOnClickListener implements View.OnClickListener {
        private final WeakReference<DownloadDialog> ref;

        public MOnClickListener(DownloadDialog dialog) {
            ref = new WeakReference<>(dialog);
        }

        @Override
        public void onClick(View v) {
            DownloadDialog dialog = ref.get();
            if (dialog == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.download_update_install:
                    Utils.installAPKF(AppMain.getAppCtx(), "com.android.live.fileprovider", dialog.apkF);
                    break;
                case R.id.download_update_cancel:
                    dialog.dismiss();
                    // The process is ended right after dismissing, so quitting the update also
                    // quits the app.
                    System.exit(0);
                    break;
            }
        }
    }
}
