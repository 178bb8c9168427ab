/*
 * Hosts the hotel search summary in an app bar and uses scene transitions to switch it between a
 * main scene and date or occupancy detail scenes, each of which opens a fragment. init stores the
 * search params and inflates a data binding into sceneRoot, which findViews must already have
 * located; the binding receives the params, the dates and this view as presenter. presentCalendar
 * and presentOccupancy act only from the main scene, store in currentTransition the transition
 * used for returning, and run an enter action that looks up the views again and pushes a fragment
 * onto the back stack. onBackPressed plays the stored transition back to the main scene, rebinds
 * it and resets currentTransition to -1. The hosting activity's toolbar menu is hidden when
 * leaving the main scene and shown in onBackPressed whenever the context provides an
 * IToolBarCallback.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatEditText;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.hotel.HotelOccupancyModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.utils.Dates;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.lmtdeal.databinding.SceneSearchBarMainDetailsBinding;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.fragments.base.BaseCalendarFragment;
import com.renrovan.systems.ui.fragments.base.BaseHotelOccupancyFragment;
import com.renrovan.systems.ui.fragments.common.CalendarFragment;

import java.util.Calendar;

/**
 * Primary Class to handle and show Hotel Scene Information within an App Bar Layout
 */
public class HotelDetailsAppBarView extends AppBarLayout
{

    /**
     * Read by getOccupancyDisplayString and by both enter actions, so init or reInit must set it
     * before any of them runs.
     */
    public HotelSearchParamsModel searchParams;
    public SceneSearchBarMainDetailsBinding binding;


    public FrameLayout sceneRoot;
    public AppCompatEditText dateEditText;
    public AppCompatEditText occupancyEditText;

    /**
     * The same instance goes to every binding; setShortDateRangeString uses a fresh Dates of its
     * own.
     */
    public Dates dates = new Dates();

    /**
     * -1 means the main scene is showing; any other value is the transition resource played when
     * going back from a detail scene.
     */
    public int currentTransition = -1;

    public HotelDetailsAppBarView (Context context, AttributeSet attrs) {
        super ( context, attrs );
        bind();
    }

    /*****************************************************
     *                  INITIALIZERS                     *
     *****************************************************/

    public final void bind ()
    {
        LayoutInflater layoutInflater = LayoutInflater.from ( getContext() );
        layoutInflater.inflate ( R.layout.view_hotel_search_app_bar, this, true );

        // Locates sceneRoot, which inflateBinding later needs as the parent of the main scene.
        findViews();
    }

    /*****************************************************
     *                  Public Methods                   *
     *****************************************************/

    /**
     * Method to retrieve String used for display in Occupancy View
     */
    public String getOccupancyDisplayString(){
        HotelOccupancyModel occupancyModel = searchParams.getOccupancy();
        // Each plural is picked by its own count, so 2 rooms and 3 guests give "2 " plus the rooms
        // plural for 2, then ", 3 " plus the guests plural for 3.
        return occupancyModel.getRooms().size()+" "+getResources().getQuantityString(R.plurals.plural_rooms, occupancyModel.getRooms().size())+", "+occupancyModel.getGuests()+" "+getResources().getQuantityString(R.plurals.plural_guests, occupancyModel.getGuests());
    }


    public HotelSearchParamsModel getViewModel(){
        return searchParams;
    }

    public void init (HotelSearchParamsModel searchParams)
    {
        this.searchParams = searchParams;
        // Relies on the sceneRoot found by the constructor's bind.
        inflateBinding();
    }

