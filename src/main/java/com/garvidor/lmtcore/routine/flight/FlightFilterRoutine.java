/*
 * Narrows a list of flight trips down to those matching the choices in a search filter model, then
 * hands the survivors to deliverResult. The constructor sorts a mixed parameter list into a trip
 * list, a search filter and a helper. doInBackground then runs eight filter passes over one
 * shallow copy of the trips, and each pass removes rejected entries in place through an Iterator.
 * Each pass looks at the first segment, the last segment or every segment, depending on tripType,
 * so the same rules serve departure-only, return-only and multi-segment views. Every pass judges a
 * trip only from that trip and the filter inputs, so the order of the passes changes only how many
 * trips later passes must examine.
 */
package com.garvidor.lmtcore.routine.flight;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.flight.FlightFilterFlightTimesModel;
import com.garvidor.lmtcore.model.flight.FlightFilterHelper;
import com.garvidor.lmtcore.model.flight.FlightLayoverModel;
import com.garvidor.lmtcore.model.flight.FlightLegModel;
import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.garvidor.lmtcore.model.flight.FlightTripModel;
import com.garvidor.lmtcore.model.flight.FlightsSearchFilterModel;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Takes an ArrayList<Object> of mixed inputs and produces the filtered ArrayList of trips; the
 * public fields below are filled from that list by setFilterInputs.
 */
public class FlightFilterRoutine extends Routine<ArrayList<Object>, ArrayList<FlightTripModel>> {

    /**
     * Holds the user's selections and is read by the filter passes without a null check, so the
     * parameter list is expected to contain one.
     */
    public FlightsSearchFilterModel searchFilter;
    /**
     * Source trips; the list itself is never changed here, because doInBackground filters a copy
     * of it.
     */
    public ArrayList<FlightTripModel> trips;
    /**
     * Only filterByMaxPrice reads this, for the upper price bound it compares against.
     */
    public FlightFilterHelper filterHelper;

    /**
     * STATE_FBF_DEPARTURE filters on the first segment only, STATE_FBF_RETURN on the last segment
     * only; any other value, including this default STATE_ROUNDTRIP, filters on every segment.
     */
    public int tripType = Defines.STATE_ROUNDTRIP;

    /**
     * Inputs are picked out of param by their runtime type, so their order in the list does not
     * matter.
     */
    public FlightFilterRoutine(final RoutineManager manager, final IRoutineCallbacks callbacks,
                               final ArrayList<Object> param, final int tripType){
        super(manager, callbacks, param);
        setFilterInputs(param);
        this.tripType = tripType;
    }

    /**
     * Builds a new list holding the same trip references, so removals during filtering leave the
     * caller's list intact while the trip objects themselves stay shared. An original that
     * listNotNullOrEmpty rejects yields an empty list rather than null, so every filter pass can
     * iterate over the result without a guard.
     */
    public final ArrayList<FlightTripModel> copyTrips(final ArrayList<FlightTripModel> original){
        final ArrayList<FlightTripModel> copy = new ArrayList<>();
        if (!Objects.listNotNullOrEmpty(original)) {
            return copy;
        }
        for(FlightTripModel trip : original){
            copy.add(trip);
        }
        return copy;
    }

    /**
     * Scans param once and assigns each recognised element by its runtime type. Any ArrayList
     * becomes the trip list through an unchecked cast, a FlightsSearchFilterModel becomes the
     * search filter and a FlightFilterHelper becomes the helper. Other elements are ignored, and
     * when two elements share a type the later one wins. A null or empty param leaves all three
     * fields as they were.
     */
    public final void setFilterInputs(final ArrayList<Object> param){
        if(Objects.listNotNullOrEmpty(param)){
            for(int i = 0; i < param.size(); i++){
                if(param.get(i) instanceof ArrayList){
                    this.trips = (ArrayList<FlightTripModel>) param.get(i);
                } else if(param.get(i) instanceof FlightsSearchFilterModel){
                    this.searchFilter = (FlightsSearchFilterModel) param.get(i);
                } else if(param.get(i) instanceof FlightFilterHelper){
                    this.filterHelper = (FlightFilterHelper) param.get(i);
                }
            }
        }
    }

