package com.renrovan.systems.lmtdeal.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.utils.Dates;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.common.AutoSuggestTextView;
import com.renrovan.systems.ui.views.hotel.HotelSearchAppBarView;

/**
 * Base binding for the main hotel search bar. It exposes the date, location and occupancy fields
 * and the root layout, and declares the dates, params and presenter variables.
 */
public abstract class SceneSearchBarMainSearchBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatEditText dateEditText;
    @NonNull
    public final AutoSuggestTextView locationEditText;
    @NonNull
    public final AppCompatEditText occupancyEditText;
    @NonNull
    public final RelativeLayout searchLayout;
    // variables
    @Bindable // getter
    public Dates mDates;
    /**
     * Set these fields only through the abstract setters, which flag them dirty and schedule a
     * rebind. Writing a field directly does neither.
     */
    @Bindable // getter
    public HotelSearchParamsModel mParams;
    @Bindable // getter
    public HotelSearchAppBarView mPresenter;

    /**
     * localFieldCount is the number of observable fields the subclass tracks. The views arrive
     * already resolved from the inflated layout.
     */
    public SceneSearchBarMainSearchBinding(Object bindingComponent, View root, int localFieldCount
            , AppCompatEditText dateEditText
            , AutoSuggestTextView locationEditText
            , AppCompatEditText occupancyEditText
            , RelativeLayout searchLayout
            ) {
        super(bindingComponent, root, localFieldCount);
        this.dateEditText = dateEditText;
        this.locationEditText = locationEditText;
        this.occupancyEditText = occupancyEditText;
        this.searchLayout = searchLayout;
    }

    /**
     * This is the getter for mDates This is one of the variables used when bind a View to some
     * data
     *
     * @return mDates
     */
    @Nullable
    public Dates getDates() {
        return mDates;
    }

    /**
     * This is the setter for mDates This is one of the variables used when bind a View to some
     * data
     *
     * @param dates mDates value to set
     */
    public abstract void setDates(@Nullable Dates dates);

    /**
     * This is the getter for mParams This is one of the variables used when bind a View to some
     * data
     *
     * @return mParams
     */
    @Nullable
    public HotelSearchParamsModel getParams() {
        return mParams;
    }

    /**
     * This is the setter for mParams This is one of the variables used when bind a View to some
     * data
     *
     * @param params mParams value to set
     */
    public abstract void setParams(@Nullable HotelSearchParamsModel params);

    /**
     * This is the getter for mPresenter This is one of the variables used when bind a View to some
     * data
     *
     * @return mPresenter
     */
    @Nullable
    public HotelSearchAppBarView getPresenter() {
        return mPresenter;
    }

    /**
     * This is the setter for mPresenter This is one of the variables used when bind a View to some
     * data
     *
     * @param presenter mPresenter value to set
     */
    public abstract void setPresenter(@Nullable HotelSearchAppBarView presenter);

    /**
     * This binds the View to the data that this View will need. A binding component is passed
     * in to be used to bind the View with Data.
     *
     * @param view             The View containing the Children
     * @param bindingComponent The binding component to use
     * @return The ViewDataBinding containing Data for this specific view
     */
    @Deprecated
    public static SceneSearchBarMainSearchBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // The view is expected to be the root of scene_search_bar_main_search. Otherwise the
        // returned binding will not fit this type.
        return (SceneSearchBarMainSearchBinding) ViewDataBinding.bind(bindingComponent, view,
                R.layout.scene_search_bar_main_search);
    }

    /**
     * This inflates the View with Data Binding given the inflater and viewGroup (parent) for the
     * view. A binding component is passed in to be used to bind the View with Data.
     *
     * @param inflater         The LayoutInflater of the context requesting the View
     * @param root             the parent view that this view as the child of
     * @param attachToRoot     flag indicating whether the inflated View will be added to the root
     *                         ViewGroup
     * @param bindingComponent The binding component to use
     * @return The inflated View with Data Binding support
     */
    @NonNull
    @Deprecated
    public static SceneSearchBarMainSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates scene_search_bar_main_search. When attachToRoot is false, root only supplies
        // the layout params.
        return (SceneSearchBarMainSearchBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.scene_search_bar_main_search, root, attachToRoot, bindingComponent);
    }

    /**
     * This inflates the View with Data Binding given the inflater and viewGroup (parent) for the
     * view. The default binding component is used to bind the View with Data.
     *
     * @param inflater The LayoutInflater of the context requesting the View
     * @return The inflated View with Data Binding support
     */
    @NonNull
    public static SceneSearchBarMainSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default binding component. There is no parent, so the view is returned
        // unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This inflates the View with Data Binding given the inflater and viewGroup (parent) for the
     * view. A binding component is passed in to be used to bind the View with Data.
     *
     * @param inflater         The LayoutInflater of the context requesting the View
     * @param bindingComponent The binding component to use
     * @return The inflated View with Data Binding support
     */
    @Deprecated
    @NonNull
    public static SceneSearchBarMainSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates with no parent and no attaching. The caller adds the view itself.
        return (SceneSearchBarMainSearchBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.scene_search_bar_main_search, null, false, bindingComponent);
    }

    /**
     * This inflates the View with Data Binding given the inflater and viewGroup (parent) for the
     * view. The default binding component is used to bind the View with Data.
     *
     * @param inflater     The LayoutInflater of the context requesting the View
     * @param root         the parent view that this view as the child of
     * @param attachToRoot flag indicating whether the inflated View will be added to the root
     *                     ViewGroup
     * @return The inflated View with Data Binding support
     */
    @NonNull
    public static SceneSearchBarMainSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This binds the View to the data that this View will need. The default binding component is
     * used to bind the View with Data.
     *
     * @param view The View containing the Children
     * @return The ViewDataBinding containing Data for this specific view
     */
    public static SceneSearchBarMainSearchBinding bind(@NonNull View view) {
        // Same as the two-argument bind, using the default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