    /*
        Returns from a detail scene to the main search bar scene
     */
    public void onBackPressed()
    {
        if ( getToolbarCallback() != null )
            getToolbarCallback().onToolbarMenuShow ( true );

        if( currentTransition != -1 )
        {
            Scene scene = Scene.getSceneForLayout ( sceneRoot, R.layout.scene_search_bar_main_details, HotelDetailsAppBarView.this.getContext() );

            scene.setEnterAction ( new Runnable()
            {
                @Override
                public void run ()
                {
                    // Swapping the scene replaces sceneRoot's content, so the old field references
                    // are stale and must be looked up again.
                    findViews();
                }
            } );

            TransitionManager.go ( scene, loadTransition ( currentTransition ) );
            // The entered main layout is sceneRoot's first child; binding to it restores the
            // params, dates and presenter on the fresh views.
            binding = SceneSearchBarMainDetailsBinding.bind ( sceneRoot.getChildAt ( 0 ) );
            binding.setParams ( searchParams );
            binding.setDates ( dates );
            binding.setPresenter ( this );

            // Reset so presentCalendar and presentOccupancy are allowed to run again.
            currentTransition = -1;
        }
    }

    public void presentCalendar()
    {
        // Ignored while a detail scene is showing, so a second tap cannot stack another scene.
        if( currentTransition == -1 )
        {
            //Hide the toolbar menu
            if ( getToolbarCallback() != null )
                getToolbarCallback().onToolbarMenuShow ( false );

            Scene scene = Scene.getSceneForLayout ( sceneRoot, R.layout.scene_search_bar_dates_details, HotelDetailsAppBarView.this.getContext() );

            scene.setEnterAction ( showDatesAction );
            // Entering uses the target_dates transition, while the source_dates transition is
            // stored for the way back in onBackPressed.
            TransitionManager.go ( scene, loadTransition ( R.transition.transition_search_hotel_toolbar_target_dates ) );
            currentTransition = R.transition.transition_search_hotel_main_toolbar_source_dates;
        }
    }

    public void presentOccupancy()
    {
        if( currentTransition == -1 )
        {
            //Hide the toolbar menu
            if ( getToolbarCallback() != null )
                getToolbarCallback().onToolbarMenuShow ( false );

            Scene scene = Scene.getSceneForLayout ( sceneRoot, R.layout.scene_search_bar_occupancy_details, HotelDetailsAppBarView.this.getContext() );
            scene.setEnterAction ( showOccupancyAction );
            TransitionManager.go ( scene, loadTransition ( R.transition.transition_search_hotel_toolbar_target_occupancy ) );
            // As with dates, the occupancy target transition plays now and its source transition
            // is stored for going back.
            currentTransition = R.transition.transition_search_hotel_main_toolbar_source_occupancy;
        }
    }

    public void reInit (HotelSearchParamsModel searchParams)
    {
        this.searchParams = searchParams;
        // Reuses the binding created by init, so reInit must not run before init.
        binding.setParams ( searchParams );
        binding.setDates(dates);
        binding.setPresenter ( this );
    }

