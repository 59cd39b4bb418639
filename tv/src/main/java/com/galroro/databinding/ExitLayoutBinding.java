/*
 * Holds final references to the thirteen views of the exit_layout layout, including its root
 * exitRoot, and supplies the static ways to obtain them. The inflate variants create the layout
 * under an optional parent, and bind wraps a view tree that is already inflated. Each variant
 * without a component argument delegates to a deprecated one, passing
 * DataBindingUtil.getDefaultComponent(). Callers then read the views straight from the fields
 * instead of looking them up.
 */
package com.galroro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galroro.R;

public abstract class ExitLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView exitDay;

    @NonNull
    public final TextView exitExit;

    @NonNull
    public final TextView exitId;

    @NonNull
    public final LinearLayout exitInfoV;

    @NonNull
    public final TextView exitLeftLine;

    @NonNull
    public final TextView exitMac;

    @NonNull
    public final TextView exitRightLine;

    @NonNull
    public final LinearLayout exitRoot;

    @NonNull
    public final TextView exitSetting;

    @NonNull
    public final TextView exitTitle;

    @NonNull
    public final LinearLayout exitTitleLayout;

    @NonNull
    public final TextView exitVersion;

    @NonNull
    public final ImageView tele1;

    /**
     * _localFieldCount sizes ViewDataBinding's table of observed fields. The view arguments follow
     * the alphabetical field order, so swapping two same-typed arguments, such as exitDay and
     * exitExit, compiles but swaps the views.
     */
    protected ExitLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView exitDay, TextView exitExit, TextView exitId, LinearLayout exitInfoV,
            TextView exitLeftLine, TextView exitMac, TextView exitRightLine,
            LinearLayout exitRoot, TextView exitSetting, TextView exitTitle,
            LinearLayout exitTitleLayout, TextView exitVersion, ImageView tele1) {
        super(_bindingComponent, _root, _localFieldCount);
        this.exitDay = exitDay;
        this.exitExit = exitExit;
        this.exitId = exitId;
        this.exitInfoV = exitInfoV;
        this.exitLeftLine = exitLeftLine;
        this.exitMac = exitMac;
        this.exitRightLine = exitRightLine;
        this.exitRoot = exitRoot;
        this.exitSetting = exitSetting;
        this.exitTitle = exitTitle;
        this.exitTitleLayout = exitTitleLayout;
        this.exitVersion = exitVersion;
        this.tele1 = tele1;
    }

    /**
     * With attachToRoot true the inflated layout is added to root. With a null root that flag has
     * no effect, and the binding of a detached tree is returned.
     */
    @NonNull
    public static ExitLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ExitLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ExitLayoutBinding>inflateInternal(inflater, R.layout.exit_layout, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, so layout_ attributes on the root are not
     * resolved against a parent.
     */
    @NonNull
    public static ExitLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ExitLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ExitLayoutBinding>inflateInternal(inflater, R.layout.exit_layout, null, false, component);
    }

    /**
     * The view must be the root of an exit_layout tree; the result is cast to ExitLayoutBinding.
     */
    public static ExitLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ExitLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (ExitLayoutBinding)bind(component, view, R.layout.exit_layout);
    }
}
