package com.android.live;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Gives a text toast the view a device gives it for an app that targets SDK 29 (a TextView with id
 * android.R.id.message), which ToastUtils pads and styles; SDK 35 leaves it null.
 */
@Implements(Toast.class)
public class ShadowToastWithView extends ShadowToast {
    @Implementation
    @Override
    protected View getView() {
        if (super.getView() == null) {
            TextView message = new TextView(RuntimeEnvironment.getApplication());
            message.setId(android.R.id.message);
            setView(message);
        }
        return super.getView();
    }
}
