/*
 * Scans a list of flight trips once and builds the data a flight filter screen shows. That data is
 * the cheapest fare per stop count, the overall price range, and airline, airport, layover-airport
 * and cabin-class entries that each carry the lowest floored price seen. It also builds
 * per-segment ranges, in minutes, for trip duration and for layover duration. segmentScope chooses
 * which segments of each trip count: only the first, only the last, or all of them. doInBackground
 * passes every trip through eight update methods, each of which accumulates into its own public
 * fields. It then copies those results, plus the currency and endpoint city names taken from the
 * first trip, into one FlightFilterHelper and hands that helper to deliverResult.
 */
package com.renrovan.systems.routine;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.flight.FlightAirlineModel;
import com.garvidor.lmtcore.model.flight.FlightFilterHelper;
import com.garvidor.lmtcore.model.flight.FlightFilterItemModel;
import com.garvidor.lmtcore.model.flight.FlightLayoverModel;
import com.garvidor.lmtcore.model.flight.FlightLegModel;
import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.garvidor.lmtcore.model.flight.FlightTripModel;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.model.flight.FlightTrip;
import com.renrovan.systems.ui.utils.flight.FlightDisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The input trip list goes both to the Routine base and into trips; the value this routine
 * produces is the FlightFilterHelper filled at the end of doInBackground.
 */
public class FlightFilterDisplayDataInitRoutine extends Routine<ArrayList<FlightTrip>, FlightFilterHelper> {

    /**
     * Same list reference the constructor hands to the base class; doInBackground iterates it and
     * also reads element 0 for the trip-wide labels.
     */
    public ArrayList<FlightTrip> trips;
    /**
     * Created empty in the constructor and only written after every trip has been scanned, so it
     * never holds partial results.
     */
    public FlightFilterHelper filterHelper;
    // STATE_FBF_DEPARTURE = first segment only, STATE_FBF_RETURN = last segment only, otherwise all segments
    public int segmentScope = Defines.STATE_ROUNDTRIP;

    // cheapest price per number of stops (-1 when none seen) and overall price range
    public float nonstopMinPrice = -1f;
    public float onestopMinPrice = -1f;
    public float twostopMinPrice = -1f;
    /**
     * minTripPrice and maxTripPrice both at 0 mean no trip has been seen yet; updatePriceRange
     * uses that pair as its start test, and doInBackground rounds both before passing them on.
     */
    public float minTripPrice = 0f;
    public float maxTripPrice = 0f;
    /**
     * One entry per single airline name plus at most one AIRLINE_COMBINATIONS entry, each holding
     * the floored lowest total price; the list is sorted by title just before delivery.
     */
    public ArrayList<FlightFilterItemModel> airlineItems = new ArrayList<>();

    // map of segment num to Duration range(min , max)pair
    public HashMap<Integer, Pair<Integer, Integer>> tripDurationRanges = new HashMap<>();
    /**
     * Same keys as tripDurationRanges, but each pair bounds the summed layover minutes of that
     * segment, with 0 standing for a segment that has no layovers.
     */
    public HashMap<Integer, Pair<Integer, Integer>> layoverDurationRanges = new HashMap<>();
    /**
     * Keyed by trimmed city name; each list holds one entry per trimmed airport code seen
     * departing from or arriving in that city.
     */
    public HashMap<String, ArrayList<FlightFilterItemModel>> airportItemsByCity = new HashMap<>();
    /**
     * Keyed by the layover airport code exactly as the model returns it, without trimming, so
     * codes that differ only in spaces get separate entries.
     */
    public HashMap<String, FlightFilterItemModel> layoverAirportItems = new HashMap<>();
    /**
     * Keyed by the trimmed cabin label text of the legs, not by the economy, business or first
     * category word; values are floored lowest total prices.
     */
    public HashMap<String, Integer> serviceClassPrices = new HashMap<>();

    /**
     * segmentScope is compared against Defines.STATE_FBF_DEPARTURE and Defines.STATE_FBF_RETURN by
     * every update method; any other value makes them walk every segment of each trip.
     */
    public FlightFilterDisplayDataInitRoutine(RoutineManager routineManager,
                                              IRoutineCallbacks callbacks,
                                              ArrayList<FlightTrip> flightTripList,
                                              int segmentScope) {
        super(routineManager, callbacks, flightTripList);
        trips = flightTripList;
        this.filterHelper = new FlightFilterHelper();
        this.segmentScope = segmentScope;
    }


