/*
 * Builds the exit prompt from a view binding and fills four labels from the installed package's
 * version name and the UsrInfo singleton. Each button click dismisses the dialog and then tells
 * the listener whether Exit was chosen. Settings first starts the system settings screen. Back
 * closes the dialog through Dialog's default cancel, with no listener call, because no dismiss
 * listener is set.
 */
package com.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.galroro.R;
import com.galroro.databinding.ExitLayoutBinding;
import com.linklib.data.UsrInfo;

/**
 * Exit prompt (exit_layout): shows the version, the device id, the service days left and the MAC.
 * Exit reports true; Settings opens the system settings and reports false.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

    public interface OnResultListener {
        void onResult(boolean val);
    }

    private OnResultListener onResultListener;

    public ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        ExitLayoutBinding binding = ExitLayoutBinding.inflate(LayoutInflater.from(context), null, false);
        setContentView(binding.getRoot());
        // Stays empty if the package lookup fails, so the version label still formats, just
        // without a number.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        UsrInfo usrInfo = UsrInfo.Ins();
        binding.exitVersion.setText(context.getString(R.string.exit_version_fmt, version));
        binding.exitId.setText(context.getString(R.string.exit_id_fmt, usrInfo.getUsrId()));
        binding.exitDay.setText(context.getString(R.string.exit_day_fmt, usrInfo.getDays()));
        binding.exitMac.setText(context.getString(R.string.exit_mac_fmt, usrInfo.getUsrMAC()));
        binding.exitExit.setOnClickListener(this);
        binding.exitSetting.setOnClickListener(this);
        // Focus starts on Exit, so a remote's OK press on opening means exit.
        binding.exitExit.requestFocus();
    }

    public void setOnResultListener(OnResultListener l) {
        onResultListener = l;
    }

    @Override
    public void onClick(View v) {
        // Any view other than exit_exit counts as Settings; only the two buttons get this
        // listener.
        boolean exit = v.getId() == R.id.exit_exit;
        if (!exit) {
            getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
        // Dismissed before the listener runs, so the listener sees the dialog already closed.
        dismiss();
        if (onResultListener != null) onResultListener.onResult(exit);
    }
}
