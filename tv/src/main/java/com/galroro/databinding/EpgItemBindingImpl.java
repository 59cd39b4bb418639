/*
 * Fills the EpgItemBinding views from an inflated tree and keeps the rebinding state. The static
 * table maps each view id to a slot, and mapBindings walks the root into a six-slot array whose
 * slot 0 is the root RelativeLayout. The constructor then hands the slots to the parent in its
 * argument order. No expressions are bound, so executeBindings only clears the dirty flags.
 */
package com.galroro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galroro.R;

public class EpgItemBindingImpl extends EpgItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers decide the bindings indices below. For example, channelImg maps to 2
        // and so becomes bindings[2], the first view argument to super.
        sViewsWithIds.put(R.id.imgPlayTag, 1);
        sViewsWithIds.put(R.id.channelImg, 2);
        sViewsWithIds.put(R.id.channelName, 3);
        sViewsWithIds.put(R.id.channel_ts, 4);
        sViewsWithIds.put(R.id.nowProgram, 5);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public EpgItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private EpgItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The dirty flags field is declared below but is already all ones here, because instance
        // initializers run right after super returns. This call lowers it to 0x1 and schedules a
        // rebind, after which executeBindings sets it to 0 and hasPendingBindings turns false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
