/*
 * Binding for scroll_text, whose only named view, scrollText, is also its root. inflate creates
 * and binds the layout; bind wraps a view already inflated from it. Both use the default binding
 * component.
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
 * Abstract binding for R.layout.scroll_text, the scrolling notice, a single text view at the root.
 */
public abstract class ScrollTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView scrollText;

    /**
     * Keeps the TextView the subclass found, so callers can set the scrolling text without looking
     * it up.
     */
    protected ScrollTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView scrollText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.scrollText = scrollText;
    }

    @NonNull
    public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ScrollTextBinding>inflateInternal(inflater, R.layout.scroll_text, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ScrollTextBinding bind(@NonNull View view) {
        return (ScrollTextBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.scroll_text);
    }
}
