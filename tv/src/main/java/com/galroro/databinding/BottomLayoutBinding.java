/*
 * Declares the typed view references for bottom_layout and the static entry points that produce a
 * binding for it. inflate and bind both go through the binding runtime with the default component.
 * The runtime asks the app's mapper, which constructs BottomLayoutBindingImpl. That class fills
 * the three TextViews from the slots its id table assigns.
 */
package com.galroro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galroro.R;

/**
 * Abstract binding for R.layout.bottom_layout, the info bar: channel number, channel name and
 * download speed.
 */
public abstract class BottomLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView bottomChalIdV;

    @NonNull
    public final TextView bottomChalNameV;

    @NonNull
    public final TextView bottomSpeedV;

    /**
     * _localFieldCount is the number of observed fields; the Impl passes 0. The view fields are
     * final and set only here, so callers can use them as soon as inflate or bind returns.
     */
    protected BottomLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView bottomChalIdV, TextView bottomChalNameV, TextView bottomSpeedV) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomChalIdV = bottomChalIdV;
        this.bottomChalNameV = bottomChalNameV;
        this.bottomSpeedV = bottomSpeedV;
    }

    @NonNull
    public static BottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates and binds in one step. With attachToRoot true, the inflated layout is also
        // added to root.
        return ViewDataBinding.<BottomLayoutBinding>inflateInternal(inflater, R.layout.bottom_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BottomLayoutBinding bind(@NonNull View view) {
        // The cast relies on the mapper returning BottomLayoutBindingImpl for this id. A view
        // whose tag is not "layout/bottom_layout_0" makes the mapper throw
        // IllegalArgumentException instead.
        return (BottomLayoutBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.bottom_layout);
    }
}
