/*
 * Collects a card number and password and hands them to the listener in one onResult call: Pay
 * sends the trimmed texts with true, any other close sends nulls with false.
 */
package com.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galroro.R;

/**
 * Card recharge input (card_layout): card number and password. Pay reports them with loadDatas
 * true; Cancel (or Back) reports nulls with loadDatas false.
 */
public class CardDialog extends Dialog implements View.OnClickListener {

    public interface OnResultListener {
        void onResult(String info, String usrInfo, boolean loadDatas);
    }

    private final EditText numV, pwdV;
    private OnResultListener onResultListener;
    /**
     * Set on the first report and never cleared, so each dialog instance reports at most once,
     * even if it is shown again.
     */
    private boolean reported;

    public CardDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.card_layout);
        setCancelable(true);
        numV = findViewById(R.id.card_num);
        pwdV = findViewById(R.id.card_pwd);
        findViewById(R.id.card_pay).setOnClickListener(this);
        findViewById(R.id.card_cancel).setOnClickListener(this);
        // Covers Cancel and Back; after Pay it also fires, but report has already set the flag, so
        // nothing more is sent.
        setOnDismissListener(d -> report(null, null, false));
    }

    public void setOnResultListener(OnResultListener l) {
        onResultListener = l;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_pay) {
            // Reporting before dismiss() lets Pay's values reach the listener ahead of the dismiss
            // listener's nulls.
            report(numV.getText().toString().trim(), pwdV.getText().toString().trim(), true);
        }
        dismiss();
    }

    private void report(String info, String usrInfo, boolean loadDatas) {
        if (reported) return;
        reported = true;
        if (onResultListener != null) onResultListener.onResult(info, usrInfo, loadDatas);
    }
}
