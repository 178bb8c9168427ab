package com.renrovan.systems.ui.fragments.hotel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.hotel.HotelSorter;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.ui.activities.base.BaseHotelSearchActivity;
import com.renrovan.systems.ui.interfaces.hotel.IHotelSortCallbacks;

/**
 * Sort dialog for the hotel results. It shows the HotelSorter orders with the current one
 * checked (the "sortType" argument); tapping another one hands its SORT_TYPE_ value to the
 * callbacks and closes the dialog.
 */
public class HotelSortFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Radio button ids by sort type: the index is the HotelSorter SORT_TYPE_ value.
     */
    public static final int[] SORT_OPTION_IDS = {
            R.id.sort_recommended,
            R.id.sort_price,
            R.id.sort_name_a_to_z,
            R.id.sort_name_z_to_a,
            R.id.sort_distance,
            R.id.sort_stars,
            R.id.sort_trip_advisor
    };

    public IHotelSortCallbacks sortCallbacks;
    public HotelSearchParamsModel searchParams;
    public int sortType = HotelSorter.SORT_TYPE_RECOMMENDED;

    public RadioGroup sortGroup;
    public AppCompatTextView locationView;

    public HotelSortFragment() {
        // Required empty public constructor
    }

    public static HotelSortFragment newInstance() {
        return new HotelSortFragment();
    }

    public static String getFragmentTag() {
        return HotelSortFragment.class.getSimpleName();
    }

    public void setSearchParameters(HotelSearchParamsModel searchParams) {
        this.searchParams = searchParams;
    }

    public void setSortCallbacks(IHotelSortCallbacks sortCallbacks) {
        this.sortCallbacks = sortCallbacks;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            sortType = getArguments().getInt("sortType", HotelSorter.SORT_TYPE_RECOMMENDED);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system without setSortCallbacks, there is nothing to show, so it closes.
        if (sortCallbacks == null) {
            dismiss();
            return null;
        }
        return inflater.inflate(R.layout.fragment_hotel_sort, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sortGroup = view.findViewById(R.id.sort_radio_group);
        locationView = view.findViewById(R.id.sort_location);

        // The destination under the title, when the search has one.
        if (searchParams != null && searchParams.getLocation() != null && searchParams.getLocation().getDisplayText() != null) {
            locationView.setText(searchParams.getLocation().getDisplayText());
            locationView.setVisibility(View.VISIBLE);
        } else {
            locationView.setVisibility(View.GONE);
        }

        // Checked before the listener is set, so showing the current order confirms nothing.
        if (sortType >= 0 && sortType < SORT_OPTION_IDS.length) {
            sortGroup.check(SORT_OPTION_IDS[sortType]);
        }
        sortGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int type = 0; type < SORT_OPTION_IDS.length; type++) {
            if (SORT_OPTION_IDS[type] == checkedId) {
                sortType = type;
                ReportingManager.getInstance().updateWith("sort_by", HotelSorter.getTrackingTag(type));
                DataTracker.sortHotels(getString(R.string.track_event_sort_hotels), getString(R.string.screen_hotel_search_results));
                if (sortCallbacks != null) {
                    sortCallbacks.onSortConfirmed(type);
                }
                dismiss();
                return;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Lets the activity show the dialog again.
        if (getHotelSearchActivity() != null) {
            getHotelSearchActivity().setSortShown(false);
        }
    }

    public BaseHotelSearchActivity getHotelSearchActivity() {
        if (getActivity() != null) {
            return (BaseHotelSearchActivity) getActivity();
        }
        return null;
    }
}
