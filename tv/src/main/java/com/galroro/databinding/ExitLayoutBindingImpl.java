/*
 * Fills the ExitLayoutBinding views from an inflated tree and keeps the rebinding state. The
 * static table gives each of twelve view ids a slot from 1 to 12. mapBindings walks the root into
 * a thirteen-slot array with the root LinearLayout in slot 0, and the constructor passes the slots
 * to the parent in its alphabetical argument order. No expressions are bound, so executeBindings
 * only clears the dirty flags.
 */
package com.galroro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galroro.R;

public class ExitLayoutBindingImpl extends ExitLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.exit_title_layout, 1);
        sViewsWithIds.put(R.id.exit_left_line, 2);
        sViewsWithIds.put(R.id.exit_title, 3);
        sViewsWithIds.put(R.id.exit_right_line, 4);
        sViewsWithIds.put(R.id.exit_info_v, 5);
        sViewsWithIds.put(R.id.tele1, 6);
        sViewsWithIds.put(R.id.exit_version, 7);
        // For example, exit_id gets slot 8, so exitId is filled from bindings[8], the third view
        // argument to super. Changing a number here without changing the matching index below puts
        // a view in the wrong field or fails the cast.
        sViewsWithIds.put(R.id.exit_id, 8);
        sViewsWithIds.put(R.id.exit_day, 9);
        sViewsWithIds.put(R.id.exit_mac, 10);
        sViewsWithIds.put(R.id.exit_exit, 11);
        sViewsWithIds.put(R.id.exit_setting, 12);
    }

    public ExitLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ExitLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            );
        // The root of the tree is slot 0, stored as exitRoot. Its tag is cleared before setRootTag
        // stores this binding on root. invalidateAll then lowers the all-ones dirty flags to 0x1
        // and requests a rebind.
        this.exitRoot.setTag(null);
        setRootTag(root);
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
