/*
 * Binds a search bar whose root RelativeLayout and one AutoSuggestTextView are held as fields, and
 * accepts a single params variable. The dirty-flag word is set by invalidateAll, which also
 * requests a rebind, and is cleared by executeBindings; hasPendingBindings reports whether it is
 * nonzero. No view text is written from the params model.
 */
package com.renrovan.systems.lmtdeal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.common.AutoSuggestTextView;

public class SceneSearchBarLocationsBindingImpl extends SceneSearchBarLocationsBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Only the location field is looked up by id, so it lands in slot 1 of the bindings array
        // and the root takes slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.location_edit_text, 1);
    }
    /**
     * Starts with every bit set, so hasPendingBindings stays true until executeBindings has run.
     */
    public long mDirtyFlags = -1L;

    public SceneSearchBarLocationsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public SceneSearchBarLocationsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AutoSuggestTextView) bindings[1]
            , (RelativeLayout) bindings[0]
            );
        this.searchLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Any id other than 4 returns false, telling the caller this layout has no such variable.
        boolean variableSet = true;
        // 4 is the id of the "params" variable
        if (4 == variableId) {
            setParams((HotelSearchParamsModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setParams(@Nullable HotelSearchParamsModel Params) {
        // Only stores the reference, with no dirty bit and no rebind request, because
        // executeBindings reads nothing from it.
        this.mParams = Params;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
}
