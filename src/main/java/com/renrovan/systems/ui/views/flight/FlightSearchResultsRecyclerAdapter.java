/*
 * Backs a RecyclerView of flight search results whose first row is a sort bar and whose remaining
 * rows each show one trip. Adapter position 0 is the sort bar and position n is trip n-1, so
 * getItemCount, getItem and the row click handler all apply the same one-row offset. Trip rows are
 * built either as one-way rows showing one segment or, for round trips outside flight-by-flight
 * mode, as round-trip rows that add the trip's last segment. The bind helpers fill each row's
 * price, badge, airline, times, airport codes and layover markers from the trip models. Sort-bar
 * taps and row taps go out through the callbacks object, and in single-selection mode the tapped
 * position is kept in selectionIndex to highlight that row in landscape. The mode, the trip list
 * and the badge id lists are shared state read at bind time, so setters that don't notify take
 * effect only when rows are next bound.
 */
package com.renrovan.systems.ui.views.flight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.flight.FlightLegModel;
import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.flight.FlightTrip;
import com.renrovan.systems.ui.interfaces.flight.IFlightSearchCallbacks;
import com.renrovan.systems.ui.utils.flight.FlightDisplayUtils;
import com.renrovan.systems.ui.views.common.HintBubbleView;
import com.renrovan.systems.utils.Display;
import com.renrovan.systems.utils.Prefs;
import com.renrovan.systems.utils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uses the base ViewHolder type because the adapter hands out three holder classes, told apart in
 * onBindViewHolder by instanceof.
 */
