/*
 * Holds final references to four views of the my_anim layout: a text view, a start image, an
 * IjkVideoView and a ViewStubProxy. It also supplies the static inflate and bind factories.
 * Variants without a component argument delegate to deprecated ones, using
 * DataBindingUtil.getDefaultComponent().
 */
package com.galroro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.galroro.R;
import com.widget.media.IjkVideoView;

public abstract class MyAnimBinding extends ViewDataBinding {
    @NonNull
    public final TextView inputId;

    /**
     * Wraps a ViewStub rather than a real view, so the stubbed layout exists only after the stub
     * is inflated. Check isInflated before reading its root or binding.
     */
    @NonNull
    public final ViewStubProxy loginUiV;

    @NonNull
    public final ImageView startBg;

    @NonNull
    public final IjkVideoView videoview;

    /**
     * Arguments follow the alphabetical field order, and a subclass has to pass them in that
     * order.
     */
    protected MyAnimBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView inputId, ViewStubProxy loginUiV, ImageView startBg, IjkVideoView videoview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inputId = inputId;
        this.loginUiV = loginUiV;
        this.startBg = startBg;
        this.videoview = videoview;
    }

    /**
     * With attachToRoot true the layout joins root; a null root leaves the flag without effect.
     */
    @NonNull
    public static MyAnimBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MyAnimBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MyAnimBinding>inflateInternal(inflater, R.layout.my_anim, root, attachToRoot, component);
    }

    @NonNull
    public static MyAnimBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MyAnimBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<MyAnimBinding>inflateInternal(inflater, R.layout.my_anim, null, false, component);
    }

    /**
     * view must be the root of a my_anim tree.
     */
    public static MyAnimBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MyAnimBinding bind(@NonNull View view, @Nullable Object component) {
        return (MyAnimBinding)bind(component, view, R.layout.my_anim);
    }
}
