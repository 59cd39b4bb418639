/*
 * Binding for login_layout. The layout names no views, so the binding carries only its root.
 * inflate builds the view tree and binds it. bind wraps a view already inflated from that layout.
 * Both use the default binding component.
 */
package com.galroro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galroro.R;

/**
 * Abstract binding for R.layout.login_layout, the login screen shown while the app logs in; it
 * names no views.
 */
public abstract class LoginLayoutBinding extends ViewDataBinding {
    /**
     * Takes no view parameters, because there are no named views to hold.
     */
    protected LoginLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<LoginLayoutBinding>inflateInternal(inflater, R.layout.login_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static LoginLayoutBinding bind(@NonNull View view) {
        return (LoginLayoutBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.login_layout);
    }
}
