/*
 * Shows a trip's flight legs, with layovers between them, in a dialog with sticky per-direction
 * headers and a price button that picks the trip. onCreate reads the trip and two flags from the
 * arguments under "MODEL", "DATE_SELECTION_MODE" and "HINT". onViewCreated builds one flat list,
 * outbound items first and return items appended only in date selection mode, and header entries
 * that point at the index where each direction starts. Selection and dismissal are reported to the
 * host activity, which getResultsActivity casts to FlightResultsActivity.
 */
package com.renrovan.systems.ui.fragments.flight;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.flight.FlightTrip;
import com.renrovan.systems.ui.activities.flight.FlightResultsActivity;
import com.renrovan.systems.ui.utils.flight.FlightDisplayUtils;
import com.renrovan.systems.ui.utils.flight.FlightSegmentHeaderHelper;
import com.renrovan.systems.ui.views.common.StickyHeaderDecoration;
import com.renrovan.systems.ui.views.flight.FlightDetailsRecyclerAdapter;
import com.renrovan.systems.utils.Display;

import java.util.ArrayList;
import java.util.List;

public class FlightDetailsFragment extends DialogFragment {

    public final static String TAG = "FlightDetailsFragment";

    public FlightTrip trip;
    public boolean hint;
    public boolean dateSelectionMode;

    public FlightDetailsFragment() {
    }

    public static FlightDetailsFragment newInstance(Bundle extras) {

        FlightDetailsFragment fragment = new FlightDetailsFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set only by newInstance, so creating the fragment another way leaves
        // getArguments null here.
        trip = getArguments().getParcelable("MODEL");
        dateSelectionMode = getArguments().getBoolean("DATE_SELECTION_MODE");
        hint = getArguments().getBoolean("HINT");

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature is requested on the new dialog before any content view is attached
        // to it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flight_detail, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The host is told first, then super closes the dialog; the null check covers a dismissal
        // after the fragment has lost its activity.
        if (getResultsActivity() != null) {
            getResultsActivity().onDetailDismiss();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<Object> items = new ArrayList<>();
        addSegmentItems(items, FlightDisplayUtils.getFirstSegment(trip));

        // Headers are built while the list holds only outbound items, so items.size() is the index
        // where return items will start. For example, 2 legs and 1 layover give 3, so the return
        // header points at position 3.
        List<FlightSegmentHeaderHelper> headers = createSegmentHeaders(items.size());

        if (dateSelectionMode) {
            addSegmentItems(items, FlightDisplayUtils.getLastSegment(trip));
        }

        RecyclerView recyclerView = initRecyclerView(view);

        FlightDetailsRecyclerAdapter adapter = new FlightDetailsRecyclerAdapter(items, headers);
        // The decoration reads header positions from the same adapter to draw sticky headers over
        // the list.
        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
        recyclerView.setAdapter(adapter);
        setupSelectionButton(view);
        getResultsActivity().trackScreenName(getString(R.string.screen_flight_details));
    }

    @SuppressLint("DefaultLocale")
    public final List<FlightSegmentHeaderHelper> createSegmentHeaders(int returnStartIndex) {
        List<FlightSegmentHeaderHelper> headers = new ArrayList<>();
        FlightSegmentHeaderHelper departHeader = new FlightSegmentHeaderHelper();
        FlightSegmentModel outboundSegment = FlightDisplayUtils.getFirstSegment(trip);
        departHeader.setIconResource(R.drawable.ic_flight_depart);
        departHeader.setDuration(Display.getDurationFormattedString(outboundSegment.getTotalTimeInMinutes()));
        // The outbound label uses the segment's own airport codes, joined by space, dash, space.
        departHeader.setName(outboundSegment.getDepartureAirportCode()
                + Objects.space() + Objects.dash() + Objects.space()
                + outboundSegment.getArrivalAirportCode());
        departHeader.setIndex(0);
        headers.add(departHeader);
        if (dateSelectionMode) {
            FlightSegmentHeaderHelper returnHeader = new FlightSegmentHeaderHelper();
            FlightSegmentModel inboundSegment = FlightDisplayUtils.getLastSegment(trip);
            returnHeader.setIconResource(R.drawable.ic_flight_return);
            returnHeader.setDuration(Display.getDurationFormattedString(inboundSegment.getTotalTimeInMinutes()));
            // The return label takes the departure airport of its first leg and the arrival
            // airport of its last leg, not segment-level codes.
            returnHeader.setName(FlightDisplayUtils.getFirstLegOfSegment(inboundSegment).getDepartureAirport().getCode()
                    + Objects.space() + Objects.dash() + Objects.space()
                    + FlightDisplayUtils.getLastLegOfSegment(inboundSegment).getArrivalAirport().getCode());
            returnHeader.setIndex(returnStartIndex);
            headers.add(returnHeader);
        }

        return headers;
    }

    public final void setupSelectionButton(View view) {
        int spanSize = getResources().getDimensionPixelSize(R.dimen.medium);
        String prefix = String.format(getString(R.string.str_select_this_flight_for), trip.getCurrencyCode());
        // Math.round drops the decimals, so 149.6 becomes "150", and the Objects.plus() marker is
        // appended only when hint is set.
        String total = "" + Math.round(trip.getTotalPrice()) + (hint ? Objects.plus() : "");
        String text = prefix + Objects.space() + total;

        Spannable textSpan = new SpannableString(text);
        // The span covers the prefix plus the following space (prefix.length()+1), so only the
        // price keeps the view's own text size. A 20-character prefix is sized over characters 0
        // to 20.
        textSpan.setSpan(new AbsoluteSizeSpan(spanSize), 0, prefix.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        View button = view.findViewById(R.id.selectionButton);

        ((AppCompatTextView)button.findViewById(R.id.selectionText)).setText(textSpan);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getResultsActivity() != null) {
                    // The host receives the trip before dismiss, and dismiss then triggers
                    // onDismiss, which calls onDetailDismiss, so the host sees selection first and
                    // dismissal second.
                    getResultsActivity().onDetailsSelection(trip);
                }
                dismiss();
            }
        });
    }

    @NonNull
    public final RecyclerView initRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return recyclerView;
    }

    public final void addSegmentItems(List<Object> items, FlightSegmentModel segment) {
        // Each leg is followed by the layover at the same index if one exists and is non-null. For
        // example, 3 legs and 2 layovers give leg0, lay0, leg1, lay1, leg2; layovers past the leg
        // count are never added.
        for (int i = 0; i < segment.getFlightLegs().size(); i++) {
            items.add(segment.getFlightLegs().get(i));
            if (i < segment.getFlightLayovers().size() && segment.getFlightLayovers().get(i) != null ) {
                items.add(segment.getFlightLayovers().get(i));
            }
        }
    }

    public final FlightResultsActivity getResultsActivity(){
        return  (FlightResultsActivity) getActivity();
    }


}
