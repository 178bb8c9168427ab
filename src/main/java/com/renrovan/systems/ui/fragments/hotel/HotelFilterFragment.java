/*
 * A dialog that narrows a hotel list by deals, call-only, name text, price range and two
 * five-level rating groups, and shows a live "matched / total" count. setData must run before it
 * is shown, because it stores the copies that every step works on. When the view is created,
 * initViewModel binds the views and calls runSort, which sorts the hotels, builds the price seek
 * bar, loads the filter into the controls, registers listeners and runs the filter. After that,
 * every control change writes into the filter copy and runs it again against allHotels and the
 * map's visible region. Apply hands the result to the callbacks.
 */
package com.renrovan.systems.ui.fragments.hotel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.hotel.HotelDisplayUtils;
import com.renrovan.systems.model.hotel.HotelSorter;
import com.renrovan.systems.model.hotel.HotelsSearchFilter;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.ui.activities.base.BaseHotelSearchActivity;
import com.renrovan.systems.ui.interfaces.hotel.IHotelFilterCallbacks;
import com.renrovan.systems.ui.views.base.BaseRangeSeekBarView;
import com.renrovan.systems.ui.views.common.RangeSeekBarView;
import com.renrovan.systems.ui.views.hotel.HotelFilterClearableEditText;
import com.renrovan.systems.ui.views.hotel.HotelSearchContentView;
import com.renrovan.systems.utils.Keyboard;
import com.renrovan.systems.utils.UiUtils;

import java.util.ArrayList;

