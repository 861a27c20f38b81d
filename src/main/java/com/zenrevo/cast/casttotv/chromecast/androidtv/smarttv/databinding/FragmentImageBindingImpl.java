package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.R;

/**
 * Data-binding variant with no variables. It binds no values and only tracks whether a rebind is
 * pending.
 */
public class FragmentImageBindingImpl extends FragmentImageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets a slot in the array that mapBindings fills. Slot 0 is the root, so the size
        // passed to mapBindings is 4, covering slots 0 to 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_history, 1);
        sViewsWithIds.put(R.id.tvCancel, 2);
        sViewsWithIds.put(R.id.fitToContents, 3);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot numbers choose the arguments: slot 3 becomes the FrameLayout, slot 1 the
        // RecyclerView and slot 2 the plain View. Renumbering the map above without changing these
        // indices hands a view to the wrong argument.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[3]
            , (RecyclerView) bindings[1]
            , (View) bindings[2]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is set. Any nonzero value keeps hasPendingBindings true until
                // executeBindings clears it.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Cleared under the same lock that invalidateAll and hasPendingBindings use, so the flag
        // is read and written consistently across threads.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // all bits set: every binding starts out dirty
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