    @Override
    public void doInBackground() {
        final ArrayList<FlightTripModel> filtered = copyTrips(trips);
        // All passes work on the same list and each removes what it rejects, so a trip must pass
        // all eight checks to reach deliverResult.
        filterByStops(filtered);
        filterByMaxPrice(filtered);
        filterByAirlines(filtered);
        filterByTimes(filtered);
        filterByDuration(filtered);
        filterByAirports(filtered);
        filterByLayoverAirports(filtered);
        filterByCabinClass(filtered);
        // If trips was missing, this is the empty list produced by copyTrips.
        deliverResult(filtered);
    }

    /**
     * Skipped entirely when the filter has no airline entries. For each trip it gathers the
     * airline codes of the legs in scope, then walks every airline entry. A trip is removed if it
     * uses more than one airline while an entry titled AIRLINE_COMBINATIONS is unselected, or if
     * it uses an airline whose code equals the subtitle text of an unselected entry.
     */
    public final void filterByAirlines(final ArrayList<FlightTripModel> filtered){
        if(Objects.listNotNullOrEmpty(searchFilter.getAirlines())){
            final Iterator<FlightTripModel> itr = filtered.iterator();
            while(itr.hasNext()){
                final FlightTripModel trip = itr.next();
                // Keying by airline code collapses repeated carriers, so a trip whose three legs
                // all share one code counts as a single airline and never meets the combinations
                // rule.
                final HashMap<String, String> airlines = new HashMap<>();
                if(tripType == Defines.STATE_FBF_DEPARTURE){
                    // The departure view reads index 0, so every trip needs at least one segment.
                    final FlightSegmentModel departV1 = trip.getFlightSegments().get(0);
                    for(FlightLegModel leg : departV1.getFlightLegs()){
                        airlines.put(leg.getAirline().getAirlineCode(), leg.getAirline().getName());
                    }
                } else if(tripType == Defines.STATE_FBF_RETURN){
                    // For a one-segment trip the last index is 0, so the return view inspects the
                    // same segment as the departure view.
                    final int returnPos = trip.getFlightSegments().size () - 1;
                    final FlightSegmentModel returnV1 = trip.getFlightSegments().get(returnPos);
                    for(FlightLegModel leg : returnV1.getFlightLegs()){
                        airlines.put(leg.getAirline().getAirlineCode(), leg.getAirline().getName());
                    }
                } else {
                    for(FlightSegmentModel segment : trip.getFlightSegments()){
                        for(FlightLegModel leg : segment.getFlightLegs()){
                            airlines.put(leg.getAirline().getAirlineCode(), leg.getAirline().getName());
                        }
                    }
                }
                boolean remove = false;
                for(int i = 0; i < searchFilter.getAirlines().size(); i++) {
                    // Because && binds tighter than ||, this reads as (several airlines and the
                    // combinations entry unselected) or (the entry's code is used and the entry is
                    // unselected). Example: legs on codes X and Y give a map of size 2, so an
                    // unselected combinations entry removes the trip even when X and Y are both
                    // selected. The loop does not stop at the first match; later entries can only
                    // set remove to true again.
                    if(airlines.size() > 1 && searchFilter.getAirlines().get(i)
                            .getTitleText().equals("AIRLINE_COMBINATIONS") && !searchFilter
                            .getAirlines().get(i).isIsSelected() ||
                            airlines.containsKey(searchFilter.getAirlines().get(i).getSubTitleText()) &&
                                    !searchFilter.getAirlines().get(i).isIsSelected()){
                        remove = true;
                    }
                }
                if(remove){
                    itr.remove();
                }
            }
        }
    }

