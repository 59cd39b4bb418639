/*
 * Holds final references to the thirteen views of the list_layout layout and supplies the static
 * ways to obtain them. The views include the GridView chalList, the MListView kindList and the
 * left and right arrow containers. The inflate variants create the layout under an optional
 * parent, and bind wraps an already inflated tree. Each variant without a component argument
 * delegates to a deprecated one with DataBindingUtil.getDefaultComponent().
 */
package com.galroro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galroro.R;
import com.utils.MListView;

public abstract class ListLayoutBinding extends ViewDataBinding {
    @NonNull
    public final GridView chalList;

    @NonNull
    public final LinearLayout channelLayout;

    @NonNull
    public final TextView editLiveFav;

    @NonNull
    public final TextView emptyChannel;

    @NonNull
    public final TextView emptyType;

    @NonNull
    public final ImageView imgLine1;

    @NonNull
    public final ImageView imgLine2;

    @NonNull
    public final ImageView imgLine3;

    @NonNull
    public final LinearLayout kindLayout;

    @NonNull
    public final MListView kindList;

    @NonNull
    public final RelativeLayout leftArrow;

    @NonNull
    public final LinearLayout listRoot;

    @NonNull
    public final RelativeLayout rightArrow;

    /**
     * Arguments follow the alphabetical field order, and a subclass must pass them in that order.
     * chalList and kindList are the only ones whose type is not shared. Any swap between two
     * same-typed views, for example imgLine1 and imgLine2, still compiles but binds the wrong
     * view.
     */
    protected ListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            GridView chalList, LinearLayout channelLayout, TextView editLiveFav,
            TextView emptyChannel, TextView emptyType, ImageView imgLine1, ImageView imgLine2,
            ImageView imgLine3, LinearLayout kindLayout, MListView kindList,
            RelativeLayout leftArrow, LinearLayout listRoot, RelativeLayout rightArrow) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chalList = chalList;
        this.channelLayout = channelLayout;
        this.editLiveFav = editLiveFav;
        this.emptyChannel = emptyChannel;
        this.emptyType = emptyType;
        this.imgLine1 = imgLine1;
        this.imgLine2 = imgLine2;
        this.imgLine3 = imgLine3;
        this.kindLayout = kindLayout;
        this.kindList = kindList;
        this.leftArrow = leftArrow;
        this.listRoot = listRoot;
        this.rightArrow = rightArrow;
    }

    /**
     * attachToRoot true adds the new layout to root; with a null root the flag has no effect.
     */
    @NonNull
    public static ListLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ListLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ListLayoutBinding>inflateInternal(inflater, R.layout.list_layout, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the root's layout_ attributes are not applied against any
     * parent.
     */
    @NonNull
    public static ListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ListLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ListLayoutBinding>inflateInternal(inflater, R.layout.list_layout, null, false, component);
    }

    /**
     * view must be the root of a list_layout tree; the binding found for it is cast to
     * ListLayoutBinding.
     */
    public static ListLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (ListLayoutBinding)bind(component, view, R.layout.list_layout);
    }
}
