/*
 * Abstract binding for the scene_search_bar_locations layout. It holds the layout's location text
 * field and search layout, plus one bindable variable, params, whose setter is left to the
 * concrete subclass. The inflate and bind overloads all end in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with this layout's id, using DataBindingUtil.getDefaultComponent() when no
 * component is given.
 */
package com.renrovan.systems.lmtdeal.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.common.AutoSuggestTextView;

public abstract class SceneSearchBarLocationsBinding extends ViewDataBinding {
  @NonNull
  public final AutoSuggestTextView locationEditText;

  @NonNull
  public final RelativeLayout searchLayout;

  /**
   * Set through setParams, which the concrete subclass defines; getParams returns the last value,
   * or null before any is set.
   */
  @Bindable
  public HotelSearchParamsModel mParams;

  /**
   * The views arrive already located in the inflated layout, in this parameter order, and
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  public SceneSearchBarLocationsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AutoSuggestTextView locationEditText, RelativeLayout searchLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationEditText = locationEditText;
    this.searchLayout = searchLayout;
  }

  public abstract void setParams(@Nullable HotelSearchParamsModel params);

  @Nullable
  public HotelSearchParamsModel getParams() {
    return mParams;
  }

  @NonNull
  public static SceneSearchBarLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The view is attached to root only when attachToRoot is true; root may be null, in which case
    // nothing is attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SceneSearchBarLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the parent-less overload with the default component, so the returned root has
    // no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SceneSearchBarLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null parent and false, so the new root view is not attached to any parent.
    return (SceneSearchBarLocationsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.scene_search_bar_locations, null, false, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static SceneSearchBarLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (SceneSearchBarLocationsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.scene_search_bar_locations, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  public static SceneSearchBarLocationsBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // view must be this layout's root with its tag still set; DataBinderMapperImpl throws
    // RuntimeException for a missing tag and IllegalArgumentException for a wrong one.
    return (SceneSearchBarLocationsBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.scene_search_bar_locations);
  }

  public static SceneSearchBarLocationsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