    /**
     * Runs the whole computation in one pass and ends by delivering the helper; running it twice
     * on the same instance would reuse the already accumulated fields.
     */
    @Override
    public void doInBackground() {
        // Each update method writes only its own fields, so their order inside the loop does not
        // matter; only the summary block after the loop needs all of them finished.
        for (FlightTripModel _tripModel : trips) {

            updateStopPrice(_tripModel);

            updatePriceRange(_tripModel);

            updateAirlineFilter(_tripModel);

            updateTripDuration(_tripModel);

            updateLayoverDuration(_tripModel);

            updateCityFilters(_tripModel);

            updateLayoverFilters(_tripModel);

            updateServiceClassPrice(_tripModel);
        }

        // Element 0 is read here, so the list must hold at least one trip with at least one
        // segment and one leg. Currency and city names come from that first trip only; other
        // trips' values are not consulted.
        filterHelper.setCurrency(trips.get(0).getCurrencyCode());
        filterHelper.setDepartureCityName(
                trips.get(0).getFlightSegments().get(0).getFlightLegs().get(0).getDepartureAirport().getCity());
        // Arrival city is the arrival airport of the last leg of the last segment, so for two
        // segments A to B and B to A it yields the city of A.
        filterHelper.setArrivalCityName(
                trips.get(0).getFlightSegments().get(trips.get(0).getFlightSegments().size() - 1)
                        .getFlightLegs()
                        .get(trips.get(0).getFlightSegments().get(trips.get(0).getFlightSegments().size() - 1)
                                .getFlightLegs()
                                .size() - 1).getArrivalAirport().getCity());
        // Math.floor turns the float minimum into an int, so 249.99 becomes 249; a bucket never
        // filled stays at -1, because floor(-1.0) is -1, and is passed on as -1.
        filterHelper.setStopPrice("nonstop",
                                  (int) Math.floor(nonstopMinPrice));
        filterHelper.setStopPrice("onestop",
                                  (int) Math.floor(onestopMinPrice));
        filterHelper.setStopPrice("twostop",
                                  (int) Math.floor(twostopMinPrice));

        // The overall range uses Math.round instead of floor, so a total of 120.6 becomes 121
        // here, while the per-filter entries built from the same trip show 120.
        filterHelper.setMinMaxPrice(Math.round(minTripPrice), Math.round(maxTripPrice));
        // Airline entries are sorted in place before putAirline receives them; the comparator
        // ignores the punctuation characters listed in compareByNameAtoZ.
        FlightAtoZComparator comparator = new FlightAtoZComparator();
        Collections.sort(airlineItems, comparator);
        filterHelper.putAirline(airlineItems);
        filterHelper.setMinMaxTripDuration(tripDurationRanges);
        filterHelper.setMinMaxLayoverDuration(layoverDurationRanges);
        filterHelper.setAirports(airportItemsByCity);
        filterHelper.setLayoverAirports(layoverAirportItems);
        filterHelper.setServiceClass(serviceClassPrices);

        // deliverResult receives the same helper instance that every setter above filled.
        deliverResult(filterHelper);
    }

    /**
     * A trip is counted only when every in-scope segment has the same number of layovers. For
     * example, 1 stop out and 0 back yields -1, which lands in no bucket unless a
     * FlightDisplayUtils stop constant equals -1. At least one segment is required, since
     * numStops[0] is always read.
     */
    public final void updateStopPrice(FlightTripModel tripModel) {
        int numStops[];
        // Scopes STATE_FBF_DEPARTURE and STATE_FBF_RETURN give a one-element array, so numLayovers is
        // simply that segment's layover count.
        if (segmentScope == Defines.STATE_FBF_DEPARTURE) {
            numStops = new int[] { FlightDisplayUtils
                    .numOfLayoversInSegment(tripModel.getFlightSegments().get(0)) };
        } else if (segmentScope == Defines.STATE_FBF_RETURN) {
            numStops = new int[] { FlightDisplayUtils.numOfLayoversInSegment(
                    tripModel.getFlightSegments().get(tripModel.getFlightSegments().size() - 1)) };
        } else {
            // All-segment scope gets one layover count per segment; with a trip that has no
            // segments this array is empty and reading numStops[0] below throws.
            numStops = new int[tripModel.getFlightSegments().size()];
            for (int i = 0; i < numStops.length; i++) {
                numStops[i] = FlightDisplayUtils
                        .numOfLayoversInSegment(tripModel.getFlightSegments().get(i));
            }
        }
        // Starts from the first count and drops to -1 at the first mismatch: counts {1,1} keep 1,
        // while {1,0} break out with -1 after one comparison.
        int numLayovers = numStops[0];
        if (numStops.length > 1) {
            for (int i = 1; i < numStops.length; i++) {
                if (numLayovers != numStops[i]) {
                    numLayovers = -1;
                    break;
                }
            }
        }
        // Counts that match none of the three constants are ignored, as there is no default
        // branch. In each bucket -1 marks unset: the first matching trip stores its total price,
        // and later trips replace it only when strictly cheaper.
        switch (numLayovers) {
            case FlightDisplayUtils.NONSTOP:
                if (nonstopMinPrice == -1) {
                    nonstopMinPrice = tripModel.getTotalPrice();
                } else {
                    if (tripModel.getTotalPrice() < nonstopMinPrice) {
                        nonstopMinPrice = tripModel.getTotalPrice();
                    }
                }
                break;
            case FlightDisplayUtils.ONESTOP:
                if (onestopMinPrice == -1) {
                    onestopMinPrice = tripModel.getTotalPrice();
                } else {
                    if (tripModel.getTotalPrice() < onestopMinPrice) {
                        onestopMinPrice = tripModel.getTotalPrice();
                    }
                }
                break;
            case FlightDisplayUtils.TWOSTOP:
                if (twostopMinPrice == -1) {
                    twostopMinPrice = tripModel.getTotalPrice();
                } else {
                    if (tripModel.getTotalPrice() < twostopMinPrice) {
                        twostopMinPrice = tripModel.getTotalPrice();
                    }
                }
                break;
        }
    }

