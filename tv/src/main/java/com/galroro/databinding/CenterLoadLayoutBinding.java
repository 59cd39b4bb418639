/*
 * Gives typed access to the two views named in center_load_layout, and two ways to get a binding.
 * inflate builds the view tree from the layout and binds it. bind wraps a view that was already
 * inflated from that same layout. Both go through the default binding component, so the object a
 * caller gets back is the concrete CenterLoadLayoutBindingImpl.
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

import com.galroro.R;

/**
 * Abstract binding for R.layout.center_load_layout, the loading view: an animated image over the
 * buffering speed.
 */
public abstract class CenterLoadLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView bufferSpeed;

    @NonNull
    public final ImageView loadingImg;

    /**
     * The subclass finds both views and passes them in. They are stored as final fields, so they
     * stay the same objects for the life of the binding.
     */
    protected CenterLoadLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView bufferSpeed, ImageView loadingImg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bufferSpeed = bufferSpeed;
        this.loadingImg = loadingImg;
    }

    @NonNull
    public static CenterLoadLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<CenterLoadLayoutBinding>inflateInternal(inflater, R.layout.center_load_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must come from center_load_layout; the cast assumes the library answers with a
     * binding for that layout.
     */
    public static CenterLoadLayoutBinding bind(@NonNull View view) {
        return (CenterLoadLayoutBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.center_load_layout);
    }
}
