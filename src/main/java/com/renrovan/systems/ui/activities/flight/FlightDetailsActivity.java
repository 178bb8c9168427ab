/*
 * Shows the legs and layovers of one flight trip in a list with sticky segment headers, and lets
 * the user pick that trip. initViewModel builds a flat list of legs and layovers for one or two
 * segments, chosen from mMode and the search parameters. It also builds matching headers that
 * record where each segment starts in that list, and hands both to the recycler adapter and a
 * sticky header decoration. The selection button shows the rounded total fare; tapping it finishes
 * with RESULT_OK and the trip in the "MODEL" extra. mTrip, mMode and mParams are inherited and
 * must be set before initViewModel runs.
 */
package com.renrovan.systems.ui.activities.flight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.flight.FlightTrip;
import com.renrovan.systems.ui.utils.flight.FlightDisplayUtils;
import com.renrovan.systems.ui.utils.flight.FlightSegmentHeaderHelper;
import com.renrovan.systems.ui.views.common.StickyHeaderDecoration;
import com.renrovan.systems.ui.views.flight.FlightDetailsRecyclerAdapter;
import com.renrovan.systems.utils.Display;

import java.util.ArrayList;
import java.util.List;

public class FlightDetailsActivity extends BaseFlightDetailsActivity {

    public static final int RESULT_CODE_DETAIL_SELECTION = 4850;

    /*
        Views
    */
    @NonNull
    public final RecyclerView setupRecyclerView() {
        // The layout manager is created with only a context, so the list scrolls vertically.
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        return recyclerView;
    }