public class HotelFilterFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The sorted source list. Every filter run reads from it, never from filteredHotels.
     */
    public ArrayList<HotelModel> allHotels;
    /**
     * Result of the last filter run. applyFilters sends it out, and hasFilterChanged compares it
     * with allHotels by id.
     */
    public ArrayList<HotelModel> filteredHotels;
    /**
     * The working copy built by copyFilter; the controls write their state into it.
     */
    public HotelsSearchFilter filter;
    public IHotelFilterCallbacks callbacks;
    public String currencySymbol;
    public HotelSearchParamsModel searchParams;

    public RangeSeekBarView priceSeekBar;
    /**
     * Price bounds, first taken from the cheapest and dearest hotel and then moved by the seek bar
     * thumbs.
     */
    public int mMaxPrice = 0;
    public int mMinPrice = 0;

    public SwitchCompat dealsOnlySwitch;
    public SwitchCompat callOnlySwitch;
    public HotelFilterClearableEditText hotelNameInput;
    public LinearLayout seekBarContainer;
    public AppCompatTextView seekBarFrom;
    public AppCompatTextView seekBarTo;
    public AppCompatTextView matchText;
    public AppCompatTextView resetButton;
    public AppCompatTextView applyButton;


    public AppCompatCheckBox starRating1CheckBox;
    public AppCompatCheckBox starRating2CheckBox;
    public AppCompatCheckBox starRating3CheckBox;
    public AppCompatCheckBox starRating4CheckBox;
    public AppCompatCheckBox starRating5CheckBox;

    public AppCompatCheckBox starTa1CheckBox;
    public AppCompatCheckBox starTa2CheckBox;
    public AppCompatCheckBox starTa3CheckBox;
    public AppCompatCheckBox starTa4CheckBox;
    public AppCompatCheckBox starTa5CheckBox;



    /**
     * Passed to HotelSorter in runSort; it starts as price sort and nothing in this class changes
     * it.
     */
    public int sortType = HotelSorter.SORT_TYPE_PRICE;
    /**
     * True while resetFilters unchecks controls, so onCheckedChanged skips one filter run per
     * control. The name field's TextWatcher does not check it.
     */
    public boolean resetting = false;
    public HotelFilterFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    public static HotelFilterFragment newInstance() {
        HotelFilterFragment fragment = new HotelFilterFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system without setData, there is nothing to show, so it closes.
        if (allHotels == null) {
            dismiss();
            // With a null view, the fragment never calls onViewCreated, so initViewModel does not
            // run.
            return null;
        }
        return inflater.inflate(
                R.layout.fragment_hotel_filter,
                container,
                false
        );
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModel(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getHotelSearchActivity() != null){
            // Tells the host the filter dialog is gone; skipped once the fragment is detached.
            getHotelSearchActivity().setFilterShown(false);
        }
    }

    /**
     * Three outcomes. An unchanged result sends (null, null) and closes. A changed result with
     * matches sends the list and filter, then closes. A changed result with zero matches does
     * nothing, so the dialog stays open.
     */
    public final void applyFilters() {
        new Keyboard().hideKeyboard(hotelNameInput);
        // Compares result lists, not settings. For example, turning on deals-only when every hotel
        // is a deal leaves the same list, so this branch is taken.
        if (! hasFilterChanged()){
            // filter hasn't changed.  don't change anything
            callbacks.applyFilter(null, null);
            dismiss();
        } else if (hasFilterChanged() && filteredHotels.size() > 0) {
            callbacks.applyFilter(filteredHotels, filter);
            dismiss();
        }
    }

    public final void resetFilters() {
        resetting = true;
        // Restores the full list before any control changes, so the count can show every hotel.
        filteredHotels = cloneHotels(allHotels);
        dealsOnlySwitch.setChecked(false);
        callOnlySwitch.setChecked(false);

        // Clearing the text fires the TextWatcher, which runs the filter even while resetting is
        // true.
        hotelNameInput.getText().clear();

        // Recomputes the bounds from allHotels and moves the existing bar, so runSort must already
        // have created priceSeekBar.
        updatePriceRange(false);
        // The filter's price range is set directly here, not through the seek bar listener.
        filter.setPriceRange(mMinPrice, mMaxPrice);

        starRating1CheckBox.setChecked(false);
        starRating2CheckBox.setChecked(false);
        starRating3CheckBox.setChecked(false);
        starRating4CheckBox.setChecked(false);
        starRating5CheckBox.setChecked(false);


        starTa1CheckBox.setChecked(false);
        starTa2CheckBox.setChecked(false);
        starTa3CheckBox.setChecked(false);
        starTa4CheckBox.setChecked(false);
        starTa5CheckBox.setChecked(false);

        if (filteredHotels.size() == 0){
            matchText.setText("0 / " + allHotels.size() + " hotels");
        } else {
            matchText.setText(filteredHotels.size() + " / " + allHotels.size() + " hotels");
        }
        new Keyboard().hideKeyboard(hotelNameInput);
        // The flag is cleared before the final run, so the cleared settings are written into the
        // filter and applied once.
        resetting = false;
        updateFilteredResults();
    }

    public void setParameters(HotelSearchParamsModel searchParams) {
        this.searchParams = searchParams;
    }

    /**
     * Must be called before showing, because onCreateView dismisses when allHotels is null. The
     * filter must be non-null. copyFilter builds the new filter from the current searchParams, so
     * setParameters must be called first for those parameters to be carried over.
     */
    public void setData(ArrayList<HotelModel> allHotels,
                        HotelsSearchFilter filter,
                        IHotelFilterCallbacks callbackListener) {
        this.allHotels = cloneHotels(allHotels);
        this.filteredHotels = cloneHotels(allHotels);
        this.filter = copyFilter(filter);
        this.callbacks = callbackListener;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(applyButton)) {
            // The tracking event is logged on every Apply tap, even when applyFilters keeps the
            // dialog open.
            DataTracker.filterHotels(getContext().getString(R.string.track_event_filter_hotels), getContext().getString(R.string.screen_hotel_search_results));
            applyFilters();
        } else if (v.equals(resetButton)) {
            resetFilters();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Skips the run while resetFilters is unchecking controls one by one.
        if (!resetting) {
            Logger.d("GlobalExecute", "onCheckedChanged");
            updateFilteredResults();
        }
    }

    /**
     * The order matters. updatePriceRange(true) creates priceSeekBar, which loadFilterValues uses.
     * Listeners are registered after the values are loaded, so loading the checkboxes, switches
     * and name triggers no runs. The last call applies the loaded filter.
     */
    public void runSort() {
        // The cast assumes HotelSorter returns an ArrayList.
        allHotels = (ArrayList<HotelModel>) HotelSorter.sort(allHotels, sortType);
        // Resets the result to the whole sorted list, so hasFilterChanged reports no change until
        // a run narrows it.
        filteredHotels = cloneHotels(allHotels);
        updatePriceRange(true);
        updateMatchText();
        loadFilterValues();
        initListeners();
        updateFilteredResults();
    }

    public final void initViewModel(View view) {
        dealsOnlySwitch = view.findViewById(R.id.filter_deals_only_switch);
        callOnlySwitch = view.findViewById(R.id.filter_call_only_switch);
        // The switches get their state here, and loadFilterValues sets them again later.
        if (filter != null) {
            dealsOnlySwitch.setChecked(filter.isIsDealsOnly());
            callOnlySwitch.setChecked(filter.isFilterCallOnly());
        }
        hotelNameInput = view.findViewById(R.id.filter_hotel_name_contains_tv);
        seekBarContainer = view.findViewById(R.id.filter_seekbar_container_ll);
        seekBarFrom = view.findViewById(R.id.filter_seekbar_from);
        seekBarTo = view.findViewById(R.id.filter_seekbar_to);
        matchText = view.findViewById(R.id.filter_match_tv);
        resetButton = view.findViewById(R.id.filter_reset_button);
        applyButton = view.findViewById(R.id.filter_apply_button);
        starRating1CheckBox = view.findViewById(R.id.star_rating_1_rb);
        starRating2CheckBox = view.findViewById(R.id.star_rating_2_rb);
        starRating3CheckBox = view.findViewById(R.id.star_rating_3_rb);
        starRating4CheckBox = view.findViewById(R.id.star_rating_4_rb);
        starRating5CheckBox = view.findViewById(R.id.star_rating_5_rb);
        starTa1CheckBox = view.findViewById(R.id.star_ta_1_rb);
        starTa2CheckBox = view.findViewById(R.id.star_ta_2_rb);
        starTa3CheckBox = view.findViewById(R.id.star_ta_3_rb);
        starTa4CheckBox = view.findViewById(R.id.star_ta_4_rb);
        starTa5CheckBox = view.findViewById(R.id.star_ta_5_rb);
        // Read before runSort, because the price labels built there are prefixed with this symbol.
        currencySymbol = AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getSymbol();

        runSort();

        // Casts the host's content view to HotelSearchContentView and makes its filter layout
        // clickable when that layout exists.
        HotelSearchContentView contentView = (HotelSearchContentView) getHotelSearchActivity().getContentView();
        if (contentView.getFilterView() != null && contentView.getFilterView().getFilterLayout() != null) {
            contentView.getFilterView().getFilterLayout().setClickable(true);
        }
    }

    // load filter values from Filter model
    public final void loadFilterValues(){
        if (filter != null) {
            dealsOnlySwitch.setChecked(filter.isIsDealsOnly());
            callOnlySwitch.setChecked(filter.isFilterCallOnly());
            hotelNameInput.setText(filter.getHotelName());
            if (filter.getPriceRange() != null) {
                // Passes the stored range to the seek bar and its labels, replacing the full range
                // that updatePriceRange just set.
                priceSeekBar.setMin((Number)filter.getPriceRange().first);
                priceSeekBar.setMax((Number)filter.getPriceRange().second);
                seekBarFrom.setText(currencySymbol + String.valueOf(filter.getPriceRange().first));
                seekBarTo.setText(currencySymbol + String.valueOf(filter.getPriceRange().second));
            }

            int[] starRating = filter.getStarRating();
            int[] taRating = filter.getTaRating();
            starRating1CheckBox.setChecked(starRating[0] != 0 ? true : false);
            starRating2CheckBox.setChecked(starRating[1] != 0? true : false);
            starRating3CheckBox.setChecked(starRating[2] != 0? true : false);
            starRating4CheckBox.setChecked(starRating[3] != 0? true : false);
            starRating5CheckBox.setChecked(starRating[4] != 0? true : false);

            starTa1CheckBox.setChecked(taRating[0] != 0? true : false);
            starTa2CheckBox.setChecked(taRating[1] != 0? true : false);
            starTa3CheckBox.setChecked(taRating[2] != 0? true : false);
            starTa4CheckBox.setChecked(taRating[3] != 0? true : false);
            starTa5CheckBox.setChecked(taRating[4] != 0? true : false);
        }
    }

    /**
     * All checkboxes and switches share onCheckedChanged. The name watcher runs the filter on
     * every keystroke.
     */
    public final void initListeners() {
        applyButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        starRating1CheckBox.setOnCheckedChangeListener(this);
        starRating2CheckBox.setOnCheckedChangeListener(this);
        starRating3CheckBox.setOnCheckedChangeListener(this);
        starRating4CheckBox.setOnCheckedChangeListener(this);
        starRating5CheckBox.setOnCheckedChangeListener(this);
        starTa1CheckBox.setOnCheckedChangeListener(this);
        starTa2CheckBox.setOnCheckedChangeListener(this);
        starTa3CheckBox.setOnCheckedChangeListener(this);
        starTa4CheckBox.setOnCheckedChangeListener(this);
        starTa5CheckBox.setOnCheckedChangeListener(this);
        dealsOnlySwitch.setOnCheckedChangeListener(this);
        callOnlySwitch.setOnCheckedChangeListener(this);
        hotelNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.d("GlobalExecute", "onTextChanged");
                updateFilteredResults();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns null once detached. An attached host that is not a BaseHotelSearchActivity throws
     * ClassCastException.
     */
    public BaseHotelSearchActivity getHotelSearchActivity() {
        if (getActivity() != null){
            return (BaseHotelSearchActivity) getActivity();
        }
        return null;
    }


    public boolean isDealsOnly() {
        return dealsOnlySwitch.isChecked();
    }

    /**
     * Copies the switch, name and rating state into the filter; the price range is set separately
     * by the seek bar listener and resetFilters. The filter is then run over allHotels limited by
     * the map's current visible region. For example, 12 matches out of 40 shows "12 / 40 hotels".
     * With zero matches, Apply is shown in the secondary color, matching applyFilters' refusal to
     * close.
     */
    public final void updateFilteredResults() {
        filter.setIsDealsOnly(dealsOnlySwitch.isChecked());
        filter.setFilterCallOnly(callOnlySwitch.isChecked());
        filter.setHotelName(hotelNameInput.getText().toString());
        filter.setStarRating(getStarRatingSelection());
        filter.setTaRating(getTaRatingSelection());
        filteredHotels = filter.execute(allHotels, getHotelSearchActivity().getContentView().getMap().getVisibleRegion());
        if (filteredHotels.size() == 0){
            matchText.setText("0 / " + allHotels.size() + " hotels");
            applyButton.setTextColor(UiUtils.Resources.getColor(R.color.colorSecondaryText));
        } else {
            matchText.setText(filteredHotels.size() + " / " + allHotels.size() + " hotels");
            applyButton.setTextColor(UiUtils.Resources.getColor(R.color.colorMain));
        }
    }

    /**
     * Sets the count without running the filter; runSort uses it to show the unfiltered totals.
     */
    public final void updateMatchText() {
        if (filteredHotels.size() == 0){
            matchText.setText("0 / " + allHotels.size() + " hotels");
        } else {
            matchText.setText(filteredHotels.size() + " / " + allHotels.size() + " hotels");
        }
    }


    // Update price range; on setup also creates the price seek bar
    public final void updatePriceRange(boolean setup) {
        // The helper returns the bounds as strings, which are parsed as ints, so non-integer text
        // throws NumberFormatException.
        Pair minMaxPrice = new HotelDisplayUtils().getMinMaxByPrice(allHotels);
        mMinPrice = Integer.valueOf((String)minMaxPrice.first);
        mMaxPrice = Integer.valueOf((String)minMaxPrice.second);
        seekBarFrom.setText(currencySymbol + mMinPrice);
        seekBarTo.setText(currencySymbol + mMaxPrice);
        if (setup) {
            // Built with step 1 and a fourth argument of one tenth of the span, truncated. For
            // example, 80 to 245 gives (int) 16.5 = 16.
            priceSeekBar = new
                    RangeSeekBarView<Integer>(
                    mMinPrice,
                    mMaxPrice,
                    1,
                    (int)((mMaxPrice-mMinPrice)*0.1),
                    getActivity());
            // Each setup call adds a new bar to the container.
            seekBarContainer.addView(priceSeekBar, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Reports values while dragging, so the count updates live.
            priceSeekBar.setNotifyWhileDragging(true);

            priceSeekBar.setOnRangeSeekBarChangeListener(new BaseRangeSeekBarView.OnRangeSeekBarChangeListener<Integer>() {
                @Override
                public void onRangeSeekBarValuesChanged(BaseRangeSeekBarView<?> bar, Integer minValue, Integer maxValue) {

                    // The values are already Integers, so floor and ceil leave them unchanged.
                    mMinPrice = (int) Math.floor(minValue);
                    mMaxPrice = (int) Math.ceil(maxValue);
                    seekBarFrom.setText(currencySymbol + mMinPrice);
                    seekBarTo.setText(currencySymbol + mMaxPrice);
                    // The filter only sees the new range here; updateFilteredResults does not read
                    // the bar.
                    filter.setPriceRange(mMinPrice, mMaxPrice);
                    Logger.d("GlobalExecute", "initPriceSeekBar");
                    updateFilteredResults();
                }

                @Override
                public void onRangeSeekBarTrackingEnd(BaseRangeSeekBarView<?> bar, Integer minValue, Integer maxValue) {

                }
            });

        } else {
            // Reuses the existing bar, so a setup call must have come first.
            priceSeekBar.setMin(mMinPrice);
            priceSeekBar.setMax(mMaxPrice);
        }
    }

    // copies the filter settings into a new filter for the current search parameters
    public final HotelsSearchFilter copyFilter(HotelsSearchFilter fromFilter) {
        // Starts from a filter built on the current searchParams; the price range is copied only
        // when the source has one.
        HotelsSearchFilter toFilter = new HotelsSearchFilter(searchParams);
        toFilter.setIsMapOnlyHotels(fromFilter.isMapOnlyHotels());
        toFilter.setFilterCallOnly(fromFilter.isFilterCallOnly());
        toFilter.setIsDealsOnly(fromFilter.isIsDealsOnly());
        // Passes on the arrays returned by the source's getters.
        toFilter.setTaRating(fromFilter.getTaRating());
        toFilter.setStarRating(fromFilter.getStarRating());
        if (fromFilter.getPriceRange() != null){
            toFilter.setPriceRange(fromFilter.getPriceRange().first,
                    fromFilter.getPriceRange().second);
        }
        toFilter.setHotelName(fromFilter.getHotelName());
        return toFilter;
    }

    /**
     * Each slot holds its level when checked and 0 otherwise. For example, levels 2 and 4 checked
     * gives [0,2,0,4,0]. loadFilterValues reads any non-zero slot back as checked.
     */
    public final int[] getStarRatingSelection() {
        int[] ratings = new int[5];
        if (starRating1CheckBox.isChecked()){
            ratings[0] = 1;
        }

        if (starRating2CheckBox.isChecked()){
            ratings[1] = 2;
        }

        if (starRating3CheckBox.isChecked()){
            ratings[2] = 3;
        }

        if (starRating4CheckBox.isChecked()){
            ratings[3] = 4;
        }

        if (starRating5CheckBox.isChecked()){
            ratings[4] = 5;
        }
        return ratings;
    }

    /**
     * Same layout as getStarRatingSelection, but for the second rating group.
     */
    public final int[] getTaRatingSelection() {
        int[] ratings = new int[5];
        if (starTa1CheckBox.isChecked()){
            ratings[0] = 1;
        }

        if (starTa2CheckBox.isChecked()){
            ratings[1] = 2;
        }

        if (starTa3CheckBox.isChecked()){
            ratings[2] = 3;
        }

        if (starTa4CheckBox.isChecked()){
            ratings[3] = 4;
        }

        if (starTa5CheckBox.isChecked()){
            ratings[4] = 5;
        }
        return ratings;
    }

    /**
     * True when the sizes differ or the ids differ at any position. For example, 40 against 12
     * gives true, while the same 40 ids in the same order give false. Returns false when either
     * list is null.
     */
    public final boolean hasFilterChanged() {
        if (allHotels != null && filteredHotels != null) {
            if (allHotels.size() == filteredHotels.size()) {
                for (int i = 0; i < allHotels.size(); i ++){
                    if (! allHotels.get(i).getId().equals(filteredHotels.get(i).getId())){
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    // deep copy of the hotel list
    public final ArrayList<HotelModel> cloneHotels(ArrayList<HotelModel> toClone) {
        ArrayList<HotelModel> clonedModels = new ArrayList<>();
        for (HotelModel model: toClone) {
            clonedModels.add(model.cloneEntity());
        }
        return clonedModels;
    }

    /**
     * Tag the host uses to find this fragment; it is distinct from the map fragment's tag.
     */
    public static String getFragmentTag() {
        return "HotelFilterFragment";
    }
}
