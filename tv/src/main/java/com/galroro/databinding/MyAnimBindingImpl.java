/*
 * Binds a layout holding a video view, an image, a text view and a view stub, with no variables or
 * expressions of its own. The constructor maps the inflated views into four slots and marks
 * everything dirty, and executeBindings only clears that mark and forwards to the stub's binding.
 * mDirtyFlags is the shared state, guarded by synchronizing on the instance.
 */
package com.galroro.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.galroro.R;
import com.widget.media.IjkVideoView;

public class MyAnimBindingImpl extends MyAnimBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 3 holds the stub, which mapBindings finds by this id; slots 0 to 2 are filled from
        // the layout's other views.
        sViewsWithIds.put(R.id.login_ui_v, 3);
    }
    private long mDirtyFlags = -1L;
    public MyAnimBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Four slots: 0 is the video view, 1 the image, 2 the text view and 3 the stub, matching
        // the casts in the private constructor.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
    }
    private MyAnimBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (TextView) bindings[2]
            , new ViewStubProxy((ViewStub) bindings[3])
            , (ImageView) bindings[1]
            , (IjkVideoView) bindings[0]
            );
        // Clears the tags mapBindings used to locate these views.
        this.inputId.setTag(null);
        this.loginUiV.setContainingBinding(this);
        this.startBg.setTag(null);
        this.videoview.setTag(null);
        setRootTag(roots);
        // Sets the single dirty bit and schedules the first bind.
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
            return false;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change marks this binding dirty.
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and stores nothing, since executeBindings reads no variable.
        return true;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // the stub's binding only exists once it has been inflated
        if (loginUiV.getBinding() != null) {
            executeBindingsOn(loginUiV.getBinding());
        }
    }
}
