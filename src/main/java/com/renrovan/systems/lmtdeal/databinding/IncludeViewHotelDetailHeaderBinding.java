/*
 * Abstract binding for the include_view_hotel_detail_header layout. It keeps the layout's views as
 * final fields and holds two bindable variables, presenter and hotel, whose setters are left to
 * the concrete subclass. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's id. The overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.renrovan.systems.lmtdeal.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.common.LMTRatingBar;
import com.renrovan.systems.ui.views.hotel.HotelDetailsHeaderView;

public abstract class IncludeViewHotelDetailHeaderBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView address;

  @NonNull
  public final AppCompatTextView distanceToCityCenter;

  @NonNull
  public final RelativeLayout hotelInfoContainer;

  @NonNull
  public final AppCompatTextView hotelName;

  @NonNull
  public final LMTRatingBar hotelRating;

  @NonNull
  public final LinearLayout reviewsLayout;

  @NonNull
  public final ImageView taRatingIv;

  @Bindable
  public HotelDetailsHeaderView mPresenter;

  @Bindable
  public HotelModel mHotel;

  /**
   * Receives the views already located in the inflated layout, in this parameter order;
   * _localFieldCount is passed on to ViewDataBinding unchanged.
   */
  public IncludeViewHotelDetailHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView address, AppCompatTextView distanceToCityCenter,
      RelativeLayout hotelInfoContainer, AppCompatTextView hotelName, LMTRatingBar hotelRating,
      LinearLayout reviewsLayout, ImageView taRatingIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.address = address;
    this.distanceToCityCenter = distanceToCityCenter;
    this.hotelInfoContainer = hotelInfoContainer;
    this.hotelName = hotelName;
    this.hotelRating = hotelRating;
    this.reviewsLayout = reviewsLayout;
    this.taRatingIv = taRatingIv;
  }

  public abstract void setPresenter(@Nullable HotelDetailsHeaderView presenter);

  @Nullable
  public HotelDetailsHeaderView getPresenter() {
    // Returns whatever was last set; null until a presenter is set.
    return mPresenter;
  }

  public abstract void setHotel(@Nullable HotelModel hotel);

  @Nullable
  public HotelModel getHotel() {
    return mHotel;
  }

  @NonNull
  public static IncludeViewHotelDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IncludeViewHotelDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is not attached and no parent layout params are
    // applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeViewHotelDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (IncludeViewHotelDetailHeaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.include_view_hotel_detail_header, null, false, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static IncludeViewHotelDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (IncludeViewHotelDetailHeaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.include_view_hotel_detail_header, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  public static IncludeViewHotelDetailHeaderBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must be the root of this layout with its tag intact; DataBinderMapperImpl throws on
    // a missing or mismatched tag.
    return (IncludeViewHotelDetailHeaderBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.include_view_hotel_detail_header);
  }

  public static IncludeViewHotelDetailHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
