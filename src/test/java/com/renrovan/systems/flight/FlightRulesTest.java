/*
 * Exercises the flight rules through the app's own entry points: deep-link parsing into a post
 * model, passenger counters on the passenger screen, a parcel round trip, search form validity,
 * and the sorting, filtering and row binding of results from a search that a deep link starts. The
 * search results live in the FlightsDataHolder singleton, and the test reads and copies them from
 * there. All three filter checks share one filter model that is changed between calls, so each
 * check also carries the settings made before it. Timing and launching go through the base class
 * helpers launch, await and app.
 */
package com.renrovan.systems.flight;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.widget.FrameLayout;

import com.garvidor.lmtcore.model.common.BaseLocationModel;
import com.garvidor.lmtcore.model.flight.FlightFilterItemModel;
import com.garvidor.lmtcore.model.flight.FlightPassengersModel;
import com.garvidor.lmtcore.model.flight.FlightTripModel;
import com.garvidor.lmtcore.model.flight.FlightsSearchFilterModel;
import com.garvidor.lmtcore.routine.flight.FlightFilterRoutine;
import com.renrovan.systems.AppTestBase;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.deeplinks.FlightDLHelper;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.flight.FlightSearchParamsModel;
import com.renrovan.systems.model.flight.FlightSorter;
import com.renrovan.systems.model.flight.FlightTrip;
import com.renrovan.systems.model.flight.FlightsDataHolder;
import com.renrovan.systems.ui.activities.flight.FlightPassengerActivity;
import com.renrovan.systems.ui.activities.flight.FlightResultsActivity;
import com.renrovan.systems.ui.activities.flight.FlightSearchActivity;
import com.renrovan.systems.ui.views.flight.FlightSearchResultsRecyclerAdapter;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The rules the flight jobs rest on. */
public class FlightRulesTest extends AppTestBase {

    /**
     * The date twenty days after today, as LocalDate's ISO yyyy-MM-dd text, so that it is always
     * in the future and never gets moved to today the way a past date does.
     */
    static final String OUT = LocalDate.now().plusDays(20).toString();

