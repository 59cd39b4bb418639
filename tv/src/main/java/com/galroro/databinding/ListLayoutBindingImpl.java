/*
 * Fills the ListLayoutBinding views from an inflated tree and keeps the rebinding state. The
 * static table gives each of twelve view ids a slot from 1 to 12. mapBindings walks the root into
 * a thirteen-slot array with the root LinearLayout in slot 0, and the constructor passes the slots
 * to the parent in its alphabetical argument order. No expressions are bound, so executeBindings
 * only resets the dirty flags to 0.
 */
package com.galroro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galroro.R;

public class ListLayoutBindingImpl extends ListLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_arrow, 1);
        sViewsWithIds.put(R.id.imgLine1, 2);
        sViewsWithIds.put(R.id.kind_layout, 3);
        // kind_list gets slot 4, so bindings[4] is cast to com.utils.MListView and becomes
        // kindList. A slot number must agree with the index used below, or the cast fails or the
        // wrong view lands in a field.
        sViewsWithIds.put(R.id.kind_list, 4);
        sViewsWithIds.put(R.id.emptyType, 5);
        sViewsWithIds.put(R.id.imgLine2, 6);
        sViewsWithIds.put(R.id.channelLayout, 7);
        sViewsWithIds.put(R.id.editLiveFav, 8);
        sViewsWithIds.put(R.id.chal_list, 9);
        sViewsWithIds.put(R.id.emptyChannel, 10);
        sViewsWithIds.put(R.id.imgLine3, 11);
        sViewsWithIds.put(R.id.right_arrow, 12);
    }

    public ListLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ListLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.GridView) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[3]
            , (com.utils.MListView) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[12]
            );
        // listRoot is slot 0, the root of the tree. Clearing its tag and then calling setRootTag
        // leaves this binding as the root's tag. invalidateAll lowers the all-ones dirty flags to
        // 0x1 and requests a rebind, which executeBindings finishes by setting them to 0.
        this.listRoot.setTag(null);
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
