/*
 * Bottom bar with a seek bar and min/max labels that lets the user scroll a hotel results list in
 * the hosting BaseHotelSearchActivity. initSeekBarView picks a FilterState from the sort type and
 * fills the labels through setState, then sizes the seek bar from the hotel count and item width.
 * setState re-attaches the change listener every time it runs. While the user drags, the listener
 * either scrolls the recycler view live (pixel mode, up to HOTELS_SEEKBAR_THRESHOLD hotels) or
 * only updates a counter and scrolls on release (item mode). mSeekbarTouchActive is shared between
 * the listener and scrollToPosition, which ignores progress changes made outside a drag.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.hotel.HotelDisplayUtils;
import com.renrovan.systems.model.hotel.HotelSorter;
import com.renrovan.systems.ui.activities.base.BaseHotelSearchActivity;
import com.renrovan.systems.utils.Display;

import java.util.List;

/**
 * Subclasses supply the layout through getViewId, and that layout must contain the seek bar and
 * the two label views looked up in init.
 */
public abstract class BaseHotelSearchBottomFilterView extends RelativeLayout {

    /**
     * DISABLED and ONE_RESULT leave the seek bar without a change listener; every other state gets
     * one in initSeekBarListener.
     */
    public enum FilterState {
        DISABLED, PRICE, RECOMMENDED, STARS, ONE_RESULT, A_TO_Z, DISTANCE, TRIPADVISOR
    }

    /**
     * Starts as DISABLED, but init only calls resetSeekBar, so no listener is attached until
     * setState runs.
     */
    public FilterState mState = FilterState.DISABLED;

    public AppCompatSeekBar mSeekbar;
    public AppCompatTextView mMin;
    public AppCompatTextView mMax;

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; scrollToPosition does
     * nothing while it is false.
     */
    public boolean mSeekbarTouchActive = false;
    public float itemWidth;
    /**
     * Set by initSeekBarView and compared against HOTELS_SEEKBAR_THRESHOLD to pick pixel mode or item mode.
     */
    public int hotelCount;
    /**
     * Refers to this view itself, since inflate with a non-null root attaches the layout and
     * returns the root.
     */
    public View mView;
    public Display display = new Display();

    /**
     * Optional. When set, it is made unclickable for the length of a drag and clickable again on
     * release.
     */
    public View googleMapFrame;

    public BaseHotelSearchBottomFilterView(Context context) {
        super(context);
        init();
    }

    public BaseHotelSearchBottomFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseHotelSearchBottomFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The view's context must be a BaseHotelSearchActivity; any other context makes this cast
     * throw ClassCastException.
     */
    private BaseHotelSearchActivity getActivity() {
        return (BaseHotelSearchActivity) getContext();
    }

    //Reset seek bar to default state
    public final void resetSeekBar() {
        // Unlike setStateDisabled, this leaves mState and the label texts unchanged.
        mSeekbar.setEnabled(false);
        mSeekbar.setProgress(0);
        mMin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMax.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMin.setTextColor(display.getColor(getContext(), R.color.colorLineSeparator));
        mMax.setVisibility(View.INVISIBLE);
    }

    /**
     * Evaluate snap of the recycler view when it is idle
     */
    public void evalSnapPosition() {
        //Snap RecyclerView items
        if (getActivity().getContentView().getRecyclerView() != null &&
                getActivity().getContentView().getRecyclerView().getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            // The snap is only requested when the list is idle, so none is requested while it is
            // still scrolling or settling.
            getActivity().getContentView().getRecyclerView().evaluateSnap(getActivity().getContentView().getRecyclerView(), false);
        }
    }

    public AppCompatTextView getMax() {
        return mMax;
    }

    public AppCompatTextView getMin() {
        return mMin;
    }

    public AppCompatSeekBar getSeekbar() {
        return mSeekbar;
    }

    public FilterState getState() {
        return mState;
    }

    public void init() {
        // init is called from every constructor, so getViewId runs before a subclass's own fields
        // are initialized and must not depend on them.
        mView = LayoutInflater.from(getContext()).inflate(getViewId(), this);
        mSeekbar = mView.findViewById(R.id.seekbar_view);
        mMin = mView.findViewById(R.id.filter_hotel_seekbar_left_tv);
        mMax = mView.findViewById(R.id.filter_hotel_seekbar_right_tv);
        resetSeekBar();
    }

