/*
 * Concrete chained dialog. init stores the fragment manager that BaseDialog.show needs, and every
 * other setting comes from BaseDialog's setters.
 */
package com.android.live.base.dialog;

import androidx.fragment.app.FragmentManager;

/**
 * 普通弹窗：NormalDialog.init(fm).setLayoutRes(..)....show()
 */
public class NormalDialog extends BaseDialog<NormalDialog> {

    public static NormalDialog init(FragmentManager fragmentManager) {
        NormalDialog dialog = new NormalDialog();
        dialog.mFragmentManager = fragmentManager;
        return dialog;
    }
}