    /**
     * The airports map pairs an airport code with a selected flag. Only each segment's departure
     * and arrival codes are checked, not its layovers. A code missing from the map keeps the trip,
     * so only an explicit false removes it. Returns early when either the list or the map is
     * empty.
     */
    public final void filterByAirports(final ArrayList<FlightTripModel> filtered){
        if(!Objects.listNotNullOrEmpty(filtered)
                || !Objects.mapNotNullOrEmpty(searchFilter.getAirports())){
            return;
        }

        final Iterator<FlightTripModel> itr = filtered.iterator();
        while(itr.hasNext()){
            final FlightTripModel trip = itr.next();
            boolean remove = false;

            if(tripType == Defines.STATE_FBF_DEPARTURE){
                //One way trip.
                final FlightSegmentModel oneway = trip.getFlightSegments().get(0);
                // One deselected endpoint, departure or arrival, is enough to drop the trip.
                if((searchFilter.getAirports().containsKey(oneway.getDepartureAirportCode()) &&
                        !searchFilter.getAirports().get(oneway.getDepartureAirportCode()))
                        || searchFilter.getAirports().containsKey(oneway.getArrivalAirportCode()) &&
                        !searchFilter.getAirports().get(oneway.getArrivalAirportCode())){
                    remove = true;
                }
            } else if(tripType == Defines.STATE_FBF_RETURN){
                //Return trip
                final int returnPos = trip.getFlightSegments().size () - 1;
                final FlightSegmentModel returnV1 = trip.getFlightSegments().get(returnPos);
                if((searchFilter.getAirports().containsKey(returnV1.getDepartureAirportCode()) &&
                        !searchFilter.getAirports().get(returnV1.getDepartureAirportCode())) ||
                        (searchFilter.getAirports().containsKey(returnV1.getArrivalAirportCode()) &&
                        !searchFilter.getAirports().get(returnV1.getArrivalAirportCode()))){
                    remove = true;
                }
            } else {
                //Multicity
                for(int i = 0; i < trip.getFlightSegments().size(); i++){
                    final FlightSegmentModel multi = trip.getFlightSegments().get(i);
                    if((searchFilter.getAirports().containsKey(multi.getDepartureAirportCode()) &&
                            !searchFilter.getAirports().get(multi.getDepartureAirportCode())) ||
                            (searchFilter.getAirports().containsKey(multi.getArrivalAirportCode()) &&
                                    !searchFilter.getAirports().get(multi.getArrivalAirportCode()))){
                        remove = true;
                        break;
                    }
                }
            }

            if(remove){
                itr.remove();
            }
        }
    }

    /**
     * Applies the same keep-unless-false rule to the airport of each layover, looked up by its
     * code in the layover map. Segments without layovers pass untouched, so a trip with no
     * layovers in scope is never removed here. Returns early when the list or the map is empty.
     */
    public final void filterByLayoverAirports(final ArrayList<FlightTripModel> filtered){
        if(!Objects.listNotNullOrEmpty(filtered)
                || !Objects.mapNotNullOrEmpty(searchFilter.getLayoverAirports())){
            return;
        }

        final Iterator<FlightTripModel> itr = filtered.iterator();
        while(itr.hasNext()){
            final FlightTripModel trip = itr.next();
            boolean remove = false;

            if(tripType == Defines.STATE_FBF_DEPARTURE){
                //Oneway
                final FlightSegmentModel oneway = trip.getFlightSegments().get(0);
                if(Objects.listNotNullOrEmpty(oneway.getFlightLayovers())){
                    for(FlightLayoverModel layover : oneway.getFlightLayovers()){
                        if(searchFilter.getLayoverAirports().containsKey(layover.getLayoverAirport().getCode()) &&
                                !searchFilter.getLayoverAirports().get(layover.getLayoverAirport().getCode())){
                            remove = true;
                            break;
                        }
                    }
                }
            } else if(tripType == Defines.STATE_FBF_RETURN){
                //Return trip
                final int returnPos = trip.getFlightSegments().size () - 1;
                final FlightSegmentModel returnV1 = trip.getFlightSegments().get(returnPos);
                if(Objects.listNotNullOrEmpty(returnV1.getFlightLayovers())){
                    for(FlightLayoverModel layover : returnV1.getFlightLayovers()){
                        if(searchFilter.getLayoverAirports().containsKey(layover.getLayoverAirport().getCode()) &&
                                !searchFilter.getLayoverAirports().get(layover.getLayoverAirport().getCode())){
                            remove = true;
                            break;
                        }
                    }
                }
            } else {
                //Multicity
                for(FlightSegmentModel segment : trip.getFlightSegments()){
                    if(Objects.listNotNullOrEmpty(segment.getFlightLayovers())){
                        for(FlightLayoverModel layover : segment.getFlightLayovers()){
                            if(searchFilter.getLayoverAirports().containsKey(layover.getLayoverAirport().getCode()) &&
                                    !searchFilter.getLayoverAirports().get(layover.getLayoverAirport().getCode())){
                                remove = true;
                                break;
                            }
                        }
                    }
                    // The break above leaves only the layover loop; this check carries it out of
                    // the segment loop as well.
                    if(remove){
                        break;
                    }
                }
            }

            if(remove){
                itr.remove();
            }
        }
    }