    /**
     * Zero in both bounds is the nothing-seen-yet test, so the first trip sets min and max to its
     * total. A trip priced exactly 0 leaves both bounds at 0, and the next trip is again treated
     * as the first. After that a price moves at most one bound, since min never exceeds max.
     * Example: totals 300, 120, 450 give (300,300), then (120,300), then (120,450).
     */
    public final void updatePriceRange(FlightTripModel tripModel) {

        if (minTripPrice == 0f && maxTripPrice == 0f) {
            minTripPrice = tripModel.getTotalPrice();
            maxTripPrice = tripModel.getTotalPrice();
        } else {
            if (tripModel.getTotalPrice() < minTripPrice) {
                minTripPrice = tripModel.getTotalPrice();
            } else if (tripModel.getTotalPrice() > maxTripPrice) {
                maxTripPrice = tripModel.getTotalPrice();
            }
        }

    }

    /**
     * Collects the distinct trimmed airline codes of the in-scope legs, so the map size is the
     * number of distinct carriers. One carrier updates or creates an entry titled with the
     * airline's trimmed name and subtitled with its code. Two or more carriers update or create
     * the single AIRLINE_COMBINATIONS entry. Either way the entry keeps the lowest floored total,
     * and its currency is that of the trip that created it.
     */
    public final void updateAirlineFilter(FlightTripModel tripModel) {
        // Local to one trip: it only decides whether this trip has one carrier or several, and it
        // is discarded when the method returns.
        HashMap<String, String> airlineMap = new HashMap<>();
        boolean newAirline = false;
        boolean itemFound = false;

        if (segmentScope == Defines.STATE_FBF_DEPARTURE) {
            for (FlightLegModel legModel : tripModel.getFlightSegments().get(0).getFlightLegs()) {
                airlineMap.put(legModel.getAirline().getAirlineCode().trim(),
                               legModel.getAirline().getAirlineCode().trim());
            }
        } else if (segmentScope == Defines.STATE_FBF_RETURN) {
            for (FlightLegModel legModel : tripModel.getFlightSegments()
                    .get(tripModel.getFlightSegments().size() - 1).getFlightLegs()) {
                airlineMap.put(legModel.getAirline().getAirlineCode().trim(),
                               legModel.getAirline().getAirlineCode().trim());
            }
        } else {
            for (FlightSegmentModel segmentModel : tripModel.getFlightSegments()) {
                for (FlightLegModel legModel : segmentModel.getFlightLegs()) {
                    airlineMap.put(legModel.getAirline().getAirlineCode().trim(),
                                   legModel.getAirline().getAirlineCode().trim());
                }
            }
        }

        // Example: codes "AB" and "AB " trim to one key, so the trip counts as single-carrier;
        // codes "AB" and "CD" give size 2 and a combination entry.
        if (airlineMap.size() > 1) {
            newAirline = false;
        } else {
            newAirline = true;
        }

        // The entry is named after the airline of the first leg of the first segment in scope.
        // Entries are matched by trimmed name, so two codes with the same name share one
        // entry.
        FlightAirlineModel airline = tripModel.getFlightSegments()
                .get(segmentScope == Defines.STATE_FBF_RETURN ? tripModel.getFlightSegments().size() - 1 : 0)
                .getFlightLegs().get(0)
                .getAirline();

        if (newAirline) {
            for (FlightFilterItemModel model : airlineItems) {
                if (model.getTitleText().equals(airline.getName().trim())) {
                    // Prices are floored before comparing, so totals 199.99 and then 199.10 both
                    // count as 199, and the second trip does not replace the first.
                    if ((int) Math.floor(tripModel.getTotalPrice()) < model.getPrice()) {
                        model.setPrice((int) Math.floor(tripModel.getTotalPrice()));
                    }
                    itemFound = true;
                    break;
                }
            }
            if (!itemFound) {
                FlightFilterItemModel itemModel = new FlightFilterItemModel();
                itemModel.setPrice((int) Math.floor(tripModel.getTotalPrice()));
                itemModel.setTitleText(airline.getName().trim());
                itemModel.setSubTitleText(airline.getAirlineCode().trim());
                itemModel.setCurrency(tripModel.getCurrencyCode());
                airlineItems.add(itemModel);
            }
        } else {
            // Matching is by title text, so an airline whose trimmed name was exactly
            // AIRLINE_COMBINATIONS would share this entry with the multi-carrier trips.
            for (FlightFilterItemModel model : airlineItems) {
                if (model.getTitleText().equals("AIRLINE_COMBINATIONS")) {
                    if ((int) Math.floor(tripModel.getTotalPrice()) < model.getPrice()) {
                        model.setPrice((int) Math.floor(tripModel.getTotalPrice()));
                    }
                    itemFound = true;
                    break;
                }

            }
            if (!itemFound) {
                FlightFilterItemModel itemModel = new FlightFilterItemModel();
                itemModel.setPrice((int) Math.floor(tripModel.getTotalPrice()));
                itemModel.setTitleText("AIRLINE_COMBINATIONS");
                itemModel.setSubTitleText("AIRLINE_COMBINATIONS");
                itemModel.setCurrency(tripModel.getCurrencyCode());
                airlineItems.add(itemModel);
            }
        }
    }