    /**
     * Wraps the query in a VIEW intent on the flight search-results path and casts what the
     * factory returns, so a query that the factory maps to another helper type fails here with a
     * ClassCastException.
     */
    static FlightDLHelper link(String query) {
        return (FlightDLHelper) DeepLinkFactory.deepLink(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost:8443/site/flights/search-results?" + query)));
    }

    @Test
    public void deepLinkParsing() {
        // Trace: of the three segment entries, "x_bad" is dropped, leaving two. The 2001 date is
        // in the past. In "5,,x,8", only 5 and 8 count as ages, giving 2 children. The total is
        // then 2 adults + 2 children + 1 infant = 5.
        FlightDLHelper link = link("segments=1_JFK_CDG_2001-01-01,x_bad,2_CDG_JFK_" + OUT + "&adults=2&children=5,,x,8&infants=1&classFilter=1");
        assertTrue(link.isValid());
        assertEquals(2, link.getPostModel().getSegments().size());
        assertEquals(LocalDate.now().toString(), link.getPostModel().getSegments().get(0).getDepartureDate()); // past dates point to today
        assertEquals(2, link.getPostModel().getPassengers().getChildren());
        assertEquals(5, link.getPostModel().getPassengers().getTotal());
        // A link with no segments, or with no adults, is not valid.
        assertFalse(link("adults=1").isValid());
        assertFalse(link("segments=1_JFK_CDG_" + OUT).isValid());
        // one segment is a one-way trip on its date
        FlightSearchParamsModel oneWay = new FlightSearchParamsModel().fromPostModel(link("segments=1_JFK_CDG_" + OUT + "&adults=1").getPostModel());
        assertFalse(oneWay.isRoundTrip());
        // The from-date is formatted back with OUT's pattern so the two strings can be compared.
        assertEquals(OUT, new java.text.SimpleDateFormat("yyyy-MM-dd").format(oneWay.getTime().getFromDate().getTime()));
    }

    @Test
    public void passengerLimits() {
        FlightPassengersModel one = new FlightPassengersModel();
        one.setAdults(1);
        FlightPassengerActivity screen = launch(new Intent(app, FlightPassengerActivity.class).putExtra("MODEL", one));
        // Starting from 1 adult, eight plus clicks stop at the cap of 6.
        for (int i = 0; i < 8; i++) screen.adultsView.findViewById(R.id.plus).performClick();
        assertEquals(6, screen.adultsView.getCurrentCount()); // up to 6
        // Four minus clicks leave 2 adults, so four plus clicks on infants stop at 2; adding one
        // senior then allows a third infant.
        for (int i = 0; i < 4; i++) screen.adultsView.findViewById(R.id.minus).performClick();
        for (int i = 0; i < 4; i++) screen.infantsView.findViewById(R.id.plus).performClick();
        assertEquals(2, screen.infantsView.getCurrentCount()); // one infant per adult or senior
        screen.seniorView.findViewById(R.id.plus).performClick();
        screen.infantsView.findViewById(R.id.plus).performClick();
        assertEquals(3, screen.infantsView.getCurrentCount());
        // no adult or senior: children and infants are locked at 0 and OK is off
        for (int i = 0; i < 2; i++) screen.adultsView.findViewById(R.id.minus).performClick();
        screen.seniorView.findViewById(R.id.minus).performClick();
        assertEquals(0, screen.infantsView.getCurrentCount());
        assertFalse(screen.okayButton.isEnabled());
        // children counted before all their ages are chosen still come back from a parcel
        FlightPassengersModel kids = new FlightPassengersModel();
        kids.setChildren(2);
        kids.setChildrenAges(new ArrayList<>(List.of(5)));
        // The parcel is rewound to position 0 before it is read, and recycled afterwards.
        Parcel parcel = Parcel.obtain();
        kids.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // There are two children but only one age, and that one age must survive the round trip.
        assertEquals(List.of(5), FlightPassengersModel.CREATOR.createFromParcel(parcel).getChildrenAges());
        parcel.recycle();
    }

    @Test
    public void searchFormChecks() {
        FlightSearchActivity search = launch(new Intent(app, FlightSearchActivity.class));
        BaseLocationModel jfk = new BaseLocationModel(), cdg = new BaseLocationModel();
        jfk.setId("JFK");
        cdg.setId("CDG");
        // Index 0 and index 1 get the same airport; validity is read after
        // updateUiParameterChange.
        search.applyLocation(0, jfk);
        search.applyLocation(1, jfk);
        search.updateUiParameterChange();
        assertFalse(search.searchContentView.isSearchValid()); // the same airport twice
        search.applyLocation(1, cdg);
        search.updateUiParameterChange();
        assertTrue(search.searchContentView.isSearchValid());
        // A fresh passenger model has nobody set, so the search is expected to be invalid.
        search.applyPassengers(new FlightPassengersModel());
        assertFalse(search.searchContentView.isSearchValid()); // no passenger
    }

    @Test
    public void sortAndFilterRules() {
        // one way JFK-CDG: SK22 nonstop 520, AB101 via LHR 410
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost:8443/site/flights/search-results?segments=1_JFK_CDG_" + OUT + "&adults=1"));
        // Setting the class name sends the deep-link intent straight to the results screen, and
        // that screen runs the search.
        link.setClassName(app, FlightResultsActivity.class.getName());
        FlightResultsActivity results = launch(link);
        // await polls and gets null until the holder has both trips; the copy lets sorting reorder
        // the trips without touching the holder's own list.
        List<FlightTrip> trips = new ArrayList<>(await(() -> FlightsDataHolder.getInstance().getOriginalSearchTrips().size() == 2 ? FlightsDataHolder.getInstance().getOriginalSearchTrips() : null));
        // By price the one-stop 410 trip comes first; by duration and by stops the nonstop 520
        // trip comes first.
        FlightSorter.runtimeSort(trips, "PRICE", FlightSorter.FlightSort.departureSegment);
        assertEquals(410.0, trips.get(0).getTotalPrice(), 0.01);
        FlightSorter.runtimeSort(trips, "DURATION", FlightSorter.FlightSort.departureSegment);
        assertEquals(520.0, trips.get(0).getTotalPrice(), 0.01);
        FlightSorter.runtimeSort(trips, "STOPS", FlightSorter.FlightSort.departureSegment);
        assertEquals(520.0, trips.get(0).getTotalPrice(), 0.01);
        // a repeated search marks its shortest trip once
        FlightsDataHolder.getInstance().updateSortLists(trips);
        FlightsDataHolder.getInstance().updateSortLists(trips);
        assertEquals(List.of(trips.get(0).getUniqueIdentifier()), FlightsDataHolder.getInstance().getShortestList());

        FlightsSearchFilterModel filter = new FlightsSearchFilterModel();
        ArrayList<Object> inputs = new ArrayList<>();
        inputs.add(new ArrayList<FlightTripModel>(trips));
        inputs.add(filter);
        // The inputs go in as trip list, then filter; the filter methods are called directly on
        // copies of the list.
        FlightFilterRoutine routine = new FlightFilterRoutine(results.getRoutineManager(), null, inputs, 1);
        // With non-stop off, the nonstop 520 trip is removed, so 410 is first.
        filter.setIsNonStop(false); // stops
        assertEquals(410.0, kept(routine, trips, "stops").get(0).getTotalPrice(), 0.01);
        filter.setIsNonStop(true);
        // With non-stop back on and a 450-minute cap, the longer trip through LHR goes and 520
        // stays.
        filter.setMaxTripDurationInMinutes(0, 450); // trip duration
        assertEquals(520.0, kept(routine, trips, "duration").get(0).getTotalPrice(), 0.01);
        FlightFilterItemModel skyline = new FlightFilterItemModel(); // airlines: Skyline Air off
        skyline.setTitleText("Skyline Air");
        skyline.setSubTitleText("SK");
        skyline.setIsSelected(false);
        filter.getAirlines().add(skyline);
        // The duration cap still holds, and the airline line switched off removes the remaining
        // trip, which leaves none.
        assertEquals(0, kept(routine, trips, "airlines").size());

        // a round-trip list in its default flight-by-flight mode binds its one-way rows
        FlightSearchResultsRecyclerAdapter adapter = new FlightSearchResultsRecyclerAdapter(trips, results, true);
        // View type 1 yields a OneWayViewHolder, as the cast requires.
        FlightSearchResultsRecyclerAdapter.OneWayViewHolder row = (FlightSearchResultsRecyclerAdapter.OneWayViewHolder) adapter.onCreateViewHolder(new FrameLayout(results), 1);
        adapter.onBindViewHolder(row, 1);
        assertEquals("JFK", row.firstStartLegText.getText().toString());
    }

    /**
     * Copies the trips on each call, because the filter methods change the list they are given.
     * "duration" also applies the stops filter, and any other rule applies the duration filter,
     * then the airline filter, all reading the one shared filter model.
     */
    static ArrayList<FlightTripModel> kept(FlightFilterRoutine routine, List<FlightTrip> trips, String rule) {
        ArrayList<FlightTripModel> list = new ArrayList<>(trips);
        switch (rule) {
            case "stops": routine.filterByStops(list); break;
            case "duration": routine.filterByDuration(list); routine.filterByStops(list); break;
            default: routine.filterByDuration(list); routine.filterByAirlines(list);
        }
        return list;
    }
}
