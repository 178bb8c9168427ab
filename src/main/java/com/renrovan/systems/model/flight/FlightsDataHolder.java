/*
 * Process-wide holder for flight search results and sort state, reached through one static
 * instance. setOriginalSearchTrips is the entry point. It scores and reorders the original list
 * and groups round trips by first segment. It then derives the dynamic and filtered lists as
 * separate lists of cloned trips. Last, it records which trips tie for cheapest, shortest and best
 * value, by unique identifier. currentSortTag remembers the last chosen sort key for runtimeSort.
 * A key-value map carries hotel info, with null values stored as empty strings.
 */
package com.renrovan.systems.model.flight;

import com.garvidor.lmtcore.model.flight.FlightsSearchFilterModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.model.flight.FlightSorter.FlightSort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class FlightsDataHolder {

	public static FlightsDataHolder getInstance() {
		return instance;
	}

	/**
	 * Created eagerly when the class loads; getInstance returns whatever object this field holds.
	 */
	public static FlightsDataHolder instance = new FlightsDataHolder();

	//Flight libraries filters object
	public FlightsSearchFilterModel filter;

	/**
	 * After setOriginalSearchTrips runs, this list holds scored trips ordered by duration. It is
	 * the source for the flight-by-flight map and the best lists.
	 */
	public List<FlightTrip>  originalSearchTrips   = new ArrayList<>();
	public List<FlightTrip>  dynamicSearchTrips    = new ArrayList<>();
	/**
	 * Keyed by segment 0's toString, with each list sorted cheapest first. It is emptied for
	 * one-way searches, so isFlightByFlightAvailable is then false.
	 */
	public Map<String, List<FlightTrip>> flightByFlightMap = new HashMap<>();
	public List<FlightTrip>  filteredFlightTrips   = new ArrayList<>();

	/**
	 * The sort key used by runtimeSort(trips, sort); it changes only through the four-argument
	 * runtimeSort.
	 */
	public String currentSortTag = "BEST_VALUE";

	public void clearFilter() {
		filter = new FlightsSearchFilterModel();
	}

	public void clearFlightByFlightMap() {
		flightByFlightMap.clear();
	}

	public List<String> cheapestList = new ArrayList<>();
	public List<String> getCheapestList() {
		return cheapestList;
	}

	public List<String> shortestList = new ArrayList<>();
	public List<String> getShortestList() {
		return shortestList;
	}

	public List<String> bestValueList = new ArrayList<>();
	public List<String> getBestValueList() {
		return bestValueList;
	}

	/**
	 * Finds, in one pass, every trip that ties for lowest price, shortest total flight duration
	 * and lowest total score, storing their unique identifiers. A strictly smaller value resets a
	 * list; an equal value appends to it. Example: prices 200, 150, 150 give a cheapest list
	 * holding the second and third identifiers. An empty input throws IndexOutOfBoundsException at
	 * get(0).
	 */
	public final void updateSortLists(List<FlightTrip> flightList) {
		float current_cheapest_price = flightList.get(0).getTotalPrice();
		long current_shortest_duration = flightList.get(0).getTotalFlightDuration();
		float current_best_value = flightList.get(0).getScore().getTotalScore();

		cheapestList.clear();
		shortestList.clear();
		bestValueList.clear();
		cheapestList.add(flightList.get(0).getUniqueIdentifier());
		shortestList.add(flightList.get(0).getUniqueIdentifier());
		bestValueList.add(flightList.get(0).getUniqueIdentifier());

		for (int i = 1; i < flightList.size(); ++i) {
			if (flightList.get(i).getTotalPrice() < current_cheapest_price) {
				current_cheapest_price = flightList.get(i).getTotalPrice();
				cheapestList.clear();
				cheapestList.add(flightList.get(i).getUniqueIdentifier());
			}
			else if (flightList.get(i).getTotalPrice() == current_cheapest_price) {
				cheapestList.add(flightList.get(i).getUniqueIdentifier());
			}

			if (flightList.get(i).getTotalFlightDuration() < current_shortest_duration) {
				current_shortest_duration = flightList.get(i).getTotalFlightDuration();
				shortestList.clear();
				shortestList.add(flightList.get(i).getUniqueIdentifier());
			}
			else if (flightList.get(i).getTotalFlightDuration() == current_shortest_duration) {
				shortestList.add(flightList.get(i).getUniqueIdentifier());
			}

			if (flightList.get(i).getScore().getTotalScore() < current_best_value) {
				current_best_value = flightList.get(i).getScore().getTotalScore();
				bestValueList.clear();
				bestValueList.add(flightList.get(i).getUniqueIdentifier());
			}
			else if (flightList.get(i).getScore().getTotalScore() == current_best_value) {
				bestValueList.add(flightList.get(i).getUniqueIdentifier());
			}

		}
	}

	public List<FlightTrip> cloneTripList(List<FlightTrip> source) {
		List<FlightTrip> newList = new ArrayList<>();
		for(FlightTrip trip : source) {
			newList.add(trip.cloneEntity());
		}
		return newList;
	}

	public List<FlightTrip> getOriginalSearchTrips() {
		return originalSearchTrips;
	}

	/**
	 * Order matters here. updateScores must run first because it sorts and scores the originals
	 * that the map and clones then use. The dynamic list is cloned from the originals, and the
	 * filtered list from the dynamic list. The map holds the original objects, not clones. The
	 * list must be non-empty because updateScores and updateSortLists read index 0.
	 */
	public void setOriginalSearchTrips(List<FlightTrip> originalSearchTrips, boolean isRoundTrip) {
		this.originalSearchTrips = originalSearchTrips;
		updateScores(isRoundTrip);
		if(isRoundTrip) {
			populateFlightByFlightMap();
		}
		else {
			clearFlightByFlightMap();
		}
		setDynamicSearchTrips(cloneTripList(this.originalSearchTrips));
		setFilteredFlightTrips(cloneTripList(dynamicSearchTrips));
		updateSortLists(this.originalSearchTrips);
	}

	public List<FlightTrip> getDynamicSearchTrips() {
		return dynamicSearchTrips;
	}

	public void setDynamicSearchTrips(List<FlightTrip> dynamicSearchTrips) {
		this.dynamicSearchTrips = dynamicSearchTrips;
	}

	public Map<String, List<FlightTrip>> getFlightByFlightMap() {
		return flightByFlightMap;
	}

	public List<FlightTrip> getFilteredFlightTrips() {
		return filteredFlightTrips;
	}

	public void setFilteredFlightTrips(List<FlightTrip> filteredFlightTrips) {
		this.filteredFlightTrips = filteredFlightTrips;
	}

	public Map<String, Object> hotelInfoMap = new HashMap<>();

	public boolean isFlightByFlightAvailable() {
		return !flightByFlightMap.isEmpty();
	}

	/**
	 * Groups the original trips by segment 0's toString, so trips sharing the same first segment
	 * land in one list. Each group is then sorted cheapest first.
	 */
	public void populateFlightByFlightMap() {
		flightByFlightMap.clear();
		for (FlightTrip tripInfo : originalSearchTrips) {
			if (flightByFlightMap.containsKey(tripInfo.getFlightSegments().get(0).toString())) {
				flightByFlightMap.get(tripInfo.getFlightSegments().get(0).toString()).add(tripInfo);
			}
			else {
				List<FlightTrip> tripInfoList = new ArrayList<>();
				tripInfoList.add(tripInfo);
				flightByFlightMap.put(tripInfo.getFlightSegments().get(0).toString(), tripInfoList);
			}
		}

		for (Entry<String, List<FlightTrip>> entry : flightByFlightMap.entrySet()) {
			FlightSorter.runtimeSort(entry.getValue(), "PRICE", FlightSort.roundTrip);
		}
	}

	/**
	 * Clears the lists and map in place, so references handed out earlier by the getters become
	 * empty as well. The hotel map and the cheapest, shortest and best-value lists are left as
	 * they are.
	 */
	public void purge() {
		clearFilter();
		if (originalSearchTrips != null) {
			originalSearchTrips.clear();
		}
		if (dynamicSearchTrips != null) {
			dynamicSearchTrips.clear();
		}
		if (flightByFlightMap != null) {
			flightByFlightMap.clear();
		}
		if (filteredFlightTrips != null) {
			filteredFlightTrips.clear();
		}
	}

	/**
	 * Sorts by price to read the lowest and highest prices at the two ends. It then re-sorts by
	 * duration (the whole trip for round trips, segment 0 otherwise) to read the smallest and
	 * longest total flight durations, and scores every trip. The list is left in duration order.
	 */
	public final void updateScores(boolean isRoundTrip) {
		FlightSorter.runtimeSort(originalSearchTrips, "PRICE", FlightSort.roundTrip);

		float lowest_price  = originalSearchTrips.get(0).getTotalPrice();
		float highest_price = originalSearchTrips.get(originalSearchTrips.size() - 1).getTotalPrice();

		FlightSorter.runtimeSort(originalSearchTrips,
								 "DURATION",
				(isRoundTrip ? FlightSort.roundTrip : FlightSort.departureSegment));

		long  smallest_duration = originalSearchTrips.get(0).getTotalFlightDuration();
		long  longest_duration  = originalSearchTrips.get(originalSearchTrips.size() - 1).getTotalFlightDuration();

		FlightSorter.setUpScoreForEachFlightTrip(originalSearchTrips,
												 lowest_price,
												 highest_price,
												 smallest_duration,
												 longest_duration);
	}

	/**
	 * Replaces both working lists with fresh clones. Clearing the old dynamic list first also
	 * empties any reference a caller got earlier from getDynamicSearchTrips.
	 */
	public void refreshDynamicListOfStateChange(List<FlightTrip> newDynamicFlightTrips) {
		dynamicSearchTrips.clear();
		dynamicSearchTrips = cloneTripList(newDynamicFlightTrips);
		filteredFlightTrips = cloneTripList(dynamicSearchTrips);
	}

	public FlightsSearchFilterModel getFlightsFilter() {
		return filter;
	}

	/**
	 * A null filter is ignored and the current one is kept; clearFilter is the way to reset it.
	 */
	public void setFlightsFilter(FlightsSearchFilterModel filter) {
		if( filter != null ) {
			this.filter = filter;
		}
	}
	
	public void clearHotelInfoMap() {
		hotelInfoMap.clear();
	}

	public void runtimeSort(List<FlightTrip> trips, FlightSort sort) {
		FlightSorter.runtimeSort(trips, currentSortTag, sort);
	}

	/**
	 * When updateCurrentSortTag is true, the key is stored and later no-key sorts reuse it. When
	 * it is false, the list is sorted once by sortingKey and the stored tag is left unchanged.
	 */
	public void runtimeSort(List<FlightTrip> trips,  String sortingKey,  boolean updateCurrentSortTag,  FlightSort sort) {
		if (updateCurrentSortTag) currentSortTag = sortingKey;
		String sortingKeyToUse = updateCurrentSortTag ? currentSortTag : sortingKey;
		FlightSorter.runtimeSort(trips, sortingKeyToUse, sort);
	}

	/**
	 * Missing keys and stored nulls both come back as an empty string through firstNonNull.
	 */
	public Object propertyForHotelInfoKey(String key) {
		return Objects.firstNonNull(hotelInfoMap.get(key), "");
	}

	public void updateHotelInfoWith(String key, Object value) {
		hotelInfoMap.put(key, Objects.firstNonNull(value, ""));
	}
}