    public void replaceFragment(int resId, Fragment fragment, String tag) {
        FragmentManager fragmentManager = getBaseActivity().getSupportFragmentManager();

        // The same push animations are set for enter, exit and their back-stack reversal, and the
        // transaction is added to the back stack under the fragment's tag.
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.anim_push_down_enter, R.anim.anim_push_up_exit, R.anim.anim_push_down_enter, R.anim.anim_push_up_exit)
                .replace ( resId, fragment, tag )
                .addToBackStack ( tag )
                .commit();
    }

    /*****************************************************
     *                  Helper Methods                   *
     *****************************************************/

    private BaseActivity getBaseActivity() {
        Context context = getContext();

        // Unwraps at most one theme wrapper, support or platform, and casts its base context to
        // the activity.
        if (context instanceof BaseActivity) {
            return (BaseActivity) context;
        }

        if (context instanceof ContextThemeWrapper) {
            return (BaseActivity) ((ContextThemeWrapper) context).getBaseContext();
        } else if (context instanceof android.view.ContextThemeWrapper) {
            return (BaseActivity) ((android.view.ContextThemeWrapper) context).getBaseContext();
        }

        return (BaseActivity) getContext();
    }

    @Nullable
    private IToolBarCallback getToolbarCallback() {
        Context context = getContext();

        // Unwraps the same way but returns null when the context is neither the callback nor a
        // theme wrapper, which is why callers check for null.
        if (context instanceof IToolBarCallback) {
            return (IToolBarCallback) context;
        }

        if (context instanceof ContextThemeWrapper) {
            return (IToolBarCallback) ((ContextThemeWrapper) context).getBaseContext();
        } else if (context instanceof android.view.ContextThemeWrapper) {
            return (IToolBarCallback) ((android.view.ContextThemeWrapper) context).getBaseContext();
        }

        return null;
    }

    public Runnable showDatesAction = new Runnable()
    {
        @Override
        public void run ()
        {
            //Views are looked up again after the scene change
            findViews();

            Bundle args = new Bundle();
            // The arguments carry range-selection mode, the current from and to dates as
            // Serializables, and the hotel service type.
            args.putInt ( "DATE_SELECTION_MODE", BaseCalendarFragment.MODE_RANGE_SELECTION );
            args.putSerializable ( "FROM", searchParams.getTime().getFromDate() );
            args.putSerializable ( "TO", searchParams.getTime().getToDate() );
            args.putInt( "SERVICE_TYPE", Defines.SERVICE_TYPE_HOTEL );
            CalendarFragment fragment = CalendarFragment.newInstance ( args );
            // The fragment gets the date field from the views just looked up, which is why
            // findViews runs first.
            fragment.setTextView ( dateEditText );
            replaceFragment ( R.id.main_frame, fragment, CalendarFragment.getFragmentTag() );
        }
    };

    public Runnable showOccupancyAction = new Runnable()
    {
        @Override
        public void run ()
        {
            //Views are looked up again after the scene change
            findViews();

            Bundle args = new Bundle();
            // The current occupancy is passed as a Parcelable, and the fragment is given the
            // freshly found occupancy field.
            args.putParcelable ( "PARAMETERS", searchParams.getOccupancy() );
            BaseHotelOccupancyFragment fragment = BaseHotelOccupancyFragment.newInstance ( args );
            fragment.setEditText ( occupancyEditText );
            replaceFragment ( R.id.main_frame, fragment, BaseHotelOccupancyFragment.getFragmentTag() );
        }
    };

    public final void inflateBinding ()
    {
        // Attaching to sceneRoot makes the main scene its first child, which onBackPressed later
        // rebinds.
        binding = SceneSearchBarMainDetailsBinding.inflate ( LayoutInflater.from ( getContext() ), sceneRoot, true );
        binding.setParams ( searchParams );
        binding.setDates(dates);
        binding.setPresenter ( this );
    }

    public final void findViews ()
    {
        sceneRoot = findViewById ( R.id.scene_root );
        dateEditText = findViewById ( R.id.date_edit_text );
        occupancyEditText = findViewById ( R.id.occupancy_edit_text );
    }

    public final Transition loadTransition (int resId)
    {
        return TransitionInflater.from ( getContext() ).inflateTransition ( resId );
    }

    public void setShortDateRangeString (Calendar start, Calendar end)
    {
        Dates dates = new Dates ( );
        // A range that isTonight shows the tonight string; any other range shows the short display
        // string built by Dates.
        if( dates.isTonight ( start, end ) )
        {
            dateEditText.setText ( dateEditText.getContext().getString ( R.string.str_tonight ) );
        }
        else
        {
            String val = dates.getDisplaySearchDateShort ( dateEditText.getContext(), start, end );
            dateEditText.setText ( val );
        }

    }

    /*****************************************************
     *                 Interface Methods                 *
     *****************************************************/

    public interface IToolBarCallback
    {
        /**
         * Called with false when a detail scene opens and with true in onBackPressed.
         */
        void onToolbarMenuShow(boolean show);
    }
}