    public final void setupSelectionButton() {
        // This pixel size is applied only to the label part of the button text, not to the fare.
        final int dimen = getResources().getDimensionPixelSize(R.dimen.medium);
        String text = String.format(getString(R.string.str_select_this_flight_for), mTrip.getCurrencyCode());
        // The total price is rounded to a whole number before display, so a total of 249.5 is
        // shown as 250.
        String fare = String.valueOf(Math.round(mTrip.getTotalPrice()));

        // In STATE_FBF_DEPARTURE of a round trip, a plus sign is appended to the fare.
        if (mMode == Defines.STATE_FBF_DEPARTURE && mParams.isRoundTrip()) {
            fare += Objects.plus();
        }

        SpannableString spannableText = new SpannableString(text + Objects.space() + fare);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(dimen);
        // The span ends at text.length() + 1 so that it covers the label and the single separator
        // added after it. The fare after that keeps the view's own text size.
        spannableText.setSpan(sizeSpan, 0, text.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        View selectContainer = findViewById(R.id.selectionButton);
        AppCompatTextView actionText = selectContainer.findViewById(R.id.selectionText);

        actionText.setText(spannableText);
        selectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always returns the trip this screen was opened with, not a copy chosen
                // elsewhere.
                onDetailsSelection(mTrip);
            }
        });
    }

    public final void updateToolbarTexts() {
        // Without a toolbar no texts are set; both title and subtitle are derived only from the
        // search parameters.
        if (mToolbar != null) {
            TextView tvToolbarTitle = mToolbar.findViewById(R.id.toolbarTitle);
            TextView tvToolbarSubtitle = mToolbar.findViewById(R.id.toolbarSubtitle);

            String title = FlightDisplayUtils.getSearchResultsToolbarTitleDisplay(mParams);
            tvToolbarTitle.setText(title);

            String subtitle = FlightDisplayUtils.getSearchResultsToolbarSubtitleDisplay(mParams);
            tvToolbarSubtitle.setText(subtitle);
        }
    }

    /*
        Base referencing
    */
    @Override
    public int getLayoutId() {
        return R.layout.activity_flight_details;
    }

    /*
        Base views
    */
    @Override
    public void initViewModel() {
        // setup action bar
        if (getSupportActionBar() != null && mToolbar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            updateToolbarTexts();
        }

        // Holds leg and layover objects mixed in display order; the adapter receives this list as
        // is.
        List<Object> items = new ArrayList<>();
        // STATE_ROUNDTRIP and STATE_FBF_DEPARTURE list the first segment. Any other mode lists
        // only the last segment.
        if (mMode == Defines.STATE_ROUNDTRIP || mMode == Defines.STATE_FBF_DEPARTURE) {
            addSegmentItems(items, FlightDisplayUtils.getFirstSegment(mTrip));
        } else {
            addSegmentItems(items, FlightDisplayUtils.getLastSegment(mTrip));
        }

        // Called with the current size before the second segment is appended, so that size is the
        // position where the second segment starts. For example, a first segment of 2 legs and 1
        // layover gives size 3, so the return header gets index 3. Moving this call below the next
        // block would shift that index.
        List<FlightSegmentHeaderHelper> segmentHelpers = createSegmentHeaders(items.size());
        // This condition must stay the same as the one in createSegmentHeaders, or there would be
        // a second header without items, or items without a header.
        if (mMode == Defines.STATE_ROUNDTRIP && mParams.isRoundTrip()) {
            addSegmentItems(items, FlightDisplayUtils.getLastSegment(mTrip));
        }

        RecyclerView recyclerView = setupRecyclerView();
        FlightDetailsRecyclerAdapter adapter = new FlightDetailsRecyclerAdapter(items, segmentHelpers);

        // The decoration is built from the same adapter, so it draws headers from that adapter's
        // segment helpers.
        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
        recyclerView.setAdapter(adapter);

        setupSelectionButton();

        trackScreenName(getString(R.string.screen_flight_details));
    }

    /*
        Flow
    */
    public final void onDetailsSelection(FlightTrip flightTrip) {
        Intent resultData = new Intent();
        resultData.putExtra("MODEL", flightTrip);
        // The caller receives the trip under the "MODEL" key together with RESULT_OK.
        setResult(Activity.RESULT_OK, resultData);

        finish();
    }

    @SuppressLint("DefaultLocale")
    public final List<FlightSegmentHeaderHelper> createSegmentHeaders(int index) {
        List<FlightSegmentHeaderHelper> headers = new ArrayList<>();

        // First listed segment
        FlightSegmentHeaderHelper headerOne = new FlightSegmentHeaderHelper();
        // Uses the same mode test as initViewModel, so the first header always describes the
        // segment that was listed first.
        boolean listsFirstSegment = mMode == Defines.STATE_ROUNDTRIP || mMode == Defines.STATE_FBF_DEPARTURE;
        FlightSegmentModel segmentOne = listsFirstSegment ? FlightDisplayUtils.getFirstSegment(mTrip)
                : FlightDisplayUtils.getLastSegment(mTrip);
        headerOne.setIconResource(listsFirstSegment ? R.drawable.ic_flight_depart : R.drawable.ic_flight_return);
        headerOne.setDuration(Display.getDurationFormattedString(segmentOne.getTotalTimeInMinutes()));
        // Built from the segment's own departure and arrival codes, joined by the space, dash and
        // space separators.
        String nameOne = segmentOne.getDepartureAirportCode() + Objects.space() + Objects.dash() + Objects.space() +
                segmentOne.getArrivalAirportCode();
        headerOne.setName(nameOne);
        // Index 0 because the first listed segment's items always start at the top of the list.
        headerOne.setIndex(0);    // first created
        headers.add(headerOne);

        // Second segment
        if (mMode == Defines.STATE_ROUNDTRIP && mParams.isRoundTrip()) {
            FlightSegmentHeaderHelper headerTwo = new FlightSegmentHeaderHelper();
            FlightSegmentModel segmentTwo = FlightDisplayUtils.getLastSegment(mTrip);
            headerTwo.setIconResource(R.drawable.ic_flight_return);
            headerTwo.setDuration(Display.getDurationFormattedString(segmentTwo.getTotalTimeInMinutes()));
            // Unlike the first header, this name is taken from the first leg's departure airport
            // and the last leg's arrival airport.
            String nameTwo = FlightDisplayUtils.getFirstLegOfSegment(segmentTwo).getDepartureAirport().getCode() +
                    Objects.space() + Objects.dash() + Objects.space() +
                    FlightDisplayUtils.getLastLegOfSegment(segmentTwo).getArrivalAirport().getCode();
            headerTwo.setName(nameTwo);
            // The index is the list position passed in by initViewModel, where the return
            // segment's first leg sits.
            headerTwo.setIndex(index);
            headers.add(headerTwo);
        }

        return headers;
    }

    public final void addSegmentItems(List<Object> items, FlightSegmentModel segment) {
        // Interleaves leg i with layover i when one exists and is not null. For example, 3 legs
        // and 2 layovers give leg0, lay0, leg1, lay1, leg2. Layovers with no matching leg index
        // are never added.
        for (int i = 0; i < segment.getFlightLegs().size(); i++) {
            // add leg
            items.add(segment.getFlightLegs().get(i));

            // add layover
            if (i < segment.getFlightLayovers().size() && segment.getFlightLayovers().get(i) != null) {
                items.add(segment.getFlightLayovers().get(i));
            }
        }
    }
}
