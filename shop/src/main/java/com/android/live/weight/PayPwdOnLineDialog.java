package com.android.live.weight;

import android.app.Dialog;
import android.content.Context;

/**
 * Asks for the pay password before an order is paid from stored balances alone.
 */
public class PayPwdOnLineDialog extends Dialog {
    private final MyEditText2 mEdit;

    public PayPwdOnLineDialog(Context context) {
        super(context);
        setTitle("请输入支付密码");
        mEdit = new MyEditText2(context);
        setContentView(mEdit);
    }

    public void setOnEditTextListener(MyEditText2.OnEditTextListener listener) {
        mEdit.setOnEditTextListener(listener);
    }
}