    /**
     * Keeps a (min, max) pair of segment total minutes per segment index. The first trip seeds the
     * map: key 0 for departure scope, that trip's last index for return scope, or keys 0 to n-1
     * otherwise. Later trips only widen the pairs. Lookups use the current trip's indices, so
     * later trips need the first trip's last index in return scope and at least its segment count
     * in the all-segment scope, or a lookup finds nothing.
     */
    public final void updateTripDuration(FlightTripModel tripModel) {
        if (tripDurationRanges.size() == 0) {

            if (segmentScope == Defines.STATE_FBF_DEPARTURE) {
                tripDurationRanges.put(0, new Pair<>(tripModel.getFlightSegments().get(0)
                                                             .getTotalTimeInMinutes(),
                                                     tripModel.getFlightSegments().get(0)
                                                             .getTotalTimeInMinutes()));
            } else if (segmentScope == Defines.STATE_FBF_RETURN) {
                int lastIndex = tripModel.getFlightSegments().size() - 1;
                tripDurationRanges.put(lastIndex,
                                       new Pair<>(tripModel.getFlightSegments().get(lastIndex)
                                                          .getTotalTimeInMinutes(),
                                                  tripModel.getFlightSegments().get(lastIndex)
                                                          .getTotalTimeInMinutes()));
            } else {
                for (int i = 0; i < tripModel.getFlightSegments().size(); i++) {
                    tripDurationRanges.put(i, new Pair<>(tripModel.getFlightSegments().get(i)
                                                                 .getTotalTimeInMinutes(),
                                                         tripModel.getFlightSegments().get(i)
                                                                 .getTotalTimeInMinutes()));
                }
            }
        } else {
            if (segmentScope == Defines.STATE_FBF_DEPARTURE) {
                if (tripModel.getFlightSegments().get(0).getTotalTimeInMinutes() <
                        tripDurationRanges.get(0).first) {
                    // Pair fields are final, so widening builds a new Pair that keeps the
                    // untouched bound and replaces the map entry; stored (240,300) and a
                    // 420-minute segment become (240,420).
                    Pair<Integer, Integer> tempPair = new Pair<>(tripModel.getFlightSegments()
                                                                         .get(0)
                                                                         .getTotalTimeInMinutes(),
                                                                 tripDurationRanges.get(0).second);
                    tripDurationRanges.put(0, tempPair);
                } else if (tripModel.getFlightSegments().get(0).getTotalTimeInMinutes()
                        > tripDurationRanges.get(0).second) {
                    Pair<Integer, Integer> tempPair = new Pair<>(tripDurationRanges.get(0).first,
                                                                 tripModel.getFlightSegments()
                                                                         .get(0)
                                                                         .getTotalTimeInMinutes());
                    tripDurationRanges.put(0, tempPair);
                }
            } else if (segmentScope == Defines.STATE_FBF_RETURN) {
                int lastIndex = tripModel.getFlightSegments().size() - 1;
                if (tripModel.getFlightSegments().get(lastIndex).getTotalTimeInMinutes() <
                        tripDurationRanges.get(lastIndex).first) {
                    Pair<Integer, Integer> tempPair = new Pair<>(tripModel.getFlightSegments()
                                                                         .get(lastIndex)
                                                                         .getTotalTimeInMinutes(),
                                                                 tripDurationRanges.get(lastIndex).second);
                    tripDurationRanges.put(lastIndex, tempPair);
                } else if (tripModel.getFlightSegments().get(lastIndex).getTotalTimeInMinutes()
                        > tripDurationRanges.get(lastIndex).second) {
                    Pair<Integer, Integer> tempPair = new Pair<>(tripDurationRanges.get(lastIndex).first,
                                                                 tripModel.getFlightSegments()
                                                                         .get(lastIndex)
                                                                         .getTotalTimeInMinutes());
                    tripDurationRanges.put(lastIndex, tempPair);
                }
            } else {
                // Bounded by the map size recorded from the first trip rather than by this trip's
                // segment list, so any extra segments on a later trip are not measured.
                for (int i = 0; i < tripDurationRanges.size(); i++) {
                    if (tripModel.getFlightSegments().get(i).getTotalTimeInMinutes()
                            < tripDurationRanges.get(i).first) {
                        Pair<Integer, Integer> tempPair = new Pair<>(tripModel.getFlightSegments()
                                                                             .get(i)
                                                                             .getTotalTimeInMinutes(),
                                                                     tripDurationRanges.get(i).second);
                        tripDurationRanges.put(i, tempPair);
                    } else if (tripModel.getFlightSegments().get(i).getTotalTimeInMinutes()
                            > tripDurationRanges.get(i).second) {
                        Pair<Integer, Integer> tempPair = new Pair<>(tripDurationRanges.get(i).first,
                                                                     tripModel.getFlightSegments()
                                                                             .get(i)
                                                                             .getTotalTimeInMinutes());
                        tripDurationRanges.put(i, tempPair);
                    }
                }
            }
        }
    }

