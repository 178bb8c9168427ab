/*
 * An app bar that holds a hotel search form and swaps what sits in mSceneRoot between a main
 * search scene and one of three editor scenes for location, dates and occupancy. Each present
 * method moves to its scene only while pendingTransition is -1, and it records the transition to
 * use on the way back. On entering, each editor scene re-finds the field views and pushes a
 * matching editor fragment into main_frame on the back stack, handing it the new field.
 * onBackPressed runs the recorded transition back to the main scene, rebuilds that scene's data
 * binding and resets pendingTransition. init must run before any present or reInit call, because
 * the bindings and actions read mViewModel.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatEditText;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.utils.Dates;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.lmtdeal.databinding.SceneSearchBarLocationsBinding;
import com.renrovan.systems.lmtdeal.databinding.SceneSearchBarMainSearchBinding;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.fragments.base.BaseCalendarFragment;
import com.renrovan.systems.ui.fragments.base.BaseHotelOccupancyFragment;
import com.renrovan.systems.ui.fragments.common.CalendarFragment;
import com.renrovan.systems.ui.fragments.hotel.HotelAutoSuggestFragment;
import com.renrovan.systems.ui.views.common.AutoSuggestTextView;
import com.renrovan.systems.utils.Keyboard;

public class HotelSearchAppBarView extends AppBarLayout {

    /**
     * Search parameters shared with every scene binding and editor fragment; null until init, and
     * the dates and occupancy actions dereference it.
     */
    public HotelSearchParamsModel mViewModel;
    /**
     * Created once per view and handed to each new main-scene binding as its dates variable.
     */
    public Dates mDates = new Dates();
    /**
     * Binding of the main scene currently under mSceneRoot; it is rebuilt in onBackPressed because
     * the scene change replaces the child views.
     */
    public SceneSearchBarMainSearchBinding mainSearchBinding;
    // Transition used to return to the main search scene; -1 while the main scene is shown
    public int pendingTransition = -1;

    public FrameLayout mSceneRoot;
    public AutoSuggestTextView mSearchView;
    public AppCompatEditText mDatesEditText;
    public AppCompatEditText mOccupancyEditText;

    /**
     * Used by the scene enter actions to re-find the field views after a scene change has replaced
     * them.
     */
    public static void bindViewsOf(HotelSearchAppBarView view) {
        view.bindViews();
    }

    /**
     * Enter action of the locations scene; views are re-found first because the old field
     * references belong to the removed scene, then the auto-suggest fragment gets the parameters
     * and the new location field.
     */
    public Runnable autoSuggestAction = new Runnable() {
        @Override
        public void run() {
            bindViewsOf(HotelSearchAppBarView.this);
            Bundle bundle = new Bundle();
            bundle.putParcelable("PARAMETERS", mViewModel);
            HotelAutoSuggestFragment fragment = HotelAutoSuggestFragment.newInstance(bundle);
            fragment.setSearchEditText(mSearchView);
            replaceFragment(R.id.main_frame, fragment, HotelAutoSuggestFragment.getFragmentTag());
        }
    };

    public Runnable datesAction = new Runnable() {
        @Override
        public void run() {
            bindViewsOf(HotelSearchAppBarView.this);
            Bundle bundle = new Bundle();
            // Range mode, with the current from and to dates preselected and the hotel service
            // type.
            bundle.putInt("DATE_SELECTION_MODE", BaseCalendarFragment.MODE_RANGE_SELECTION);
            bundle.putSerializable("FROM", mViewModel.getTime().getFromDate());
            bundle.putSerializable("TO", mViewModel.getTime().getToDate());
            bundle.putInt("SERVICE_TYPE", Defines.SERVICE_TYPE_HOTEL);

            CalendarFragment fragment = CalendarFragment.newInstance(bundle);
            fragment.setTextView(mDatesEditText);
            replaceFragment(R.id.main_frame, fragment, CalendarFragment.getFragmentTag());
        }
    };

    public Runnable occupancyAction = new Runnable() {
        @Override
        public void run() {
            bindViewsOf(HotelSearchAppBarView.this);
            Bundle bundle = new Bundle();
            // Only the occupancy part of the parameters goes to this fragment, not the whole
            // model.
            bundle.putParcelable("PARAMETERS", mViewModel.getOccupancy());
            BaseHotelOccupancyFragment fragment = BaseHotelOccupancyFragment.newInstance(bundle);
            fragment.setEditText(mOccupancyEditText);
            replaceFragment(R.id.main_frame, fragment, BaseHotelOccupancyFragment.getFragmentTag());
        }
    };

    public HotelSearchAppBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the bar layout at once so mSceneRoot exists, but the main scene is only added
        // later, by init.
        bind();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Unwraps at most one support or platform ContextThemeWrapper; any other context is cast
     * directly, so a host that is not a BaseActivity throws ClassCastException.
     */
    private BaseActivity getBaseActivity() {
        if (getContext() instanceof BaseActivity)
            return (BaseActivity) getContext();
        if (getContext() instanceof ContextThemeWrapper)
            return (BaseActivity) ((ContextThemeWrapper) getContext()).getBaseContext();
        else if (getContext() instanceof android.view.ContextThemeWrapper)
            return (BaseActivity) ((android.view.ContextThemeWrapper) getContext()).getBaseContext();
        else
            return (BaseActivity) getContext();
    }

    /**
     * Searches the whole hierarchy, so a field missing from the current scene becomes null; called
     * after every scene change.
     */
    public final void bindViews() {
        mSceneRoot = (FrameLayout) findViewById(R.id.scene_root);
        mSearchView = (AutoSuggestTextView) findViewById(R.id.location_edit_text);
        mDatesEditText = (AppCompatEditText) findViewById(R.id.date_edit_text);
        mOccupancyEditText = (AppCompatEditText) findViewById(R.id.occupancy_edit_text);
    }

    public void bind() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_hotel_search_app_bar, this, true);
        bindViews();
    }

    public void dismissKeyboard() {
        new Keyboard().hideKeyboard(mSearchView);
    }

    public HotelSearchParamsModel getViewModel() {
        return mViewModel;
    }

    public void init(HotelSearchParamsModel viewModel) {
        mViewModel = viewModel;
        inflateMainSearch();
    }

    /**
     * True only while the locations scene is shown, since presentSearch is the only place that
     * stores this transition.
     */
    public boolean isAutocompleteLastState() {
        if(pendingTransition == R.transition.transition_search_hotel_main_toolbar_source_location) {
            return true;
        } else {
            return false;
        }
    }

    public void onBackPressed() {
        new Keyboard().hideKeyboard(mSearchView);
        // With no editor scene open, back only hides the keyboard.
        if(pendingTransition != -1) {
            Scene mainScene = Scene.getSceneForLayout(mSceneRoot, R.layout.scene_search_bar_main_search, getContext());
            mainScene.setEnterAction(new Runnable() {
                @Override
                public void run() {
                    bindViewsOf(HotelSearchAppBarView.this);
                }
            });
            TransitionManager.go(mainScene, inflateTransition2(pendingTransition));
            // After go, child 0 of the scene root is the main scene's new root view, so a fresh
            // binding is built on it and given the model, dates and presenter again.
            mainSearchBinding = SceneSearchBarMainSearchBinding.bind(mSceneRoot.getChildAt(0));
            mainSearchBinding.setParams(mViewModel);
            mainSearchBinding.setDates(mDates);
            mainSearchBinding.setPresenter(this);
            // Reopens the present methods, which all require -1.
            pendingTransition = -1;
        }
    }

    /**
     * Replace one fragment with another indicating a transition.
     *
     * @param parent - the parent frame layout id
     * @param newFragment - the new fragment to be placed inside the parent's frame
     * @param fragmentTag - the new fragment tag, used as backstack tag
     */
    public void replaceFragment(int parent, Fragment newFragment, String fragmentTag) {
        FragmentTransaction transaction = getBaseActivity().getSupportFragmentManager().beginTransaction();
        // The same push animations serve both entering and popping; the tag doubles as the back
        // stack name, so back pops this fragment.
        transaction.setCustomAnimations(R.anim.anim_push_down_enter, R.anim.anim_push_up_exit,
                                        R.anim.anim_push_down_enter, R.anim.anim_push_up_exit);
        transaction.replace(parent, newFragment, fragmentTag).addToBackStack(fragmentTag).commit();
    }

    public void presentCalendar() {
        // Ignored while another editor scene is open; for example, presentOccupancy does nothing
        // while the dates scene is shown.
        if(pendingTransition == -1) {
            Scene dateScene = Scene.getSceneForLayout(mSceneRoot, R.layout.scene_search_bar_dates, getContext());
            dateScene.setEnterAction(datesAction);
            // Enters with the target transition but stores the matching source transition, which
            // onBackPressed uses to return.
            TransitionManager.go(dateScene, inflateTransition2(R.transition.transition_search_hotel_toolbar_target_dates));
            pendingTransition = R.transition.transition_search_hotel_main_toolbar_source_dates;
        }
    }

    public void presentOccupancy() {
        if(pendingTransition == -1) {
            Scene occupancyScene = Scene.getSceneForLayout(mSceneRoot, R.layout.scene_search_bar_occupancy, getContext());
            occupancyScene.setEnterAction(occupancyAction);
            TransitionManager.go(occupancyScene, inflateTransition2(R.transition.transition_search_hotel_toolbar_target_occupancy));
            pendingTransition = R.transition.transition_search_hotel_main_toolbar_source_occupancy;
        }
    }

    public void presentSearch() {
        if(pendingTransition == -1) {
            Scene locationsScene = Scene.getSceneForLayout(mSceneRoot, R.layout.scene_search_bar_locations, getContext());
            locationsScene.setEnterAction(autoSuggestAction);
            TransitionManager.go(locationsScene, inflateTransition2(R.transition.transition_search_hotel_toolbar_target_location));
            pendingTransition = R.transition.transition_search_hotel_main_toolbar_source_location;
            // Binds the locations scene's new root view to the model right after the scene change,
            // as onBackPressed does for the main scene.
            SceneSearchBarLocationsBinding locationsBinding = SceneSearchBarLocationsBinding.bind(mSceneRoot.getChildAt(0));
            locationsBinding.setParams(mViewModel);
        }
    }

    /**
     * Swaps the model in the existing main-scene binding without inflating anything;
     * mainSearchBinding is null until init, so calling this first throws NullPointerException.
     */
    public void reInit(HotelSearchParamsModel viewModel) {
        mViewModel = viewModel;
        mainSearchBinding.setParams(mViewModel);
        mainSearchBinding.setDates(mDates);
        mainSearchBinding.setPresenter(this);
    }

    public final void inflateMainSearch() {
        // Adds the main scene as a child of mSceneRoot; the enter actions and onBackPressed later
        // replace it.
        mainSearchBinding = SceneSearchBarMainSearchBinding.inflate(LayoutInflater.from(getContext()), mSceneRoot, true);
        mainSearchBinding.setParams(mViewModel);
        mainSearchBinding.setDates(mDates);
        mainSearchBinding.setPresenter(this);
    }

    /**
     * Inflates the transition resource afresh on every call; nothing is cached.
     */
    public final Transition inflateTransition2(int transition) {
        return TransitionInflater.from(getContext()).inflateTransition(transition);
    }
}