    /**
     * Runs only when the class map holds at least one false value. An empty map has none, so the
     * first condition already covers the size check. A trip is removed when any leg in scope has a
     * flight class mapped to false; classes missing from the map are kept.
     */
    public final void filterByCabinClass(final ArrayList<FlightTripModel> filtered){
        if(!searchFilter.getClassMap().containsValue(false) ||
                searchFilter.getClassMap().size() <= 0){
            return;
        }
        final Iterator<FlightTripModel> itr = filtered.iterator();
        while(itr.hasNext()){
            final FlightTripModel trip = itr.next();
            boolean remove = false;
            // The label sits on the whole if-else chain, so break loop jumps past every nested
            // loop straight to the removal check and skips the remaining legs and segments.
            loop:
            if(tripType == Defines.STATE_FBF_DEPARTURE){
                //One way trip.
                final FlightSegmentModel oneway = trip.getFlightSegments().get(0);
                for(FlightLegModel leg : oneway.getFlightLegs()){
                    if(searchFilter.getClassMap().containsKey(leg.getFlightClass()) &&
                            !searchFilter.getClassMap().get(leg.getFlightClass())){
                        remove = true;
                        break loop;
                    }
                }
            } else if(tripType == Defines.STATE_FBF_RETURN){
                //Return trip
                final int returnPos = trip.getFlightSegments().size () - 1;
                final FlightSegmentModel returnV1 = trip.getFlightSegments().get(returnPos);
                for(FlightLegModel leg : returnV1.getFlightLegs()){
                    if(searchFilter.getClassMap().containsKey(leg.getFlightClass()) &&
                            !searchFilter.getClassMap().get(leg.getFlightClass())){
                        remove = true;
                        break loop;
                    }
                }
            } else {
                // Multicity
                for(FlightSegmentModel segment : trip.getFlightSegments()){
                    for(FlightLegModel leg : segment.getFlightLegs()){
                        if(searchFilter.getClassMap().containsKey(leg.getFlightClass()) &&
                                !searchFilter.getClassMap().get(leg.getFlightClass())){
                            remove = true;
                            break loop;
                        }
                    }
                }
            }
            if(remove){
                itr.remove();
            }
        }
    }