    /**
     * Mirrors updateTripDuration but measures the sum of layover minutes inside each in-scope
     * segment, using 0 for a segment whose layover list is null or empty. Example: layovers of 45
     * and 70 minutes give 115; a nonstop segment seen later pulls that index's minimum down to 0
     * and keeps its maximum. Keys again come from the first trip, so the same segment-count
     * requirements apply.
     */
    public final void updateLayoverDuration(FlightTripModel tripModel) {
        if (layoverDurationRanges.size() == 0) {
            if (segmentScope == Defines.STATE_FBF_DEPARTURE) {
                if (Objects.listNotNullOrEmpty(
                        tripModel.getFlightSegments().get(0).getFlightLayovers())) {
                    int duration = 0;
                    for (FlightLayoverModel layOverModel : tripModel.getFlightSegments().get(0)
                            .getFlightLayovers()) {
                        duration += layOverModel.getDurationInMinutes();
                    }
                    layoverDurationRanges.put(0, new Pair<>(duration, duration));
                } else {
                    layoverDurationRanges.put(0, new Pair<>(0, 0));
                }
            } else if (segmentScope == Defines.STATE_FBF_RETURN) {
                int lastIndex = tripModel.getFlightSegments().size() - 1;
                if (Objects.listNotNullOrEmpty(
                        tripModel.getFlightSegments().get(lastIndex).getFlightLayovers())) {
                    int duration = 0;
                    for (FlightLayoverModel layOverModel : tripModel.getFlightSegments()
                            .get(lastIndex)
                            .getFlightLayovers()) {
                        duration += layOverModel.getDurationInMinutes();
                    }
                    layoverDurationRanges.put(lastIndex, new Pair<>(duration, duration));
                } else {
                    layoverDurationRanges.put(lastIndex, new Pair<>(0, 0));
                }
            } else {
                for (int i = 0; i < tripModel.getFlightSegments().size(); i++) {
                    if (Objects.listNotNullOrEmpty(
                            tripModel.getFlightSegments().get(i).getFlightLayovers())) {
                        int duration = 0;
                        for (FlightLayoverModel layOverModel : tripModel.getFlightSegments().get(i)
                                .getFlightLayovers()) {
                            duration += layOverModel.getDurationInMinutes();
                        }
                        layoverDurationRanges.put(i, new Pair<>(duration, duration));
                    } else {
                        layoverDurationRanges.put(i, new Pair<>(0, 0));
                    }
                }
            }
        } else {
            if (segmentScope == Defines.STATE_FBF_DEPARTURE) {
                if (Objects.listNotNullOrEmpty(
                        tripModel.getFlightSegments().get(0).getFlightLayovers())) {
                    int duration = 0;
                    for (FlightLayoverModel layOverModel : tripModel.getFlightSegments().get(0)
                            .getFlightLayovers()) {
                        duration += layOverModel.getDurationInMinutes();
                    }
                    if (duration < layoverDurationRanges.get(0).first) {
                        layoverDurationRanges.put(0,
                                                  new Pair<>(duration, layoverDurationRanges.get(0).second));
                    } else if (duration > layoverDurationRanges.get(0).second) {
                        layoverDurationRanges.put(0,
                                                  new Pair<>(layoverDurationRanges.get(0).first, duration));
                    }
                } else {
                    // A segment without layovers counts as 0 minutes, which can only lower the
                    // minimum, never raise the maximum, so only the lower bound is checked.
                    if (layoverDurationRanges.get(0).first > 0) {
                        layoverDurationRanges.put(0, new Pair<>(0, layoverDurationRanges.get(0).second));
                    }
                }
            } else if (segmentScope == Defines.STATE_FBF_RETURN) {
                int lastIndex = tripModel.getFlightSegments().size() - 1;
                if (Objects.listNotNullOrEmpty(
                        tripModel.getFlightSegments().get(lastIndex).getFlightLayovers())) {
                    int duration = 0;
                    for (FlightLayoverModel layOverModel : tripModel.getFlightSegments()
                            .get(lastIndex)
                            .getFlightLayovers()) {
                        duration += layOverModel.getDurationInMinutes();
                    }
                    if (duration < layoverDurationRanges.get(lastIndex).first) {
                        layoverDurationRanges.put(lastIndex,
                                                  new Pair<>(duration,
                                                             layoverDurationRanges.get(lastIndex).second));
                    } else if (duration > layoverDurationRanges.get(lastIndex).second) {
                        layoverDurationRanges.put(lastIndex, new Pair<>(layoverDurationRanges
                                                                                .get(lastIndex).first,
                                                                        duration));
                    }
                } else {
                    if (layoverDurationRanges.get(lastIndex).first > 0) {
                        layoverDurationRanges.put(lastIndex,
                                                  new Pair<>(0, layoverDurationRanges.get(lastIndex).second));
                    }
                }
            } else {
                // Walks the segment indices recorded from the first trip, as in the trip-duration
                // pass, and recomputes each segment's layover sum before comparing.
                for (int i = 0; i < layoverDurationRanges.size(); i++) {
                    if (Objects.listNotNullOrEmpty(tripModel.getFlightSegments().get(i).getFlightLayovers())) {
                        int duration = 0;
                        for (FlightLayoverModel layOverModel : tripModel.getFlightSegments().get(i).getFlightLayovers()) {
                            duration += layOverModel.getDurationInMinutes();
                        }
                        if (duration < layoverDurationRanges.get(i).first) {
                            layoverDurationRanges.put(i, new Pair<>(duration, layoverDurationRanges.get(i).second));
                        } else if (duration > layoverDurationRanges.get(i).second) {
                            layoverDurationRanges.put(i, new Pair<>(layoverDurationRanges.get(i).first, duration));
                        }
                    } else {
                        if (layoverDurationRanges.get(i).first > 0) {
                            layoverDurationRanges.put(i, new Pair<>(0, layoverDurationRanges.get(i).second));
                        }
                    }
                }
            }
        }
    }

