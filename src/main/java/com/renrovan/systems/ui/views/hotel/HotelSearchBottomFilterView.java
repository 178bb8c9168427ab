/*
 * A bottom bar for hotel search results with a sort button, a filter button and a position
 * counter, built on a base bar from which it inherits the filter state mState, the seek bar
 * fields, hotelCount and itemWidth. init finds the child views inside the inflated mView and wires
 * the two buttons. Depending on mState, the buttons open the hosting activity's sort and filter
 * dialogs. Each setState override lets the base class update first, then recolors icons and
 * labels: an enabled look for the sort orders and a greyed look for the disabled and one-result
 * states. The counter reads "position/count"; it is set to "1/N" on seek bar setup, and scrolling
 * and seek bar drags rewrite it only while the seek bar is being touched.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseHotelSearchActivity;
import com.renrovan.systems.utils.Display;

import java.util.List;

public class HotelSearchBottomFilterView extends BaseHotelSearchBottomFilterView {

    /**
     * Filled in by init; the get accessors fall back to findViewById while these are still null.
     */
    public ImageView sortIcon;
    public ImageView filterIcon;
    public AppCompatTextView filterText;
    public AppCompatTextView sortText;
    public AppCompatTextView resultInfo;
    public View sortLayout;
    public View filterLayout;

    /**
     * Gives the anonymous click listeners access to the private activity lookup.
     */
    public static BaseHotelSearchActivity getActivityOf(HotelSearchBottomFilterView view) {
        return view.getActivity();
    }

    public HotelSearchBottomFilterView(Context context) {
        super(context);
    }

    public HotelSearchBottomFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotelSearchBottomFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getViewId() {
        // Layout resource id that this subclass supplies to the base class through the override.
        return R.layout.view_model_hotel_search_bottom_filter;
    }

    private BaseHotelSearchActivity getActivity() {
        // A direct cast, so the context must be the activity itself and not a wrapper around it,
        // or a ClassCastException is thrown.
        return (BaseHotelSearchActivity) getContext();
    }

    /**
     * Needs init to have found sortLayout and filterLayout first; otherwise setting the listeners
     * throws NullPointerException.
     */
    public final void setClickListeners() {
        sortLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sort opens in every state except DISABLED and ONE_RESULT.
                if (!mState.equals(FilterState.DISABLED)
                && !mState.equals(FilterState.ONE_RESULT)) {
                    getActivityOf(HotelSearchBottomFilterView.this).presentHotelSortDialog();
                }
            }
        });

        filterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // DISABLED always blocks the filter dialog; with ONE_RESULT it still opens when
                // the content view reports a filter selected, so a filter that narrowed results to
                // one hotel stays reachable.
                if (!mState.equals(FilterState.DISABLED)
                && (!mState.equals(FilterState.ONE_RESULT) || getActivityOf(HotelSearchBottomFilterView.this).getContentView().isFilterSelected())) {
                    getActivityOf(HotelSearchBottomFilterView.this).presentHotelFilterDialog();
                }
            }
        });
    }

    public ImageView getFilter() {
        // Returns the field cached by init, or looks the view up by id on each call before init
        // has run.
        return (filterIcon == null ? (ImageView) findViewById(R.id.filter_filter_iv) : filterIcon);
    }

    public View getFilterLayout() {
        return (filterLayout == null ? findViewById(R.id.filter_filter_layout) : filterLayout);
    }

    public AppCompatTextView getResultInfo() {
        return (resultInfo == null ? (AppCompatTextView) findViewById(R.id.filter_hotel_result_info) : resultInfo);
    }

    public ImageView getSort() {
        return (sortIcon == null ? (ImageView) findViewById(R.id.filter_sort_iv) : sortIcon);
    }

    @Override
    public void init() {
        // mView is read on the following lines, so the base init runs first.
        super.init();
        sortIcon = (ImageView) mView.findViewById(R.id.filter_sort_iv);
        filterIcon = (ImageView) mView.findViewById(R.id.filter_filter_iv);
        resultInfo = (AppCompatTextView) mView.findViewById(R.id.filter_hotel_result_info);
        sortLayout = mView.findViewById(R.id.filter_sort_layout);
        filterLayout = mView.findViewById(R.id.filter_filter_layout);
        filterText = (AppCompatTextView) mView.findViewById(R.id.filter_filter_tv);
        sortText = (AppCompatTextView) mView.findViewById(R.id.filter_sort_tv);
        setClickListeners();
    }

    @Override
    public void initSeekBarView(List<HotelModel> items, int visibleHeight) {
        super.initSeekBarView(items, visibleHeight);
        // For example, 25 items gives "1/25"; an empty list gives "1/0".
        String text = "1" + "/" + items.size();
        getResultInfo().setText(text);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // updateCounter writes only while the seek bar is touched, so a scroll without a touch
        // leaves the counter text unchanged.
        updateCounter(position);
    }

    /**
     * Switches between the on and off filter drawables and the activated and enabled colors.
     */
    public void setFilterSelected(boolean activated) {
        if (activated) {
            filterIcon.setImageDrawable(Display.getDrawable(getActivity(), R.drawable.ic_filter_on));
            filterText.setTextColor(Display.getColor(getContext(), R.color.colorHotelFilterActivated));
        } else {
            filterIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_filter_off));
            filterText.setTextColor(Display.getColor(getContext(), R.color.colorHotelFilterEnabled));
        }
    }

    @Override
    public void setStateAtoZ(String leftText, String rightText) {
        // Like the other sort states, this resets the filter icon to off, so a selected-filter
        // look is lost unless setFilterSelected runs afterwards.
        super.setStateAtoZ(leftText, rightText);
        sortIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_sort));
        sortText.setTextColor(Display.getColor(getContext(), R.color.colorHotelFilterEnabled));
        filterIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_filter_off));
        filterText.setTextColor(Display.getColor(getContext(), R.color.colorHotelFilterEnabled));
        resultInfo.setTextColor(Display.getColor(getContext(), R.color.colorText));
        resultInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void setStateDisabled() {
        // The counter is set to GONE, so it also gives up its space in the layout.
        super.setStateDisabled();
        sortIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_sort_disabled));
        sortText.setTextColor(Display.getColor(getContext(), R.color.colorTextDisabled));
        filterIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_filter_disabled));
        filterText.setTextColor(Display.getColor(getContext(), R.color.colorTextDisabled));
        resultInfo.setVisibility(View.GONE);
    }

    @Override
    public void setStateDistance(String leftText, String rightText) {
        super.setStateDistance(leftText, rightText);
        sortIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_sort));
        sortText.setTextColor(Display.getColor(getContext(), R.color.colorHotelFilterEnabled));
        filterIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_filter_off));
        filterText.setTextColor(Display.getColor(getContext(), R.color.colorHotelFilterEnabled));
        resultInfo.setTextColor(Display.getColor(getContext(), R.color.colorText));
        resultInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void setStateOneResult(String leftText, String rightText) {
        // Sort and filter get the greyed look, yet the filter listener can still open the dialog
        // when a filter is selected; the counter shows the one-result string instead of a
        // position.
        super.setStateOneResult(leftText, rightText);
        sortIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_sort_disabled));
        sortText.setTextColor(Display.getColor(getContext(), R.color.colorTextDisabled));
        filterIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_filter_disabled));
        filterText.setTextColor(Display.getColor(getContext(), R.color.colorTextDisabled));
        resultInfo.setTextColor(Display.getColor(getContext(), R.color.colorText));
        resultInfo.setText(getContext().getResources()
                                       .getString(R.string.str_one_result_only));
        resultInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void setStatePrice(String leftText, String rightText) {
        super.setStatePrice(leftText, rightText);
        sortIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_sort));
        sortText.setTextColor(Display.getColor(getContext(), R.color.colorHotelFilterEnabled));
        filterIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_filter_off));
        filterText.setTextColor(Display.getColor(getContext(), R.color.colorHotelFilterEnabled));
        resultInfo.setTextColor(Display.getColor(getContext(), R.color.colorText));
        resultInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void setStateRecommended() {
        // Same enabled look as the other sort orders; only the base class call differs.
        super.setStateRecommended();
        sortIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_sort));
        sortText.setTextColor(Display.getColor(getContext(), R.color.colorHotelFilterEnabled));
        filterIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_filter_off));
        filterText.setTextColor(Display.getColor(getContext(), R.color.colorHotelFilterEnabled));
        resultInfo.setTextColor(Display.getColor(getContext(), R.color.colorText));
        resultInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void setStateStars(String leftText, String rightText) {
        super.setStateStars(leftText, rightText);
        sortIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_sort));
        sortText.setTextColor(Display.getColor(getContext(), R.color.colorHotelFilterEnabled));
        filterIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_filter_off));
        filterText.setTextColor(Display.getColor(getContext(), R.color.colorHotelFilterEnabled));
        resultInfo.setTextColor(Display.getColor(getContext(), R.color.colorText));
        resultInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void setStateTripAdvisor(String leftText, String rightText) {
        super.setStateTripAdvisor(leftText, rightText);
        sortIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_sort));
        sortText.setTextColor(Display.getColor(getContext(), R.color.colorHotelFilterEnabled));
        filterIcon.setImageDrawable(Display.getDrawable(getContext(), R.drawable.ic_filter_off));
        filterText.setTextColor(Display.getColor(getContext(), R.color.colorHotelFilterEnabled));
        resultInfo.setTextColor(Display.getColor(getContext(), R.color.colorText));
        resultInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateCounter(int progress) {
        // Rewrites the counter only during a seek bar touch, and only once the content view's
        // recycler view exists.
        if (mSeekbarTouchActive
        && getActivity().getContentView().getRecyclerView() != null) {
            // With up to HOTELS_SEEKBAR_THRESHOLD hotels the progress is in pixels and is converted to an item index
            if (hotelCount <= Defines.HOTELS_SEEKBAR_THRESHOLD) {
                // For example, progress 900 with an item width of 300 gives index 3, shown as
                // "4/150". Above HOTELS_SEEKBAR_THRESHOLD hotels, progress is already used as the index.
                progress = Math.round(progress / itemWidth);
            }
            // The progress is zero-based, so one is added; for example, index 0 with 40 hotels
            // shows "1/40".
            String text = (progress + 1) + "/" + hotelCount;
            resultInfo.setText(text);
        }
    }
}
