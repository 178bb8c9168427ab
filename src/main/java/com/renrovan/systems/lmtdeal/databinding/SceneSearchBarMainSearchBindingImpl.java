/*
 * Binds a hotel search bar, with location, date and occupancy fields in a RelativeLayout, to a
 * search params model, a Dates helper and a HotelSearchAppBarView presenter. Setters store the
 * value, set a dirty bit, notify the property and request a rebind. executeBindings snapshots and
 * clears the bits, recomputes the date text on any change, and rewrites the location and occupancy
 * texts only when params changed or everything was invalidated. Each field has a numbered click
 * callback that _internalCallbackOnClick routes to a presenter method.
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

import com.garvidor.lmtcore.model.common.BaseLocationModel;
import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.model.hotel.HotelOccupancyModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.utils.Dates;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.lmtdeal.generated.callback.OnClickListener;
import com.renrovan.systems.ui.views.common.AutoSuggestTextView;
import com.renrovan.systems.ui.views.hotel.HotelSearchAppBarView;

import java.util.Calendar;

public class SceneSearchBarMainSearchBindingImpl extends SceneSearchBarMainSearchBinding implements OnClickListener.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The constructor reads the mapBindings slots as 0 root, 1 occupancy field, 2 date field
        // and 3 location field.
        sViewsWithIds = null;
    }
    /**
     * Bits differ from the details bar: 0x1 presenter, 0x2 params, 0x4 dates, 0x8 full
     * invalidation. executeBindings adds 0x10 for a formatted date and 0x20 for tonight.
     */
    public long mDirtyFlags = -1L;
    @Nullable
    public final View.OnClickListener mCallback3;
    @Nullable
    public final View.OnClickListener mCallback1;
    @Nullable
    public final View.OnClickListener mCallback2;

    public SceneSearchBarMainSearchBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public SceneSearchBarMainSearchBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatEditText) bindings[2]
                , (AutoSuggestTextView) bindings[3]
                , (AppCompatEditText) bindings[1]
                , (RelativeLayout) bindings[0]);
        this.dateEditText.setTag(null);
        this.locationEditText.setTag(null);
        this.occupancyEditText.setTag(null);
        this.searchLayout.setTag(null);
        setRootTag(root);
        // The ids match the cases in _internalCallbackOnClick: 3 location, 1 occupancy, 2 date.
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Leaves only 0x8, which passes the 0xf, 0xa and 0x8 checks, so all three texts and
            // all listeners are refreshed.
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
        boolean variableSet = true;
        // variable ids: 1 = presenter, 4 = params, 3 = dates
        if (1 == variableId) {
            setPresenter((HotelSearchAppBarView) variable);
        } else if (4 == variableId) {
            setParams((HotelSearchParamsModel) variable);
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
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setPresenter(@Nullable HotelSearchAppBarView Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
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
        // The snapshot and reset share one lock with the setters, so a change made while views
        // update triggers another rebind.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        HotelSearchAppBarView presenter = mPresenter;
        HotelSearchParamsModel params = mParams;
        Dates dates = mDates;
        long dirtyFlagsCheckAll = dirtyFlags & 0xfL;
        Calendar paramsTimeToDate;
        Calendar paramsTimeFromDate;
        boolean tonight;
        String paramsLocationDisplayText;
        String paramsOccupancyGuests;
        // Any dirty bit redoes the date inputs, and even a presenter-only change (0x1) recomputes
        // the date, since the presenter supplies the Context used to format it.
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
                if (tonight) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // Mask 0xa is params 0x2 plus invalidation 0x8, so the location and guest texts follow
            // params and ignore presenter or dates changes.
            if ((dirtyFlags & 0xaL) != 0L) {
                BaseLocationModel paramsLocation;
                HotelOccupancyModel paramsOccupancy;
                if (params != null) {
                    paramsLocation = params.getLocation();
                    paramsOccupancy = params.getOccupancy();
                } else {
                    paramsOccupancy = null;
                    paramsLocation = null;
                }
                paramsLocationDisplayText = paramsLocation != null ? paramsLocation.getDisplayText() : null;
                // A null occupancy still yields the text "0", while a null location yields null.
                // Example: setParams with 2 guests gives dirtyFlags 0x2, so the occupancy field
                // shows "2" and the date text is recomputed too.
                paramsOccupancyGuests = String.valueOf(paramsOccupancy != null ? paramsOccupancy.getGuests() : 0);
            } else {
                paramsOccupancyGuests = null;
                paramsLocationDisplayText = null;
            }
        } else {
            paramsOccupancyGuests = null;
            paramsTimeFromDate = null;
            paramsTimeToDate = null;
            paramsLocationDisplayText = null;
            tonight = false;
        }
        String displaySearchDateShort;
        if ((0x10L & dirtyFlags) != 0L) {
            Context context = presenter != null ? presenter.getContext() : null;
            if (dates != null) {
                displaySearchDateShort = dates.getDisplaySearchDateShort(context, paramsTimeFromDate, paramsTimeToDate);
            } else {
                displaySearchDateShort = null;
            }
        } else {
            displaySearchDateShort = null;
        }
        long dirtyFlagsCheckDate = 0xfL & dirtyFlags;
        // Tonight takes precedence over the formatted string, which was built only in the 0x10
        // case. With no relevant bit the result is null and is not applied.
        String dateText = dirtyFlagsCheckDate != 0L
                ? tonight ? dateEditText.getResources().getString(R.string.str_tonight) : displaySearchDateShort
                : null;

        // Only full invalidation reattaches the three listeners, and the constructor triggers it
        // once.
        if ((dirtyFlags & 0x8L) != 0) {
            this.dateEditText.setOnClickListener(mCallback2);
            this.locationEditText.setOnClickListener(mCallback3);
            this.occupancyEditText.setOnClickListener(mCallback1);
        }
        if (dirtyFlagsCheckDate != 0L) {
            TextViewBindingAdapter.setText(this.dateEditText, dateText);
        }
        if ((dirtyFlags & 0xaL) != 0L) {
            TextViewBindingAdapter.setText(this.locationEditText, paramsLocationDisplayText);
            TextViewBindingAdapter.setText(this.occupancyEditText, paramsOccupancyGuests);
        }
    }

    // callback 1: occupancy field, callback 2: date field, callback 3: location field
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Uses the presenter held at click time, and clicks are dropped while it is null.
        HotelSearchAppBarView presenter = mPresenter;

        switch (sourceId) {
            case 3: {
                if (presenter != null) {
                    presenter.presentSearch();
                }
                break;
            }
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