    /**
     * Routes each in-scope segment to updateCityAirports; in the all-segment scope a two-segment
     * trip contributes both endpoints of each segment, so one airport may be touched twice with
     * the same price.
     */
    public final void updateCityFilters(FlightTripModel _tripModel) {

        if (segmentScope == Defines.STATE_FBF_DEPARTURE) {
            updateCityAirports(_tripModel, _tripModel.getFlightSegments().get(0));
        } else if (segmentScope == Defines.STATE_FBF_RETURN) {
            int lastIndex = _tripModel.getFlightSegments().size() - 1;
            updateCityAirports(_tripModel, _tripModel.getFlightSegments().get(lastIndex));
        } else {
            for (FlightSegmentModel _segmentModel : _tripModel.getFlightSegments()) {
                updateCityAirports(_tripModel, _segmentModel);
            }
        }
    }

    /**
     * Same scope routing as updateCityFilters, feeding each in-scope segment's layovers into
     * updateLayoverAirports.
     */
    public final void updateLayoverFilters(FlightTripModel _tripModel) {
        if (segmentScope == Defines.STATE_FBF_DEPARTURE) {
            updateLayoverAirports(_tripModel, _tripModel.getFlightSegments().get(0));
        } else if (segmentScope == Defines.STATE_FBF_RETURN) {
            int lastIndex = _tripModel.getFlightSegments().size() - 1;
            updateLayoverAirports(_tripModel, _tripModel.getFlightSegments().get(lastIndex));
        } else {
            for (FlightSegmentModel _segmentModel : _tripModel.getFlightSegments()) {
                updateLayoverAirports(_tripModel, _segmentModel);
            }
        }
    }

    /**
     * Classifies each in-scope leg's cabin label by lowercase substring, checked in the order
     * economy, business, first, so a label containing both economy and business counts as economy.
     * Within one trip the map holds one label per category, and the last matching leg's trimmed
     * label wins. Labels the Objects helper reports as null or empty, and labels containing none
     * of the three words, are skipped.
     */
    public final void updateServiceClassPrice(FlightTripModel tripModel) {
        HashMap<String, String> serviceClassMap = new HashMap<>();
        if (segmentScope == Defines.STATE_FBF_DEPARTURE) {
            for (FlightLegModel _legModel : tripModel.getFlightSegments().get(0).getFlightLegs()) {
                if (!Objects.stringIsNullOrEmpty(_legModel.getFlightClass())) {
                    if (_legModel.getFlightClass().toLowerCase().contains("economy")) {
                        serviceClassMap.put("economy",
                                            _legModel.getFlightClass().trim());
                    } else if (_legModel.getFlightClass().toLowerCase()
                            .contains("business")) {
                        serviceClassMap.put("business",
                                            _legModel.getFlightClass().trim());
                    } else if (_legModel.getFlightClass().toLowerCase()
                            .contains("first")) {
                        serviceClassMap.put("first",
                                            _legModel.getFlightClass().trim());
                    }
                }
            }
        } else if (segmentScope == Defines.STATE_FBF_RETURN) {
            int lastIndex = tripModel.getFlightSegments().size() - 1;
            for (FlightLegModel _legModel : tripModel.getFlightSegments()
                    .get(lastIndex).getFlightLegs()) {
                if (!Objects.stringIsNullOrEmpty(_legModel.getFlightClass())) {
                    if (_legModel.getFlightClass().toLowerCase().contains("economy")) {
                        serviceClassMap.put("economy",
                                            _legModel.getFlightClass().trim());
                    } else if (_legModel.getFlightClass().toLowerCase()
                            .contains("business")) {
                        serviceClassMap.put("business",
                                            _legModel.getFlightClass().trim());
                    } else if (_legModel.getFlightClass().toLowerCase()
                            .contains("first")) {
                        serviceClassMap.put("first",
                                            _legModel.getFlightClass().trim());
                    }
                }
            }
        } else {
            for (FlightSegmentModel _segmentModel : tripModel.getFlightSegments()) {
                for (FlightLegModel _legModel : _segmentModel.getFlightLegs()) {
                    if (!Objects.stringIsNullOrEmpty(_legModel.getFlightClass())) {
                        if (_legModel.getFlightClass().toLowerCase().contains("economy")) {
                            serviceClassMap.put("economy",
                                                _legModel.getFlightClass().trim());
                        } else if (_legModel.getFlightClass().toLowerCase()
                                .contains("business")) {
                            serviceClassMap.put("business",
                                                _legModel.getFlightClass().trim());
                        } else if (_legModel.getFlightClass().toLowerCase()
                                .contains("first")) {
                            serviceClassMap.put("first",
                                                _legModel.getFlightClass().trim());
                        }
                    }
                }
            }
        }

        // With one category, the trip's price goes to that label. With several, the trip counts
        // once, under economy if present, else business, else first. A stored price is replaced
        // when the unfloored total is strictly below it: 150.5 against a stored 151 stores 150,
        // while 150.5 against a stored 150 leaves it.
        if (Objects.mapNotNullOrEmpty(serviceClassMap)) {
            if (serviceClassMap.size() == 1) {
                // The key taken here is the map value, the trimmed label text, so legs labelled
                // "Economy" in one trip and "Premium Economy" in another end up as separate
                // serviceClassPrices entries.
                String key = serviceClassMap.entrySet().iterator().next().getValue();
                if (serviceClassPrices.get(key) == null
                        || tripModel.getTotalPrice() < serviceClassPrices
                        .get(key)) {
                    serviceClassPrices.put(key, (int) Math.floor(tripModel.getTotalPrice()));
                }
            } else if (serviceClassMap.size() > 1) {
                if (serviceClassMap.containsKey("economy")) {
                    if (serviceClassPrices.get(serviceClassMap.get("economy")) == null
                            || tripModel.getTotalPrice() < serviceClassPrices
                            .get(serviceClassMap.get("economy"))) {
                        serviceClassPrices.put(serviceClassMap.get("economy"),
                                               (int) Math.floor(tripModel.getTotalPrice()));
                    }
                } else if (serviceClassMap.containsKey("business")) {
                    if (serviceClassPrices.get(serviceClassMap.get("business")) == null
                            || tripModel.getTotalPrice() < serviceClassPrices
                            .get(serviceClassMap.get("business"))) {
                        serviceClassPrices.put(serviceClassMap.get("business"),
                                               (int) Math.floor(tripModel.getTotalPrice()));
                    }
                } else if (serviceClassMap.containsKey("first")) {
                    if (serviceClassPrices.get(serviceClassMap.get("first")) == null
                            || tripModel.getTotalPrice() < serviceClassPrices
                            .get(serviceClassMap.get("first"))) {
                        serviceClassPrices.put(serviceClassMap.get("first"),
                                               (int) Math.floor(tripModel.getTotalPrice()));
                    }
                }
            }

        }
    }

