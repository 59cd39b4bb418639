// Stand-in for the OneKeyPerm library: asks the system for one runtime permission and reports the answer.
package com.wanjian.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class OneKeyPerm {

    public interface OnPermResultListener {
        void onPermResult(String perm, boolean isGrant);
    }

    private static OnPermResultListener pending;

    /** A granted permission answers at once; otherwise the system asks from PermActivity (its dialog has its own text, so tips is not shown). */
    public static void request(Context context, String perm, String tips, OnPermResultListener listener) {
        if (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermResult(perm, true);
            return;
        }
        pending = listener;
        context.startActivity(new Intent(context, PermActivity.class).putExtra("perm", perm)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Asks for the permission and hands the answer to the waiting listener. */
    public static class PermActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ActivityCompat.requestPermissions(this, new String[]{getIntent().getStringExtra("perm")}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            OnPermResultListener listener = pending;
            pending = null;
            if (listener != null && permissions.length > 0) {
                listener.onPermResult(permissions[0], grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            }
            finish();
        }
    }
}
