/*
 * Binds a hotel details search bar, a date field and an occupancy field inside a RelativeLayout,
 * to three variables: a search params model, a Dates helper and a HotelDetailsAppBarView
 * presenter. Each setter stores its value, ORs in a dirty bit, notifies the property and requests
 * a rebind. executeBindings then takes and clears the bits under the lock and rewrites only the
 * texts whose inputs changed. Clicks on both fields pass through numbered OnClickListener
 * callbacks into _internalCallbackOnClick, which forwards them to the presenter held at click
 * time.
 */
package com.renrovan.systems.lmtdeal.databinding;

import android.content.Context;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.utils.Dates;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.lmtdeal.generated.callback.OnClickListener;
import com.renrovan.systems.ui.views.hotel.HotelDetailsAppBarView;

import java.util.Calendar;

public class SceneSearchBarMainDetailsBindingImpl extends SceneSearchBarMainDetailsBinding implements OnClickListener.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // With no id map, mapBindings supplies every view, and the constructor reads slot 0 as the
        // root, slot 1 as the occupancy field and slot 2 as the date field.
        sViewsWithIds = null;
    }
    /**
     * Bit map: 0x1 params, 0x2 presenter, 0x4 dates, 0x8 full invalidation, which also attaches
     * the click listeners. 0x10 and 0x20 are set only inside executeBindings, to pick the
     * formatted date text or the tonight text.
     */
    public long mDirtyFlags = -1L;
    @Nullable
    public final View.OnClickListener mCallback1;
    @Nullable
    public final View.OnClickListener mCallback2;

    public SceneSearchBarMainDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public SceneSearchBarMainDetailsBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatEditText) bindings[2]
                , (AppCompatEditText) bindings[1], (RelativeLayout) bindings[0]);
        // The tags used to find these views are cleared now that the views are held in fields.
        this.dateEditText.setTag(null);
        this.occupancyEditText.setTag(null);
        this.searchLayout.setTag(null);
        setRootTag(root);
        // These ids are the sourceId values handled in _internalCallbackOnClick: 2 for the date
        // field, 1 for occupancy.
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, leaving only 0x8, which passes the 0xf, 0xa and 0x8 checks
            // in executeBindings, so both texts and the listeners are refreshed.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // A known id paired with an object of the wrong type fails at the cast with
        // ClassCastException.
        boolean variableSet = true;
        // variable ids: 4 = params, 1 = presenter, 3 = dates
        if (4 == variableId) {
            setParams((HotelSearchParamsModel) variable);
        } else if (1 == variableId) {
            setPresenter((HotelDetailsAppBarView) variable);
        } else if (3 == variableId) {
            setDates((Dates) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDates(@Nullable Dates Dates) {
        this.mDates = Dates;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setParams(@Nullable HotelSearchParamsModel Params) {
        this.mParams = Params;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setPresenter(@Nullable HotelDetailsAppBarView Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing the flags under the lock means a setter that runs during the view
        // updates marks a fresh rebind and is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        HotelSearchParamsModel params = mParams;
        HotelDetailsAppBarView presenter = mPresenter;
        Dates dates = mDates;
        // Any of params, presenter, dates or full invalidation forces the tonight test to be
        // redone. A null params or time model gives null from and to dates, and a null Dates gives
        // tonight false.
        long dirtyFlagsCheckAll = dirtyFlags & 0xfL;
        Calendar paramsTimeToDate;
        Calendar paramsTimeFromDate;
        boolean tonight;
        if (dirtyFlagsCheckAll != 0L) {
            BaseTimeModel paramsTime;
            if (params != null) {
                paramsTime = params.getTime();
            } else {
                paramsTime = null;
            }
            if (paramsTime != null) {
                paramsTimeFromDate = paramsTime.getFromDate();
                paramsTimeToDate = paramsTime.getToDate();
            } else {
                paramsTimeFromDate = null;
                paramsTimeToDate = null;
            }
            if (dates != null) {
                tonight = dates.isTonight(paramsTimeFromDate, paramsTimeToDate);
            } else {
                tonight = false;
            }
            if (dirtyFlagsCheckAll != 0L) {
                // Records which date branch applies, 0x20 for tonight and 0x10 otherwise, so
                // getDisplaySearchDateShort is called only in the non-tonight case.
                if (tonight) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
        } else {
            paramsTimeFromDate = null;
            paramsTimeToDate = null;
            tonight = false;
        }
        // Mask 0xa is presenter 0x2 plus invalidation 0x8, so the occupancy text follows the
        // presenter, and a params-only change (0x1) leaves that field as it is.
        long dirtyFlagsCheckPresenter = 0xaL & dirtyFlags;
        String occupancyDisplayString = dirtyFlagsCheckPresenter != 0L && presenter != null
                ? presenter.getOccupancyDisplayString() : null;
        String displaySearchDateShort;
        if ((0x10L & dirtyFlags) != 0L) {
            // With no presenter, a null Context is passed on to getDisplaySearchDateShort.
            Context context = presenter != null ? presenter.getContext() : null;
            if (dates != null) {
                displaySearchDateShort = dates.getDisplaySearchDateShort(context, paramsTimeFromDate, paramsTimeToDate);
            } else {
                displaySearchDateShort = null;
            }
        } else {
            displaySearchDateShort = null;
        }
        // Example: after only setDates, dirtyFlags is 0x4, so this mask is nonzero and the date
        // text is rewritten, while 0x4 & 0xa is 0 and the occupancy field is left alone. A null
        // Dates ends in setText(null), which clears the date field.
        long dirtyFlagsCheckDate = dirtyFlags & 0xfL;
        if (dirtyFlagsCheckDate != 0L) {
            if (tonight) {
                displaySearchDateShort = dateEditText.getResources().getString(R.string.str_tonight);
            }
        } else {
            displaySearchDateShort = null;
        }
        // Listeners are attached only on full invalidation, which the constructor triggers once.
        if ((dirtyFlags & 0x8L) != 0) {
            this.dateEditText.setOnClickListener(mCallback2);
            this.occupancyEditText.setOnClickListener(mCallback1);
        }
        if (dirtyFlagsCheckDate != 0L) {
            TextViewBindingAdapter.setText(this.dateEditText, displaySearchDateShort);
        }
        if (dirtyFlagsCheckPresenter != 0L) {
            TextViewBindingAdapter.setText(this.occupancyEditText, occupancyDisplayString);
        }
    }

    // callback 1: occupancy field, callback 2: date field
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Reads the presenter at click time, so a replaced presenter needs no new listeners, and
        // while it is null clicks are ignored.
        HotelDetailsAppBarView presenter = mPresenter;

        switch (sourceId) {
            case 1: {
                if (presenter != null) {
                    presenter.presentOccupancy();
                }
                break;
            }
            case 2: {
                if (presenter != null) {
                    presenter.presentCalendar();
                }
                break;
            }
        }
    }
}