    /**
     * Adds a segment's departure and arrival airports to the lists of their cities. City names are
     * trimmed and come from the first leg's departure airport and the last leg's arrival airport,
     * while airport codes come from the segment itself. An airport already listed only has its
     * price lowered to the trip's floored total when that is cheaper. A new airport is appended as
     * selected, with the trip's currency and the airport name as subtitle.
     */
    public final void updateCityAirports(FlightTripModel _tripModel, FlightSegmentModel _segmentModel) {

        String departureCityName = _segmentModel.getFlightLegs().get(0).getDepartureAirport()
                .getCity().trim();
        String arrivalCityName = _segmentModel
                .getFlightLegs().get(_segmentModel.getFlightLegs().size() - 1)
                .getArrivalAirport().getCity().trim();
        String departureAirportCode = _segmentModel.getDepartureAirportCode().trim();
        String arrivalAirportCode = _segmentModel.getArrivalAirportCode().trim();

        if (airportItemsByCity.containsKey(departureCityName)) {
            ArrayList<FlightFilterItemModel> fitItems = airportItemsByCity
                    .get(departureCityName);
            // The append happens only when the scan reaches the last item without a code match,
            // and the loop breaks right after adding, so the grown list is not revisited. The list
            // is never empty, because a city key is only created together with one item.
            for (int i = 0; i < fitItems.size(); i++) {
                FlightFilterItemModel fit = fitItems.get(i);
                if (fit.getTitleText().equals(departureAirportCode)) {
                    if ((int) Math.floor(_tripModel.getTotalPrice()) < fit
                            .getPrice()) {
                        fit.setPrice((int) Math.floor(_tripModel.getTotalPrice()));
                    }
                    break;
                } else if (i == fitItems.size()  - 1 &&
                            !fit.getTitleText().equals(departureAirportCode)) {
                    FlightFilterItemModel itemModel = new FlightFilterItemModel();
                    itemModel.setIsSelected(true);
                    itemModel
                            .setPrice((int) Math.floor(_tripModel.getTotalPrice()));
                    itemModel.setCurrency(_tripModel.getCurrencyCode().trim());
                    itemModel
                            .setTitleText(_segmentModel.getDepartureAirportCode().trim());
                    itemModel.setSubTitleText(_segmentModel.getFlightLegs().get(0)
                                                      .getDepartureAirport().getName().trim());
                    fitItems.add(itemModel);
                    break;
                }
            }
        } else {
            // First airport for this city: a fresh one-item list becomes the city's entry, so two
            // airports in one city, say codes P1 and P2, end up side by side here.
            FlightFilterItemModel itemModel = new FlightFilterItemModel();
            itemModel.setIsSelected(true);
            itemModel.setPrice((int) Math.floor(_tripModel.getTotalPrice()));
            itemModel.setCurrency(_tripModel.getCurrencyCode().trim());
            itemModel.setTitleText(_segmentModel.getDepartureAirportCode().trim());
            itemModel.setSubTitleText(
                    _segmentModel.getFlightLegs().get(0).getDepartureAirport().getName()
                            .trim());
            ArrayList<FlightFilterItemModel> fltrItems = new ArrayList<>();
            fltrItems.add(itemModel);
            airportItemsByCity.put(departureCityName, fltrItems);
        }

        // Arrival side repeats the departure logic; when both ends lie in the same city they share
        // one list, so the arrival airport can match or follow the departure entry added just
        // above.
        if (airportItemsByCity.containsKey(arrivalCityName)) {
            ArrayList<FlightFilterItemModel> fitItems = airportItemsByCity
                    .get(arrivalCityName);
            for (int i = 0; i < fitItems.size(); i++) {
                FlightFilterItemModel fit = fitItems.get(i);
                if (fit.getTitleText().equals(arrivalAirportCode)) {
                    if ((int) Math.floor(_tripModel.getTotalPrice()) < fit
                            .getPrice()) {
                        fit.setPrice((int) Math.floor(_tripModel.getTotalPrice()));
                    }
                    break;
                } else if (i == fitItems.size() - 1 &&
                            !fit.getTitleText().equals(arrivalAirportCode)) {
                    FlightFilterItemModel itemModel = new FlightFilterItemModel();
                    itemModel.setIsSelected(true);
                    itemModel
                            .setPrice((int) Math.floor(_tripModel.getTotalPrice()));
                    itemModel.setCurrency(_tripModel.getCurrencyCode().trim());
                    itemModel.setTitleText(_segmentModel.getArrivalAirportCode().trim());
                    itemModel.setSubTitleText(_segmentModel.getFlightLegs()
                                                      .get(_segmentModel.getFlightLegs().size() - 1)
                                                      .getArrivalAirport().getName().trim());
                    fitItems.add(itemModel);
                    break;
                }
            }
        } else {
            FlightFilterItemModel itemModel = new FlightFilterItemModel();
            itemModel.setIsSelected(true);
            itemModel.setPrice((int) Math.floor(_tripModel.getTotalPrice()));
            itemModel.setCurrency(_tripModel.getCurrencyCode().trim());
            itemModel.setTitleText(_segmentModel.getArrivalAirportCode().trim());
            itemModel.setSubTitleText(_segmentModel.getFlightLegs()
                                              .get(_segmentModel.getFlightLegs().size() - 1)
                                              .getArrivalAirport().getName().trim());
            ArrayList<FlightFilterItemModel> fltrItems = new ArrayList<>();
            fltrItems.add(itemModel);
            airportItemsByCity.put(arrivalCityName, fltrItems);
        }
    }