    /**
     * Limits come per segment index from getMaxTripDurationInMinutes and
     * getMaxLayoverDurationInMinutes, and -1 means no limit. The return view reads the limits at
     * the last index, which matches the segment it inspects. Layover time is the sum of all
     * layover durations within one segment. No early return exists, so an empty list simply skips
     * the loop.
     */
    public final void filterByDuration(final ArrayList<FlightTripModel> filtered) {
        final Iterator<FlightTripModel> itr = filtered.iterator();
        while(itr.hasNext()){
            final FlightTripModel trip = itr.next();
            // The departure and return branches start from removal and clear it only when both
            // checks pass. The multi-segment branch starts from keeping the trip and sets removal
            // on the first failure.
            boolean remove = true;

            if(tripType == Defines.STATE_FBF_DEPARTURE){
                //One way trip.
                final FlightSegmentModel departV1 = trip.getFlightSegments().get(0);
                // Example: a 300-minute segment under a 360-minute limit, with layovers of 45 and
                // 70 minutes, totals 115 minutes of layover; a layover limit of 120 keeps it and a
                // limit of 100 removes it.
                if(departV1.getTotalTimeInMinutes() <= searchFilter.getMaxTripDurationInMinutes(0) ||
                        searchFilter.getMaxTripDurationInMinutes(0) == -1){//Trip duration check
                    //check layover duration.
                    if(Objects.listNotNullOrEmpty(departV1.getFlightLayovers())) {
                        int totalLayover = 0;
                        for (FlightLayoverModel layover : departV1.getFlightLayovers()) {
                            totalLayover = totalLayover + layover.getDurationInMinutes();
                        }
                        if (totalLayover <= searchFilter.getMaxLayoverDurationInMinutes(0) ||
                                searchFilter.getMaxLayoverDurationInMinutes(0) == -1) {
                            remove = false;
                        }
                    } else {
                        // With no layovers the layover limit cannot be exceeded, so passing the
                        // trip-time check alone keeps the trip.
                        remove = false;
                    }
                }
            } else if(tripType == Defines.STATE_FBF_RETURN){
                //Return trip
                final int returnPos = trip.getFlightSegments().size () - 1;
                final FlightSegmentModel returnV1 = trip.getFlightSegments().get(returnPos);
                if(returnV1.getTotalTimeInMinutes() <= searchFilter.getMaxTripDurationInMinutes(returnPos) ||
                        searchFilter.getMaxTripDurationInMinutes(returnPos) == -1){//Trip duration check
                    //check layover duration.
                    if(Objects.listNotNullOrEmpty(returnV1.getFlightLayovers())) {
                        int totalLayover = 0;
                        for (FlightLayoverModel layover : returnV1.getFlightLayovers()) {
                            totalLayover = totalLayover + layover.getDurationInMinutes();
                        }
                        if (totalLayover <= searchFilter.getMaxLayoverDurationInMinutes(returnPos) ||
                                searchFilter.getMaxLayoverDurationInMinutes(returnPos) == -1) {
                            remove = false;
                        }
                    } else {
                        remove = false;
                    }
                }
            } else {
                //MulitCity
                remove = false;
                // Each segment is checked against the limits for its own index; the first
                // trip-time or layover-time overrun removes the trip.
                for(int i = 0; i < trip.getFlightSegments().size(); i++){
                    if(trip.getFlightSegments().get(i).getTotalTimeInMinutes() >
                            searchFilter.getMaxTripDurationInMinutes(i) && searchFilter.getMaxTripDurationInMinutes(i) != -1){//Trip duration check
                        remove = true;
                        break;
                    }
                    //check layover duration.
                    if(Objects.listNotNullOrEmpty(trip.getFlightSegments().get(i).getFlightLayovers())) {
                        int totalLayover = 0;
                        for (FlightLayoverModel layover : trip.getFlightSegments().get(i).getFlightLayovers()) {
                            totalLayover = totalLayover + layover.getDurationInMinutes();
                        }
                        if (totalLayover > searchFilter.getMaxLayoverDurationInMinutes(i) &&
                                searchFilter.getMaxLayoverDurationInMinutes(i) != -1) {
                            remove = true;
                            break;
                        }
                    }
                }
            }

            if(remove){
                itr.remove();
            }
        }
    }

