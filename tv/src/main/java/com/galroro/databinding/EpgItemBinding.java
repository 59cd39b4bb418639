/*
 * Holds final references to the five views of the epg_item layout and supplies the static ways to
 * obtain them. The inflate variants create the layout with or without a parent, and bind wraps a
 * view tree that is already inflated. Overloads without a component argument delegate to the
 * deprecated ones, passing DataBindingUtil.getDefaultComponent().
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

public abstract class EpgItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView channelImg;

    @NonNull
    public final TextView channelName;

    @NonNull
    public final ImageView channelTs;

    @NonNull
    public final ImageView imgPlayTag;

    @NonNull
    public final TextView nowProgram;

    /**
     * Arguments follow the field order, which is alphabetical. Passing two same-typed views in
     * swapped order still compiles but binds the wrong views.
     */
    protected EpgItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView channelImg, TextView channelName, ImageView channelTs, ImageView imgPlayTag,
            TextView nowProgram) {
        super(_bindingComponent, _root, _localFieldCount);
        this.channelImg = channelImg;
        this.channelName = channelName;
        this.channelTs = channelTs;
        this.imgPlayTag = imgPlayTag;
        this.nowProgram = nowProgram;
    }

    /**
     * root supplies layout params for the new root view, and attachToRoot true also adds it to
     * root. With a null root that flag has no effect.
     */
    @NonNull
    public static EpgItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EpgItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<EpgItemBinding>inflateInternal(inflater, R.layout.epg_item, root, attachToRoot, component);
    }

    /**
     * Equivalent to passing a null parent and false, so the root's layout_ attributes are not
     * resolved against any parent.
     */
    @NonNull
    public static EpgItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EpgItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<EpgItemBinding>inflateInternal(inflater, R.layout.epg_item, null, false, component);
    }

    public static EpgItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EpgItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (EpgItemBinding)bind(component, view, R.layout.epg_item);
    }
}