    public void initSeekBarListener() {
        // The old listener is cleared first, so switching to DISABLED or ONE_RESULT leaves no
        // listener attached.
        mSeekbar.setOnSeekBarChangeListener(null);
        if (!mState.equals(FilterState.DISABLED) && !mState.equals(FilterState.ONE_RESULT)) {
            mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                /**
                 * Below the hotel threshold scroll the list directly, otherwise update the counter
                 * @param seekBar seek bar view
                 * @param progress progress value
                 * @param fromUser whether the change came from the user
                 */
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Up to HOTELS_SEEKBAR_THRESHOLD hotels the progress is a pixel offset and the list follows the
                    // drag live. Otherwise only the counter updates while dragging.
                    if (hotelCount <= Defines.HOTELS_SEEKBAR_THRESHOLD) {
                        scrollToPosition(progress);
                    } else {
                        updateCounter(progress);
                    }
                }

                /**
                 * Block clicks on the map frame while the seek bar is being dragged
                 * @param seekBar seek bar    view
                 */
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (googleMapFrame != null)
                        googleMapFrame.setClickable(false);
                    mSeekbarTouchActive = true;
                }

                /**
                 * Update recycler view on touch stop
                 * @param seekBar seek bar view
                 */
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // In item mode this is the only scroll. It has to run before
                    // mSeekbarTouchActive is cleared below, because scrollToPosition ignores calls
                    // while the flag is false.
                    if (hotelCount > Defines.HOTELS_SEEKBAR_THRESHOLD)
                        scrollToPosition(seekBar.getProgress());
                    if (googleMapFrame != null)
                        googleMapFrame.setClickable(true);
                    mSeekbarTouchActive = false;
                    // Runs after the flag is cleared, so the list snaps once it is idle.
                    evalSnapPosition();
                }
            });
        }
    }

    public abstract int getViewId();

    /**
     * Initialize seekbar based on current state of the recycler view
     *
     * @param data    data source of the hotels
     * @param type    type of filter selected
     *                HotelSorter.SORT_TYPE_RECOMMENDED
     *                HotelSorter.SORT_TYPE_PRICE
     *                HotelSorter.SORT_TYPE_NAME_A_TO_Z
     *                HotelSorter.SORT_TYPE_NAME_Z_TO_A
     *                HotelSorter.SORT_TYPE_DISTANCE
     *                HotelSorter.SORT_TYPE_STARS
     *                HotelSorter.SORT_TYPE_TRIP_ADVISOR
     */
    public void initSeekBarView(List<HotelModel> data, int type) {

        // The empty labels are only passed on for recommended and unknown sort types, and
        // setStateRecommended does not read them.
        String min = "", max = "";

        switch (type) {
            case HotelSorter.SORT_TYPE_RECOMMENDED:
                setState(FilterState.RECOMMENDED, min, max);
                break;
            case HotelSorter.SORT_TYPE_PRICE:
                HotelDisplayUtils displayUtils = new HotelDisplayUtils();
                Pair<String, String> minMaxByPrice = displayUtils.getMinMaxByPrice(data);
                setState(FilterState.PRICE, minMaxByPrice.first, minMaxByPrice.second);
                break;
            case HotelSorter.SORT_TYPE_NAME_A_TO_Z:
                min = "A";
                max = "Z";
                setState(FilterState.A_TO_Z, min, max);
                break;
            case HotelSorter.SORT_TYPE_NAME_Z_TO_A:
                min = "Z";
                max = "A";
                setState(FilterState.A_TO_Z, min, max);
                break;
            case HotelSorter.SORT_TYPE_DISTANCE:
                // The distance, stars and TripAdvisor cases read the first and last hotel, so data
                // must not be empty; the labels show those two hotels' values.
                min = String.valueOf(data.get(0).getDistanceFromMe());
                max = String.valueOf(data.get(data.size() - 1).getDistanceFromMe());
                setState(FilterState.DISTANCE, min, max);
                break;
            case HotelSorter.SORT_TYPE_STARS:
                // Stars are rounded, so 3.5 and 4.4 both show as 4.
                min = String.valueOf(Math.round(data.get(0).getStars()));
                max = String.valueOf(Math.round(data.get(data.size() - 1).getStars()));
                setState(FilterState.STARS, min, max);
                break;
            case HotelSorter.SORT_TYPE_TRIP_ADVISOR:
                // A rating of 0 leaves that label empty instead of showing a number.
                min = data.get(0).getTripAdvisorData().getRating() != 0 ? String.valueOf(data.get(0).getTripAdvisorData().getRating()) : "";
                max = data.get(data.size() - 1).getTripAdvisorData().getRating() != 0 ? String.valueOf(data.get(data.size() - 1).getTripAdvisorData().getRating()) : "";
                setState(FilterState.TRIPADVISOR, min, max);
                break;
            default:
                setState(FilterState.RECOMMENDED, min, max);
                break;
        }
        // Sizing is skipped when the list does not exist, leaving hotelCount and the seek bar max
        // from the previous call.
        if (getActivity().getContentView().getRecyclerView() != null) {
            hotelCount = data.size();
            itemWidth = getActivity().getContentView().getRecyclerView().getItemWidth();
            float max_value;
            // Above HOTELS_SEEKBAR_THRESHOLD items each step is one item, so the max is size - 1. Otherwise the max is
            // in pixels: 50 items of width 300 give 14700.
            if (data.size() > Defines.HOTELS_SEEKBAR_THRESHOLD)
                max_value = data.size() - 1;
            else
                max_value = Math.round(itemWidth * (data.size() - 1));
            // With one hotel both modes give a max of 0. The setProgress(0) below may fire the
            // listener, but scrollToPosition ignores it because no drag is active.
            mSeekbar.setMax((int) max_value);
            mSeekbar.setProgress(0);
        }
        getActivity().getContentView().updateSeekBarOnScroll(1);
    }

    public boolean isSeekBarTouchActive() {
        return mSeekbarTouchActive;
    }

    public void scrollToPosition(int progress) {
        // Progress changes outside a drag, such as setProgress(0) from initSeekBarView or a reset,
        // cause no scroll.
        if (mSeekbarTouchActive) {
            if (getActivity().getContentView().getRecyclerView() != null) {
                // In pixel mode progress is the target pixel offset and the list scrolls by the
                // difference: progress 900 with getAllPixels 600 scrolls by 300.
                float offset = getActivity().getContentView().getRecyclerView().getAllPixels();
                float item_width = getActivity().getContentView().getRecyclerView().getItemWidth();
                float item_offset = getActivity().getContentView().getRecyclerView().getOffset();
                // This mode check uses the adapter's data set size, while the listener uses
                // hotelCount; the two agree only while hotelCount matches the current data set.
                if (getActivity().getContentView().getRecyclerView().getAdapter().getDataSet().size() > Defines.HOTELS_SEEKBAR_THRESHOLD) {
                    // Target item position minus getAllPixels plus per-item offsets. For example,
                    // width 300, progress = 10, offset 16 and getAllPixels 1000 give 3000 - 1000 + 160 =
                    // 2160.
                    offset = item_width * progress - offset + (progress * item_offset);
                    getActivity().getContentView().getRecyclerView().scrollBy((int) offset, 0);
                } else
                    getActivity().getContentView().getRecyclerView().scrollBy(progress - (int) offset, 0);
            }
        }
    }

    /**
     * Does nothing here; in item mode it is the only reaction to a drag until the thumb is
     * released.
     */
    public void updateCounter(int progress) {
    }

    /**
     * Does nothing here and is not called from this class.
     */
    public void updateSeekbarPositionText(int i) {
    }

    public void setGoogleMapFrameReference(View areaMapFrameReference) {
        this.googleMapFrame = areaMapFrameReference;
    }

    /**
     * The state is stored before it is applied, so the listener setup at the end already sees the
     * new value.
     */
    public void setState(FilterState state, String min, String max) {
        this.mState = state;
        switch (state) {
            case DISABLED: // Disabled
                setStateDisabled();
                break;
            case PRICE: // Price
                setStatePrice(min, max);
                break;
            case RECOMMENDED: // Recommended
                setStateRecommended();
                break;
            case STARS: //Stars
                setStateStars(min, max);
                break;
            case ONE_RESULT: //One Result
                setStateOneResult(min, max);
                break;
            case A_TO_Z://A to Z
                setStateAtoZ(min, max);
                break;
            case DISTANCE: //Distance
                setStateDistance(min, max);
                break;
            case TRIPADVISOR: //Trip Advisor
                setStateTripAdvisor(min, max);
                break;
            default:
                setStateDisabled();
                break;
        }
        // Runs on every state change so that the listener matches the state just set.
        initSeekBarListener();
    }

    /**
     * The label setup matches setStateDistance: the seek bar is enabled, drawables are removed,
     * and both labels are coloured, filled and shown.
     */
    public void setStateAtoZ(String min, String max) {
        mSeekbar.setEnabled(true);
        mMin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMax.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMin.setTextColor(display.getColor(getContext(), R.color.colorText));
        mMax.setTextColor(display.getColor(getContext(), R.color.colorText));
        mMin.setText(min);
        mMax.setText(max);
        mMax.setVisibility(View.VISIBLE);
    }

    /**
     * Full reset used for DISABLED and unknown states. It disables and rewinds the seek bar,
     * clears both labels and hides the max label; the max label's colour is left as it was.
     */
    public void setStateDisabled() {
        mSeekbar.setEnabled(false);
        mSeekbar.setProgress(0);
        mMin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMax.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMin.setTextColor(display.getColor(getContext(), R.color.colorLineSeparator));
        clearLabels();
        mMax.setVisibility(View.INVISIBLE);
    }

    public void setStateDistance(String min, String max) {
        mSeekbar.setEnabled(true);
        mMin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMax.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMin.setTextColor(display.getColor(getContext(), R.color.colorText));
        mMax.setTextColor(display.getColor(getContext(), R.color.colorText));
        mMin.setText(min);
        mMax.setText(max);
        mMax.setVisibility(View.VISIBLE);
    }

    /**
     * Disables the seek bar without resetting its progress, greys and clears both labels, and
     * keeps the max label visible.
     */
    public void setStateOneResult(String min, String max) {
        mSeekbar.setEnabled(false);
        mMin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMax.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMin.setTextColor(display.getColor(getContext(), R.color.colorLineSeparator));
        mMax.setTextColor(display.getColor(getContext(), R.color.colorLineSeparator));
        clearLabels();
        mMax.setVisibility(View.VISIBLE);
    }

    public void setStatePrice(String min, String max) {
        mSeekbar.setEnabled(true);
        mMin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMax.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMin.setTextColor(display.getColor(getContext(), R.color.colorText));
        mMax.setTextColor(display.getColor(getContext(), R.color.colorText));
        // Each value is prefixed with the user's currency symbol from AccountManager, so "80"
        // shows as that symbol followed by 80.
        mMin.setText(AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getSymbol() + min);
        mMax.setText(AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getSymbol() + max);
        mMax.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the min label colour but clears both texts and hides the max label, so no range is
     * shown.
     */
    public void setStateRecommended() {
        mSeekbar.setEnabled(true);
        mMin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMax.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mMin.setTextColor(display.getColor(getContext(), R.color.colorText));
        clearLabels();
        mMax.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike the price, distance and A-Z states, the stars and TripAdvisor states leave the
     * labels' compound drawables as they were.
     */
    public void setStateStars(String min, String max) {
        mSeekbar.setEnabled(true);
        mMin.setTextColor(display.getColor(getContext(), R.color.colorText));
        mMax.setTextColor(display.getColor(getContext(), R.color.colorText));
        mMin.setText(min);
        mMax.setText(max);
        mMax.setVisibility(View.VISIBLE);
    }

    public void setStateTripAdvisor(String min, String max) {
        mSeekbar.setEnabled(true);
        mMin.setTextColor(display.getColor(getContext(), R.color.colorText));
        mMax.setTextColor(display.getColor(getContext(), R.color.colorText));
        mMin.setText(min);
        mMax.setText(max);
        mMax.setVisibility(View.VISIBLE);
    }

    /**
     * Sets both labels to Objects.emptyString().
     */
    public final void clearLabels() {
        mMin.setText(Objects.emptyString());
        mMax.setText(Objects.emptyString());
    }

}
