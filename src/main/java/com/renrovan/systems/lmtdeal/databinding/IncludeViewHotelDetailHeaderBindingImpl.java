/*
 * Concrete binding for the hotel detail header. The constructor locates the seven views, registers
 * a click callback and marks everything dirty. setPresenter and setHotel record which variable
 * changed as a bit in mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits and copies the hotel's name, address, star rating and review image URL into the
 * views. A tap on reviewsLayout goes through mCallback4 to _internalCallbackOnClick, which calls
 * the presenter current at that moment.
 */
package com.renrovan.systems.lmtdeal.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renrovan.systems.lmtdeal.BR;
import com.renrovan.systems.lmtdeal.R;

public class IncludeViewHotelDetailHeaderBindingImpl extends IncludeViewHotelDetailHeaderBinding implements com.renrovan.systems.lmtdeal.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only distanceToCityCenter is found by its view id, at slot 6; the other views in slots 0
        // to 5 are matched through their tags, which the constructor then clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.distanceToCityCenter, 6);
    }
    @Nullable
    public final android.view.View.OnClickListener mCallback4;

    public IncludeViewHotelDetailHeaderBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots cover indices 0 to 6, which the second constructor's casts read.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public IncludeViewHotelDetailHeaderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatTextView) bindings[5]
            , (android.support.v7.widget.AppCompatTextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.support.v7.widget.AppCompatTextView) bindings[1]
            , (com.renrovan.systems.ui.views.common.LMTRatingBar) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        // Clears the tags used for lookup; setRootTag then gives the root a tag so the binding can
        // be found from the view later.
        this.address.setTag(null);
        this.hotelInfoContainer.setTag(null);
        this.hotelName.setTag(null);
        this.hotelRating.setTag(null);
        this.reviewsLayout.setTag(null);
        this.taRatingIv.setTag(null);
        setRootTag(root);
        // Source id 1 comes back as sourceId in _internalCallbackOnClick. The callback is created
        // before invalidateAll, so the full rebind attaches a non-null listener.
        mCallback4 = new com.renrovan.systems.lmtdeal.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means rebind everything, and bits 0x1 and 0x2 mark presenter and hotel.
                // Bits 0x8 and 0x10 are set only inside executeBindings, to record whether
                // TripAdvisor data is absent or present.
                mDirtyFlags = 0x4L;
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

    /**
     * Returns false for ids this layout does not use, such as BR.dates or BR.params; a value of
     * the wrong type for a known id throws ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((com.renrovan.systems.ui.views.hotel.HotelDetailsHeaderView) variable);
        }
        else if (BR.hotel == variableId) {
            setHotel((com.garvidor.lmtcore.model.hotel.HotelModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable com.renrovan.systems.ui.views.hotel.HotelDetailsHeaderView Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x1 alone selects no view update in executeBindings, because the click callback
            // reads mPresenter at tap time; the rebind still runs.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Override
    public void setHotel(@Nullable com.garvidor.lmtcore.model.hotel.HotelModel Hotel) {
        this.mHotel = Hotel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.hotel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This binding observes no fields, so no change is ever reported.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock means a setter called during the pass
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String hotelGeoAddress = null;
        com.garvidor.lmtcore.model.hotel.HotelTripAdvisorDataModel hotelTripAdvisorData = null;
        com.garvidor.lmtcore.model.hotel.HotelGeoModel hotelGeo = null;
        boolean ratingIsTrue = false;
        java.lang.String stringValue = null;
        com.garvidor.lmtcore.model.hotel.HotelModel hotel = mHotel;
        java.lang.String hotelRatingImageUrl = null;
        float hotelStars = 0;

        // Mask 0x6 means the hotel changed or a full rebind was requested. With a null hotel every
        // value keeps its default, so the texts are null, the stars are 0 and the image URL is
        // null.
        if ((dirtyFlags & 0x6L) != 0) {



                if (hotel != null) {
                    // read hotel.geo
                    hotelGeo = hotel.getGeo();
                    // read hotel.stars
                    hotelStars = hotel.getStars();
                    // read hotel.name
                    stringValue = hotel.getName();
                    // read hotel.tripAdvisorData
                    hotelTripAdvisorData = hotel.getTripAdvisorData();
                }


                if (hotelGeo != null) {
                    // read hotel.geo.address
                    hotelGeoAddress = hotelGeo.getAddress();
                }
                // read (hotel.tripAdvisorData) != (null)
                ratingIsTrue = (hotelTripAdvisorData) != (null);
            if((dirtyFlags & 0x6L) != 0) {
                if(ratingIsTrue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // Reached only when tripAdvisorData is non-null, so getRatingImageUrl never runs
                // on null; for a hotel without it, 0x8 is set and the image gets null.
                if ((dirtyFlags & 0x10L) != 0) {
                        // read hotel.tripAdvisorData.ratingImageUrl
                        hotelRatingImageUrl = hotelTripAdvisorData.getRatingImageUrl();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.address, hotelGeoAddress);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.hotelName, stringValue);
            this.hotelRating.setRating(hotelStars);
            // read (hotel.tripAdvisorData) ? (hotel.tripAdvisorData.ratingImageUrl) : (null)
            stringValue = ((ratingIsTrue) ? (hotelRatingImageUrl) : (null));
            // stringValue is reused here: it held the hotel name for hotelName and now holds the
            // image URL passed for taRatingIv.
            com.renrovan.systems.system.DataBindingUtils.setRemoteImage(this.taRatingIv, stringValue);
        }
        // The listener never changes, so it is attached only on a full rebind, the first one
        // coming from the constructor's invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            this.reviewsLayout.setOnClickListener(mCallback4);
        }
    }
    /**
     * sourceId is ignored because mCallback4 is the only callback; with no presenter set, a tap
     * does nothing.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.renrovan.systems.ui.views.hotel.HotelDetailsHeaderView presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;


        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {


            presenter.presentTripAdvisorReview();
        }
    }
    /**
     * Overwritten with 0x4 by invalidateAll in the constructor.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