public class FlightSearchResultsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Trips in display order; list index i is shown at adapter position i + 1. The constructor
     * fills the adapter's own list, but updateDateSet and updateDataSetWithNewSize replace it with
     * the caller's list.
     */
    public List<FlightTrip> trips = new ArrayList<>();
    /**
     * Unique identifiers of trips that get a badge in bindSortBadge. They stay null until
     * setMajorSortsTrips is called, and bindSortBadge treats null or empty lists as giving no
     * badge.
     */
    public List<String> cheapestTripIds, shortestTripIds, bestValueTripIds;
    /**
     * Receives sort keys from the sort bar and trip selections as list indexes; row clicks skip
     * the call when it is null.
     */
    public IFlightSearchCallbacks callbacks;
    /**
     * Decides whether the sort bar offers the max-stay-time button and, together with the mode,
     * which trip layout new holders get.
     */
    public boolean isRoundTrip = false;
    /**
     * STATE_ROUNDTRIP shows a round trip as one row (see setRoundTripMode). STATE_FBF_DEPARTURE and STATE_FBF_RETURN are flight-by-flight modes:
     * STATE_FBF_DEPARTURE adds a "from" price prefix, and STATE_FBF_RETURN shows the last segment.
     */
    public int flightByFlightViewMode = Defines.STATE_FBF_DEPARTURE;
    /**
     * When true, a row tap rebinds every row so the landscape highlight follows selectionIndex.
     */
    public boolean isSingleSelection = false;
    /**
     * Holds an adapter position, not a trip index: the trip at list index 2 is stored as 3. The
     * starting value -1 means nothing has been tapped yet.
     */
    public int selectionIndex = -1;

    /**
     * Copies the given trips into the adapter's own list, so adding to or removing from the
     * caller's list afterwards is not seen until refresh or an update method runs.
     */
    public FlightSearchResultsRecyclerAdapter(List<FlightTrip> trips, IFlightSearchCallbacks callbacks,
                                              boolean isRoundTrip) {
        this.trips.addAll(trips);
        this.callbacks = callbacks;
        this.isRoundTrip = isRoundTrip;

    }

    /**
     * Returns the live list rather than a copy; changing it without a notify call leaves the
     * RecyclerView showing stale rows.
     */
    public List<FlightTrip> getDataSet() {
        return trips;
    }

    /**
     * Matches by unique identifier, so a different object describing the same trip is still found.
     * The result is a list index; add 1 to get its adapter position. When no trip matches,
     * including on an empty list, it returns 0.
     */
    public int getIndexOfFlightTrip(FlightTrip trip) {
        if (trips != null && !trips.isEmpty()) {
            for (int i = 0; i < trips.size(); i++) {
                if (trips.get(i).getUniqueIdentifier().equals(trip.getUniqueIdentifier())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /*************************************************************
     * Accessor Methods
     *************************************************************/
    // position 0 is the sort bar header, so trips start at position 1
    public final FlightTrip getItem(int position) {
        // Callers must pass a trip row position of at least 1; position 1 returns trips.get(0),
        // while 0 would ask for index -1 and throw.
        return trips.get(position - 1);
    }

    public void updateDateSet(List<FlightTrip> trips) {
        // From here on the adapter holds the caller's list itself, not a copy, so refresh() will
        // clear and refill that list in place. The range starts at 1 to leave the sort bar header
        // untouched, and covers one row per trip.
        this.trips = trips;
        notifyItemRangeChanged(1, this.trips.size());
    }

    /**
     * Swaps in the caller's list and the mode together and notifies a full change, since the row
     * count may differ and a new mode alters the price prefix, segment and airline chosen for
     * every row.
     */
    public void updateDataSetWithNewSize(List<FlightTrip> flightTripList, int viewMode) {
        this.flightByFlightViewMode = viewMode;
        this.trips = flightTripList;
        notifyDataSetChanged();
    }

    /**
     * Stores the badge lists without notifying, so badges change only when rows are next bound.
     */
    public void setMajorSortsTrips(List<String> cheapestTripIds,
                                   List<String> shortestTripIds,
                                   List<String> bestValueTripIds) {
        this.cheapestTripIds = cheapestTripIds;
        this.shortestTripIds = shortestTripIds;
        this.bestValueTripIds = bestValueTripIds;
    }

    /*************************************************************
     * RecyclerView.Adapter Functionality
     *************************************************************/
    @Override
    public int getItemCount() {
        // The extra row is the sort bar, so an empty trip list still shows the header.
        return trips.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the sort bar and type 1 is every trip row; one-way and round-trip rows share
        // type 1.
        if (isHeaderPosition(position)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_flight_sort_bar, parent, false);
            return new SortBarViewHolder(view);
        } else if (viewType == 1) {
            View view;
            // Both trip layouts share view type 1, so the layout is picked from isRoundTrip and
            // the mode at the moment a holder is created, and a holder keeps that layout when it
            // is reused.
            if (isRoundTrip && !isFlightByFlight()) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_flight_roundtrip, parent, false);
                return new RoundTripViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_flight_oneway, parent, false);
                return new OneWayViewHolder(view);
            }
        }
        // Only reached for a view type other than 0 or 1, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RoundTripViewHolder is also a OneWayViewHolder. The type test keeps round-trip holders
        // out of the one-way branch so they reach bindRoundTripHolder. The sort bar gets no
        // binding, because its state lives in its own holder.
        if (holder instanceof SortBarViewHolder) {

        } else if (holder instanceof OneWayViewHolder && !(holder instanceof RoundTripViewHolder)) {
            bindFlightHolder((OneWayViewHolder) holder, position);
        } else if (holder instanceof RoundTripViewHolder) {
            bindRoundTripHolder((RoundTripViewHolder) holder, position);
        }

    }

    /*************************************************************
     * Utility Methods
     *************************************************************/
    public final boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * Changes the mode without notifying; bound rows keep their current price prefix and segment
     * until rebound.
     */
    public void setFlightByFlightMode(int mode) {
        this.flightByFlightViewMode = mode;
    }

    public void refresh(List<FlightTrip> flightTrips) {
        // Clears and refills the current list object instead of replacing it. The constructor's
        // list is the adapter's own copy, but after updateDateSet or updateDataSetWithNewSize it
        // is the caller's list. The new trips are copied first, as they may be that same list.
        List<FlightTrip> newTrips = new ArrayList<>(flightTrips);
        trips.clear();
        trips.addAll(newTrips);
        notifyDataSetChanged();
    }

    public void setSingleSelection() {
        this.isSingleSelection = true;
    }

    /*************************************************************
     * SortBar ViewHolder
     *************************************************************/
    public class SortBarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Direct parent of the sort buttons; clearSelectionExcept walks only its immediate
         * children.
         */
        public ViewGroup rootGroup;
        public Button maxStayTimeButton, bestValueButton, priceButton, durationButton,
                stopsButton, departureButton, arrivalButton;

        public SortBarViewHolder(View itemView) {
            super(itemView);
            // The cast requires the sort-bar layout's root view to be a ViewGroup.
            rootGroup = (ViewGroup) itemView;

            bestValueButton = (Button) itemView.findViewById(R.id.bestValue);
            priceButton = (Button) itemView.findViewById(R.id.price);
            maxStayTimeButton = (Button) itemView.findViewById(R.id.maxStayTime);
            durationButton = (Button) itemView.findViewById(R.id.duration);
            departureButton = (Button) itemView.findViewById(R.id.departure);
            arrivalButton = (Button) itemView.findViewById(R.id.arrival);
            stopsButton = (Button) itemView.findViewById(R.id.stops);

            // Runs each time a sort-bar holder is created, so a newly created sort bar starts with
            // best value selected to match the default sort.
            bestValueButton.setSelected(true);
            // Max stay time is offered, and given a click listener, only for round trips; GONE
            // also removes its space from the bar.
            if (isRoundTrip) {
                maxStayTimeButton.setVisibility(View.VISIBLE);
                maxStayTimeButton.setOnClickListener(this);
            } else {
                maxStayTimeButton.setVisibility(View.GONE);
            }

            bestValueButton.setOnClickListener(this);
            priceButton.setOnClickListener(this);
            durationButton.setOnClickListener(this);
            departureButton.setOnClickListener(this);
            arrivalButton.setOnClickListener(this);
            stopsButton.setOnClickListener(this);

            // this button is selected by default,
            // so we show a best value hint bubble
            showHintBubble(bestValueButton, bestValueButton.getContext().getString(R.string.str_hint_best_value),
                    "pref_best_value_hint_shown");
        }

        /**
         * Deselects every direct Button child whose id differs from id; non-Button children and
         * buttons nested deeper are left alone.
         */
        public final void clearSelectionExcept(int id) {
            for (int i = 0; i < rootGroup.getChildCount(); i++) {
                final View v = rootGroup.getChildAt(i);
                if (v instanceof Button) {
                    if (v.getId() != id) {
                        v.setSelected(false);
                    }
                }
            }

        }

        @Override
        public void onClick(View view) {
            // Each button maps to a fixed sort key string passed to onSortSelected, so these
            // strings must match what the callbacks expect. Only max stay time and best value show
            // a hint bubble on tap, and only while its preference flag is unset.
            switch (view.getId()) {
                case R.id.maxStayTime:
                    showHintBubble(view, view.getContext().getString(R.string.str_hint_max_stay_time),
                            "pref_max_stay_time_hint_shown");
                    callbacks.onSortSelected("MAX_STAY_TIME");
                    break;
                case R.id.bestValue:
                    showHintBubble(view, view.getContext().getString(R.string.str_hint_best_value),
                            "pref_best_value_hint_shown");
                    callbacks.onSortSelected("BEST_VALUE");
                    break;
                case R.id.price:
                    callbacks.onSortSelected("PRICE");
                    break;
                case R.id.stops:
                    callbacks.onSortSelected("STOPS");
                    break;
                case R.id.duration:
                    callbacks.onSortSelected("DURATION");
                    break;
                case R.id.departure:
                    callbacks.onSortSelected("DEPARTURE");
                    break;
                case R.id.arrival:
                    callbacks.onSortSelected("ARRIVAL");
                    break;

            }
            // Selecting the tapped button first and then clearing the rest leaves it as the only
            // selected direct Button child of the bar.
            if (view instanceof Button) {
                view.setSelected(true);
                clearSelectionExcept(view.getId());
            }

        }

        /**
         * Shows the bubble for a preference key until the user taps its got-it button, because
         * only that tap records the key as shown. Dismissing by an outside touch records nothing,
         * so the bubble appears again on the next holder creation or tap.
         */
        public final void showHintBubble(View view, String title, final String prefKey) {
            final Context context = view.getContext();
            final Prefs prefs = new Prefs(context);
            if (!prefs.getHintShown(prefKey)) {
                final HintBubbleView hintBubble = new HintBubbleView(context);
                hintBubble.initWithTextAndPrefKey(title, prefKey);
                final PopupWindow popupWindow = new PopupWindow(hintBubble,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(Display.getDrawable(view.getContext(), R.drawable.bg_hint_bubble));
                // setElevation exists only from API 21, so older devices get the popup without a
                // shadow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    popupWindow.setElevation(10f);
                }
                // Anchored below the tapped view and shifted down a further 5 pixels.
                popupWindow.showAsDropDown(view, 0, 5);
                hintBubble.getGotIt().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        prefs.updateHintShown(prefKey, true);
                        popupWindow.dismiss();
                    }
                });
            }
        }
    }

    /*************************************************************
     * OneWay ViewHolder
     * This holds the views of the first segment, and also
     * serves as the base for RoundTripViewHolder
     *************************************************************/
    public class OneWayViewHolder extends RecyclerView.ViewHolder {

        // selection/header
        public AppCompatTextView priceText, sortBadge;

        // Airline details
        public AppCompatTextView airlineNameText;
        public AppCompatImageView airlineIconView;

        // First Segment
        public AppCompatTextView firstDepartureTime;
        public AppCompatTextView firstArrivalTime;
        public AppCompatTextView firstEndLegText;
        public AppCompatTextView firstStartLegText;
        public AppCompatTextView firstSingleLayoverText;
        public View firstSingleLayoverOval;
        public AppCompatTextView firstFlightTime;
        public AppCompatTextView firstFirstLayoverText;
        public View firstFirstLayoverOval;
        public AppCompatTextView firstSecondLayoverText;
        public View firstSecondLayoverOval;
        public AppCompatTextView firstStartDate;
        public AppCompatTextView firstEndDate;

        public OneWayViewHolder(final View itemView) {
            super(itemView);

            priceText = (AppCompatTextView) itemView.findViewById(R.id.price);
            sortBadge = (AppCompatTextView) itemView.findViewById(R.id.title);
            airlineNameText = (AppCompatTextView) itemView.findViewById(R.id.airlineName);
            airlineIconView = (AppCompatImageView) itemView.findViewById(R.id.airlineIcon);

            // Common First Segment Views
            View segmentContent = itemView.findViewById(R.id.firstSegmentContent);
            // Lookups are scoped to the first segment container because the round-trip layout
            // reuses the same ids inside a second container; scoping makes these fields point at
            // this container's views.
            firstDepartureTime = (AppCompatTextView) segmentContent.findViewById(R.id.departureTime);
            firstArrivalTime = (AppCompatTextView) segmentContent.findViewById(R.id.arrivalTime);
            firstStartLegText = (AppCompatTextView) segmentContent.findViewById(R.id.startLegOvalText);
            firstEndLegText = (AppCompatTextView) segmentContent.findViewById(R.id.endLegOvalText);
            firstSingleLayoverText = (AppCompatTextView) segmentContent.findViewById(R.id.singleLayoverLegOvalText);
            firstSingleLayoverOval = segmentContent.findViewById(R.id.singleLayoverOval);
            firstFlightTime = (AppCompatTextView) segmentContent.findViewById(R.id.flightTime);
            firstFirstLayoverText = (AppCompatTextView) segmentContent.findViewById(R.id.firstLayoverOvalText);
            firstFirstLayoverOval = segmentContent.findViewById(R.id.firstLayoverOval);
            firstSecondLayoverText = (AppCompatTextView) segmentContent.findViewById(R.id.secondLayoverOvalText);
            firstSecondLayoverOval = segmentContent.findViewById(R.id.secondLayoverOval);
            firstStartDate = (AppCompatTextView) segmentContent.findViewById(R.id.startDate);
            firstEndDate = (AppCompatTextView) segmentContent.findViewById(R.id.endDate);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter position minus 1 is the trip index. The check skips the sort bar
                    // at position 0 and the -1 that getAdapterPosition returns when the holder is
                    // no longer bound to a position.
                    if (callbacks != null && getAdapterPosition() - 1 >= 0) {
                        // Stores the adapter position, which bindFlightHolder compares with its
                        // position argument.
                        selectionIndex = getAdapterPosition();
                        callbacks.onItemSelection(getAdapterPosition() - 1);
                    }
                    // Rebinding all rows moves the landscape highlight from the old row to the new
                    // one.
                    if (isSingleSelection) {
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Returns an adapter position (trip index + 1), or -1 before any selection.
     */
    public int getSingleSelection() {
        return selectionIndex;
    }

    /**
     * This is the viewholder for round trip use cases only,
     * and its views are only meant to reflect the views
     * that are different in the case of a round trip search.
     */
    public class RoundTripViewHolder extends OneWayViewHolder {

        // Second Segment
        public AppCompatTextView secondDepartureTime;
        public AppCompatTextView secondArrivalTime;
        public AppCompatTextView secondStartLegText;
        public AppCompatTextView secondEndLegText;
        public AppCompatTextView secondSingleLayoverText;
        public View secondSingleLayoverOval;
        public AppCompatTextView secondFlightTime;
        public AppCompatTextView secondFirstLayoverText;
        public View secondFirstLayoverOval;
        public AppCompatTextView secondSecondLayoverText;
        public View secondSecondLayoverOval;
        public AppCompatTextView secondStartDate;
        public AppCompatTextView secondEndDate;

        public RoundTripViewHolder(View itemView) {
            super(itemView);

            // Same ids as the first segment, looked up inside the second container so each set of
            // fields points at its own views.
            View segmentContent = itemView.findViewById(R.id.secondSegmentContent);
            secondDepartureTime = (AppCompatTextView) segmentContent.findViewById(R.id.departureTime);
            secondArrivalTime = (AppCompatTextView) segmentContent.findViewById(R.id.arrivalTime);
            secondStartLegText = (AppCompatTextView) segmentContent.findViewById(R.id.startLegOvalText);
            secondEndLegText = (AppCompatTextView) segmentContent.findViewById(R.id.endLegOvalText);
            secondSingleLayoverText = (AppCompatTextView) segmentContent.findViewById(R.id.singleLayoverLegOvalText);
            secondSingleLayoverOval = segmentContent.findViewById(R.id.singleLayoverOval);
            secondFlightTime = (AppCompatTextView) segmentContent.findViewById(R.id.flightTime);
            secondFirstLayoverText = (AppCompatTextView) segmentContent.findViewById(R.id.firstLayoverOvalText);
            secondFirstLayoverOval = segmentContent.findViewById(R.id.firstLayoverOval);
            secondSecondLayoverText = (AppCompatTextView) segmentContent.findViewById(R.id.secondLayoverOvalText);
            secondSecondLayoverOval = segmentContent.findViewById(R.id.secondLayoverOval);
            secondStartDate = (AppCompatTextView) segmentContent.findViewById(R.id.startDate);
            secondEndDate = (AppCompatTextView) segmentContent.findViewById(R.id.endDate);
        }

    }

    /**
     * Expects an adapter position, since bindFlightHolder compares it with positions; it does not
     * notify, so the highlight changes on the next bind.
     */
    public void setSelectionIndex(int selectionIndex) {
        this.selectionIndex = selectionIndex;
    }

    /**
     * Each row shows at most one badge, with best value checked before cheapest and cheapest
     * before shortest, so a trip in all three lists shows only best value. Every path sets both
     * text and visibility, so a reused view never keeps the previous trip's badge.
     */
    public final void bindSortBadge(AppCompatTextView sortBadge, FlightTrip trip) {
        sortBadge.setText("");
        if (bestValueTripIds != null && !bestValueTripIds.isEmpty() && bestValueTripIds.contains(trip.getUniqueIdentifier())) {
            sortBadge.setText(sortBadge.getContext().getString(R.string.str_best_value));
            sortBadge.setVisibility(View.VISIBLE);
            return;
        }

        if (cheapestTripIds != null && !cheapestTripIds.isEmpty() && cheapestTripIds.contains(trip.getUniqueIdentifier())) {
            sortBadge.setText(sortBadge.getContext().getString(R.string.str_cheapest));
            sortBadge.setVisibility(View.VISIBLE);
            return;
        }

        if (shortestTripIds != null && !shortestTripIds.isEmpty() && shortestTripIds.contains(trip.getUniqueIdentifier())) {
            sortBadge.setText(sortBadge.getContext().getString(R.string.str_shortest));
            sortBadge.setVisibility(View.VISIBLE);
            return;
        }

        sortBadge.setVisibility(View.GONE);
    }

    public final void bindSegmentTimes(AppCompatTextView startDate, AppCompatTextView endDate,
                                       FlightSegmentModel segment) {
        FlightLegModel firstLeg = segment.getFlightLegs().get(0);
        FlightLegModel lastLeg = FlightDisplayUtils.getLastLegOfSegment(segment);
        startDate.setText(Dates.formatFlightLegTime(FlightLegModel.parseStringDate(firstLeg.getDepartureTime())));
        endDate.setText(Dates.formatFlightLegTime(FlightLegModel.parseStringDate(lastLeg.getArrivalTime())));
        // A positive result paints the end date in the error colour and anything else resets it to
        // the secondary text colour; the reset matters because a reused view keeps the last colour
        // set on it.
        int daysBetween =
                FlightDisplayUtils.getDaysBetween(FlightDisplayUtils.getFirstLegOfSegment(segment).getDepartureTime(),
                        FlightDisplayUtils.getLastLegOfSegment(segment).getArrivalTime());
        if (daysBetween > 0) {
            endDate.setTextColor(Display.getColor(endDate.getContext(), R.color.colorError));
        } else {
            endDate.setTextColor(Display.getColor(endDate.getContext(), R.color.colorSecondaryText));
        }
    }

    public final void bindAirline(AppCompatTextView airlineNameText, AppCompatImageView airlineIcon,
                                  FlightTrip trip) {
        // When tripHasSingleAirline is false the row gets the shared multi-airline label and icon;
        // otherwise the first leg of the segment chosen by mode supplies the name and icon URL. In
        // both cases Glide falls back to the generic icon if loading fails.
        if (!FlightDisplayUtils.tripHasSingleAirline(trip)) {
            airlineNameText.setText(airlineNameText.getContext().getString(R.string.str_airlines_multiple));
            Glide.with(airlineIcon.getContext())
                    .load(R.drawable.ic_airline_multi)
                    .error(R.drawable.ic_airline_generic)
                    .into(airlineIcon);
        } else {
            FlightSegmentModel segment = FlightDisplayUtils.getFirstSegment(trip);
            if (flightByFlightViewMode == Defines.STATE_FBF_RETURN) {
                segment = FlightDisplayUtils.getLastSegment(trip);
            }
            airlineNameText.setText(segment.getFlightLegs().get(0).getAirline().getName());
            Glide.with(airlineIcon.getContext())
                    .load(segment.getFlightLegs().get(0).getAirline().getIconUrl())
                    .error(R.drawable.ic_airline_generic)
                    .into(airlineIcon);
        }

    }

    /**
     * Departure comes from the first leg and arrival from the last, so a multi-leg segment shows
     * its overall start and end times.
     */
    public final void bindAmPmTimes(AppCompatTextView departureTime, AppCompatTextView arrivalTime, FlightSegmentModel segment) {
        departureTime.setText(FlightDisplayUtils.getAmPmHourString(FlightDisplayUtils.getFirstLegOfSegment(segment).getDepartureTime()));
        arrivalTime.setText(FlightDisplayUtils.getAmPmHourString(FlightDisplayUtils.getLastLegOfSegment(segment).getArrivalTime()));
    }

    @SuppressLint("DefaultLocale")
    public final void bindDuration(AppCompatTextView durationText, FlightSegmentModel segment) {
        // Uses the segment's total minutes as reported by the model, formatted by Display.
        durationText.setText(Display.getDurationFormattedString(segment.getTotalTimeInMinutes()));
    }

    public final void bindAirportCodes(AppCompatTextView departureAirportCode, AppCompatTextView arrivalAirportCode,
                                       FlightSegmentModel segment) {
        // Origin comes from the first leg and destination from the last; the airports in between
        // are shown by bindLayoverLabels.
        FlightLegModel firstLeg = FlightDisplayUtils.getFirstLegOfSegment(segment);
        FlightLegModel lastLeg = FlightDisplayUtils.getLastLegOfSegment(segment);
        departureAirportCode.setText(firstLeg.getDepartureAirport().getCode());
        arrivalAirportCode.setText(lastLeg.getArrivalAirport().getCode());
    }

    public final void bindPrice(final AppCompatTextView priceText, FlightTrip trip) {
        StringBuilder sb = new StringBuilder();
        if (flightByFlightViewMode == Defines.STATE_FBF_DEPARTURE) {
            sb.append(priceText.getContext().getString(R.string.str_from).toLowerCase()).append(Objects.space());
        }
        // Math.round turns the total into a whole amount, so 123.5 shows as 124 and 123.4 as 123.
        sb.append(trip.getCurrencyCode()).append(Objects.space()).append(Math.round(trip.getTotalPrice()));
        // the "from" prefix is shrunk together with the currency code
        int inflationalFactor = (flightByFlightViewMode == Defines.STATE_FBF_DEPARTURE) ? 4 : 0;
        SpannableString spannableString = new SpannableString(sb);
        int sizeDimension = priceText.getContext().getResources().getDimensionPixelSize(R.dimen.small);
        // The span covers the small-text prefix. In mode STATE_FBF_DEPARTURE, "from USD 123" has "from " (5
        // characters) and "USD" (3), so the end is 4 + 3 + 1 = 8 and "from USD" is shrunk while
        // the space and the amount keep full size. In other modes, "USD 123" gives an end of 0 + 3
        // + 1 = 4, shrinking "USD " including its space. The fixed 4 only lines up when the
        // localized from-string is four characters long.
        spannableString.setSpan(new AbsoluteSizeSpan(sizeDimension), 0, inflationalFactor + trip.getCurrencyCode().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setText(spannableString);
    }

    public final void bindRoundTripHolder(RoundTripViewHolder holder, int position) {
        // Fills the shared fields and the first container through bindFlightHolder, then fills the
        // second container from the trip's last segment.
        bindFlightHolder(holder, position);
        FlightTrip ft = getItem(position);
        FlightSegmentModel outboundSegment = FlightDisplayUtils.getLastSegment(ft);
        bindAmPmTimes(holder.secondDepartureTime, holder.secondArrivalTime, outboundSegment);
        bindDuration(holder.secondFlightTime, outboundSegment);
        bindAirportCodes(holder.secondStartLegText, holder.secondEndLegText, outboundSegment);
        // Passing secondSegmentContent keeps the layover toggling inside the second container, so
        // the first segment's markers stay as bindFlightHolder left them.
        bindLayoverLabels(holder.secondSingleLayoverText, holder.secondSingleLayoverOval, holder.secondFirstLayoverText,
                holder.secondFirstLayoverOval, holder.secondSecondLayoverText, holder.secondSecondLayoverOval,
                holder, FlightDisplayUtils.getLastSegment(ft), R.id.secondSegmentContent);
        bindSegmentTimes(holder.secondStartDate, holder.secondEndDate, outboundSegment);
    }

    public final void bindFlightHolder(final OneWayViewHolder flightHolder, int position) {
        // The highlight is applied only in landscape; in portrait the background is left as the
        // layout or an earlier bind set it.
        if (isSingleSelection) {
            if (flightHolder.itemView.getContext().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                // position and selectionIndex are both adapter positions, so a row tapped at
                // position 3 is highlighted when position 3 is rebound.
                if (position == selectionIndex) {
                    flightHolder.itemView.setBackgroundColor(UiUtils.Resources.getColor(R.color.backgroundSecondary));
                } else {
                    flightHolder.itemView.setBackgroundColor(UiUtils.Resources.getColor(R.color.backgroundPrimary));
                }
            }
        }
        final FlightTrip flightTrip = getItem(position);
        FlightSegmentModel flightSegment = FlightDisplayUtils.getFirstSegment(flightTrip);
        // STATE_FBF_RETURN shows the trip's last segment, and every other mode shows the first. bindAirline
        // picks the segment the same way, so the airline matches the times shown.
        if (flightByFlightViewMode == Defines.STATE_FBF_RETURN) {
            flightSegment = FlightDisplayUtils.getLastSegment(flightTrip);
        }
        bindSortBadge(flightHolder.sortBadge, flightTrip);
        bindPrice(flightHolder.priceText, flightTrip);
        bindAirline(flightHolder.airlineNameText, flightHolder.airlineIconView, flightTrip);
        bindAmPmTimes(flightHolder.firstDepartureTime, flightHolder.firstArrivalTime, flightSegment);
        bindDuration(flightHolder.firstFlightTime, flightSegment);
        bindAirportCodes(flightHolder.firstStartLegText, flightHolder.firstEndLegText, flightSegment);
        bindLayoverLabels(flightHolder.firstSingleLayoverText, flightHolder.firstSingleLayoverOval,
                flightHolder.firstFirstLayoverText, flightHolder.firstFirstLayoverOval,
                flightHolder.firstSecondLayoverText, flightHolder.firstSecondLayoverOval, flightHolder,
                flightSegment, R.id.firstSegmentContent);
        bindSegmentTimes(flightHolder.firstStartDate, flightHolder.firstEndDate, flightSegment);
    }

    public final void bindLayoverLabels(
            final AppCompatTextView singleLayoverText, final View singleLayoverOval,
            final AppCompatTextView firstLayoverText, final View firstLayoverOval,
            final AppCompatTextView secondLayoverText, final View secondLayoverOval,
            RecyclerView.ViewHolder holder, FlightSegmentModel segment, int segmentContainerId) {

        if (FlightDisplayUtils.hasLayovers(segment)) {
            // A layover airport is where the next leg departs. One layover labels the second leg's
            // departure, and two label the second and third legs' departures. Other counts show no
            // layover labels.
            switch (FlightDisplayUtils.numOfLayoversInSegment(segment)) {
                case 1:
                    setLayoverVisibility(holder,
                            Arrays.asList(singleLayoverText.getId(), singleLayoverOval.getId()), segmentContainerId);
                    singleLayoverText.setText(FlightDisplayUtils.getSecondLegOfSegment(segment).getDepartureAirport().getCode());
                    break;
                case 2:
                    setLayoverVisibility(holder,
                            Arrays.asList(firstLayoverText.getId(), firstLayoverOval.getId(),
                                    secondLayoverText.getId(), secondLayoverOval.getId()), segmentContainerId);
                    firstLayoverText.setText(FlightDisplayUtils.getSecondLegOfSegment(segment).getDepartureAirport().getCode());
                    secondLayoverText.setText(FlightDisplayUtils.getThirdLegOfSegment(segment).getDepartureAirport().getCode());
                    break;
                default:
                    setLayoverVisibility(holder, new ArrayList<Integer>(), segmentContainerId);
                    break;
            }
        } else {
            setLayoverVisibility(holder, new ArrayList<Integer>(), segmentContainerId);
        }
    }

    /**
     * Only direct children of the container whose tag equals "layover" are touched: each is made
     * VISIBLE if its id is listed and INVISIBLE otherwise. INVISIBLE keeps the view's space, so
     * the row layout does not shift between trips with different layover counts. Since every
     * tagged child is set on each call, a reused row keeps no stale markers, and an empty list
     * hides them all.
     */
    public final void setLayoverVisibility(RecyclerView.ViewHolder holder, List<Integer> visibleViews, int segmentResId) {
        // segmentResId must name a ViewGroup inside the item view, or the cast throws.
        ViewGroup parentGroup = (ViewGroup) holder.itemView.findViewById(segmentResId);
        for (int i = 0; i < parentGroup.getChildCount(); i++) {
            final View v = parentGroup.getChildAt(i);
            if (v.getTag() != null && v.getTag().equals("layover")) {
                if (visibleViews.contains(v.getId())) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Switches to the single-row round-trip display without notifying; isFlightByFlight becomes
     * false, so holders created afterwards get the round-trip layout when isRoundTrip is true.
     */
    public void setRoundTripMode() {
        this.flightByFlightViewMode = Defines.STATE_ROUNDTRIP;
    }

    public boolean isFlightByFlight() {
        // STATE_ROUNDTRIP is the only value set here that is not flight by flight.
        return (flightByFlightViewMode == Defines.STATE_FBF_DEPARTURE || flightByFlightViewMode == Defines.STATE_FBF_RETURN);
    }

    /**
     * Static helpers that read or set the adapter's fields for callers holding an adapter
     * reference.
     */
    public static boolean getRoundTrip(FlightSearchResultsRecyclerAdapter adapter) {
        return adapter.isRoundTrip;
    }

    public static IFlightSearchCallbacks getCallbacks(FlightSearchResultsRecyclerAdapter adapter) {
        return adapter.callbacks;
    }

    public static int selectAdapterIndex(FlightSearchResultsRecyclerAdapter adapter, int position) {
        // Sets selectionIndex without notifying and returns the same position unchanged, so the
        // call can be used inline; the value should be an adapter position to match
        // bindFlightHolder.
        adapter.selectionIndex = position;
        return position;
    }

    public static boolean getSingleSelectionMode(FlightSearchResultsRecyclerAdapter adapter) {
        return adapter.isSingleSelection;
    }

}