    /**
     * Runs only when the chosen maximum is below the helper's maximum and is not -1, so a chosen
     * maximum equal to the helper's removes nothing. The price is floored before the comparison:
     * with a maximum of 250, a trip priced 250.99 floors to 250 and stays, while one priced 251.00
     * is removed.
     */
    public final void filterByMaxPrice(final ArrayList<FlightTripModel> filtered) {
        if(searchFilter.getMaxPrice() < filterHelper.getMaxPrice() &&
                searchFilter.getMaxPrice() != -1){
            final Iterator<FlightTripModel> itr = filtered.iterator();
            while(itr.hasNext()){
                final FlightTripModel model = itr.next();
                final int totalPrice = (int) Math.floor(model.getTotalPrice());
                if(totalPrice > searchFilter.getMaxPrice()){
                    itr.remove();
                }
            }
        }
    }

    /**
     * Matches a segment's layover count to the corresponding flag. A segment with zero layovers is
     * excluded when nonstop is off, one layover when one-stop is off, and two layovers when
     * two-stop is off. Segments with three or more layovers match no rule and are always kept. A
     * layover list that listNotNullOrEmpty rejects counts as zero layovers.
     */
    public final boolean shouldExcludeSegmentByStops(final FlightSegmentModel segment) {
        boolean shouldExclude = !searchFilter.isNonStop() && !Objects.listNotNullOrEmpty(segment.getFlightLayovers());

        // Each later check runs only if no earlier one excluded the segment; the counts differ, so
        // at most one rule can match anyway.
        if (!shouldExclude) {
            shouldExclude = !searchFilter.isOneStop() && Objects.listNotNullOrEmpty(segment.getFlightLayovers()) &&
                    segment.getFlightLayovers().size() == 1;
        }

        if (!shouldExclude) {
            shouldExclude = !searchFilter.isTwoStop() && Objects.listNotNullOrEmpty(segment.getFlightLayovers()) &&
                    segment.getFlightLayovers().size() == 2;
        }

        return shouldExclude;
    }

    /**
     * Skipped when all three stop options are on, because no segment could then be excluded. In
     * the multi-segment view, one excluded segment removes the whole trip.
     */
    public final void filterByStops(final ArrayList<FlightTripModel> filtered) {
        if(searchFilter.isNonStop() && searchFilter.isOneStop() &&
                searchFilter.isTwoStop()){
            return;
        }

        final Iterator<FlightTripModel> itr = filtered.iterator();
        while(itr.hasNext()){
            final FlightTripModel trip = itr.next();
            boolean remove = false;

            if(tripType == Defines.STATE_FBF_DEPARTURE) {
                final FlightSegmentModel oneway = trip.getFlightSegments().get(0);
                remove = shouldExcludeSegmentByStops(oneway);
            } else if(tripType == Defines.STATE_FBF_RETURN){
                final int returnPos = trip.getFlightSegments().size () - 1;
                final FlightSegmentModel returnV1 = trip.getFlightSegments().get(returnPos);
                remove = shouldExcludeSegmentByStops(returnV1);
            } else {
                for (FlightSegmentModel segment : trip.getFlightSegments()) {
                    remove = shouldExcludeSegmentByStops(segment);
                    if (remove) {
                        break;
                    }
                }
            }

            if(remove){
                itr.remove();
            }
        }
    }