    /**
     * For each layover in the segment, creates a selected entry keyed and titled by the layover
     * airport code, or lowers the stored floored price when this trip is cheaper. A null lookup is
     * the not-yet-seen test, so an airport repeated within one segment or across trips keeps one
     * entry. A segment whose layover list is null or empty adds nothing.
     */
    public final void updateLayoverAirports(FlightTripModel tripModel, FlightSegmentModel segmentModel) {
        if (Objects.listNotNullOrEmpty(segmentModel.getFlightLayovers())) {
            for (int i = 0; i < segmentModel.getFlightLayovers().size(); i++) {
                if (layoverAirportItems
                        .get(segmentModel.getFlightLayovers().get(i).getLayoverAirport()
                                     .getCode()) == null) {
                    FlightFilterItemModel itemModel = new FlightFilterItemModel();
                    itemModel.setIsSelected(true);
                    itemModel.setPrice((int) Math.floor(tripModel.getTotalPrice()));
                    itemModel.setCurrency(tripModel.getCurrencyCode());
                    itemModel.setTitleText(segmentModel.getFlightLayovers().get(i)
                                                   .getLayoverAirport().getCode());
                    itemModel.setSubTitleText(segmentModel.getFlightLayovers().get(i)
                                                      .getLayoverAirport().getName());
                    layoverAirportItems.put(
                            segmentModel.getFlightLayovers().get(i).getLayoverAirport().getCode(),
                            itemModel);
                } else {
                    if ((int) Math.floor(tripModel.getTotalPrice()) < layoverAirportItems
                            .get(segmentModel.getFlightLayovers().get(i).getLayoverAirport()
                                         .getCode()).getPrice()) {
                        layoverAirportItems
                                .get(segmentModel.getFlightLayovers().get(i).getLayoverAirport()
                                             .getCode()).setPrice((int) Math
                                                                          .floor(tripModel.getTotalPrice()));
                    }
                }
            }
        }
    }

    /**
     * Strips the listed punctuation from both titles and compares the rest with String.compareTo,
     * which orders by character code, so uppercase letters sort before lowercase and spaces are
     * kept. Example: "A-Air" against "AB" compares "AAir" with "AB" and sorts first. The
     * combination entry compares as AIRLINECOMBINATIONS because the underscore is stripped.
     */
    public static int compareByNameAtoZ(FlightFilterItemModel o1, FlightFilterItemModel o2) {
        return o1.getTitleText().replaceAll("[\"*!@#$%&()_={}|':;?></+-]", "")
                .compareTo(o2.getTitleText().replaceAll("[\"*!@#$%&()_={}|':;?></+-]", ""));
    }

    /**
     * Comparator wrapper around compareByNameAtoZ, so Collections.sort in doInBackground can order
     * the airline entries with the same punctuation-blind rule.
     */
    public static class FlightAtoZComparator implements Comparator<FlightFilterItemModel> {
        @Override
        public int compare(FlightFilterItemModel o1, FlightFilterItemModel o2) {
            return compareByNameAtoZ(o1, o2);
        }
    }
}