    /**
     * Skipped when the times map is empty. A segment's times are its first leg's departure and its
     * last leg's arrival, trimmed and converted to minutes by getTimeInMinFromString. Each time
     * must lie within the inclusive range from first to second of that segment's time model.
     * Example: a departure at 510 minutes with a range of 360 to 720 passes, while 300 removes the
     * trip.
     */
    public final void filterByTimes(final ArrayList<FlightTripModel> filtered){
        if(searchFilter.getTimesMap().size() <= 0){
            return;
        }

        final Iterator<FlightTripModel> itr = filtered.iterator();
        while(itr.hasNext()){
            final FlightTripModel trip = itr.next();
            // The departure and return branches assign remove on every path. Arrival is checked
            // only once the departure time lies within its range.
            boolean remove = true;

            if(tripType == Defines.STATE_FBF_DEPARTURE){
                //One way
                final FlightSegmentModel oneway = trip.getFlightSegments().get(0);
                final int departureTime = FlightFilterFlightTimesModel
                        .getTimeInMinFromString(oneway.getFlightLegs().get(0).getDepartureTime().trim());
                final int arrivalTime = FlightFilterFlightTimesModel
                        .getTimeInMinFromString(oneway.getFlightLegs().get(oneway.getFlightLegs().size()-1)
                                .getArrivalTime().trim());
                // These single-segment branches read getTimesForSegment without a null check, so
                // an entry must exist for the inspected index.
                if(departureTime < (int)searchFilter.getTimesForSegment(0)
                        .getDepartureTimesRangeInMin().first || departureTime >
                        (int)searchFilter.getTimesForSegment(0).getDepartureTimesRangeInMin().second){
                    remove = true;
                } else if(arrivalTime < (int) searchFilter.getTimesForSegment(0)
                        .getArrivalTimesRangeInMin().first || arrivalTime > (int) searchFilter
                        .getTimesForSegment(0).getArrivalTimesRangeInMin().second){
                    remove = true;
                } else {
                    remove = false;
                }
            } else if(tripType == Defines.STATE_FBF_RETURN){
                //return
                final int returnPos = trip.getFlightSegments().size () - 1;
                final FlightSegmentModel returnV1 = trip.getFlightSegments().get(returnPos);
                final int departureTime = FlightFilterFlightTimesModel.getTimeInMinFromString(returnV1.getFlightLegs()
                        .get(0).getDepartureTime().trim());
                final int arrivalTime = FlightFilterFlightTimesModel.getTimeInMinFromString(returnV1.getFlightLegs()
                        .get(returnV1.getFlightLegs().size()-1).getArrivalTime().trim());
                if(departureTime < (int) searchFilter.getTimesForSegment(returnPos)
                        .getDepartureTimesRangeInMin().first || departureTime >
                        (int)searchFilter.getTimesForSegment(returnPos).getDepartureTimesRangeInMin().second){
                    remove = true;
                } else if(arrivalTime < (int)searchFilter.getTimesForSegment(returnPos)
                        .getArrivalTimesRangeInMin().first || arrivalTime >
                        (int)searchFilter.getTimesForSegment(returnPos).getArrivalTimesRangeInMin().second){
                    remove = true;
                } else {
                    remove = false;
                }
            } else {
                //Multicity
                remove = false;
                for(int i = 0; i < trip.getFlightSegments().size(); i++){
                    // Unlike the single-segment branches, this skips a segment that has no time
                    // model. Otherwise it checks all four bounds, and the first segment that
                    // violates one removes the trip.
                    if(searchFilter.getTimesForSegment(i) != null &&
                            (FlightFilterFlightTimesModel.getTimeInMinFromString(trip.getFlightSegments().get(i)
                                    .getFlightLegs().get(0).getDepartureTime().trim()) <
                                    (int)searchFilter.getTimesForSegment(i).getDepartureTimesRangeInMin().first ||
                                    FlightFilterFlightTimesModel.getTimeInMinFromString(trip.getFlightSegments().get(i)
                                            .getFlightLegs().get(0).getDepartureTime().trim()) >
                                            (int)searchFilter.getTimesForSegment(i).getDepartureTimesRangeInMin().second ||
                            FlightFilterFlightTimesModel.getTimeInMinFromString(trip.getFlightSegments().get(i)
                                    .getFlightLegs().get(trip.getFlightSegments()
                                            .get(i).getFlightLegs().size()-1).getArrivalTime().trim()) <
                                    (int)searchFilter.getTimesForSegment(i).getArrivalTimesRangeInMin().first ||
                            FlightFilterFlightTimesModel.getTimeInMinFromString(trip.getFlightSegments().get(i)
                                    .getFlightLegs().get(trip.getFlightSegments()
                                            .get(i).getFlightLegs().size()-1).getArrivalTime().trim()) >
                                    (int)searchFilter.getTimesForSegment(i)
                                            .getArrivalTimesRangeInMin().second)){
                        remove = true;
                        break;
                    }
                }
            }

            if(remove){
                itr.remove();
            }
        }
    }

}
