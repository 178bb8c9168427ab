/*
 * Holds the state of a flight results filter. It records which stop counts are allowed, a price
 * cap, airline items and service-class flags, time models per segment, airport and layover-airport
 * flags, and per-trip limits on trip and layover minutes. Values sit in public maps keyed by stop
 * count, segment or trip number, or a string code, and the getters and setters work on those maps
 * directly. cloneEntity builds a copy with its own maps, so a filter can be edited without
 * touching the one it came from.
 */
package com.garvidor.lmtcore.model.flight;

import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlightsSearchFilterModel {

    /**
     * Stop-count flags keyed 0, 1 and 2. They are filled by the constructor, and initStopsMap or
     * setStopsMap replaces the whole map.
     */
    public Map<Integer, Boolean> stopsMap;
    /**
     * -1 means no price cap is set.
     */
    public int maxPrice = -1;
    public ArrayList<FlightFilterItemModel> airlines = new ArrayList<>();
    public HashMap<String, Boolean> classMap = new HashMap<>();
    /**
     * Keyed by segment number. cloneEntity copies each value through its own cloneEntity.
     */
    public HashMap<Integer, FlightFilterFlightTimesModel> timesMap = new HashMap<>();
    public HashMap<String, Boolean> airports = new HashMap<>();
    public HashMap<String, Boolean> layoverAirports = new HashMap<>();
    /**
     * Keyed by trip number. A missing key reads back as -1 through
     * getMaxTripDurationInMinutes(int).
     */
    public HashMap<Integer, Integer> maxTripDurationInMinutes = new HashMap<>();
    /**
     * Keyed by trip number. A missing key reads back as -1 through
     * getMaxLayoverDurationInMinutes(int).
     */
    public HashMap<Integer, Integer> maxLayoverDurationInMinutes = new HashMap<>();

    /**
     * Fills stopsMap first, so isNonStop, isOneStop and isTwoStop find their keys on a new
     * instance.
     */
    public FlightsSearchFilterModel() {
        initStopsMap();
    }

    /**
     * Stop flags and the entries of the airport, layover, class and duration maps are copied key
     * by key into the clone's own maps. Airline items and segment time models are each copied with
     * their own cloneEntity. Changing the clone's maps therefore leaves this filter's maps as they
     * were.
     */
    public FlightsSearchFilterModel cloneEntity() {
        FlightsSearchFilterModel clone = new FlightsSearchFilterModel();

        clone.setIsNonStop(isNonStop());
        clone.setIsOneStop(isOneStop());
        clone.setIsTwoStop(isTwoStop());

        // The clone already starts at -1, so copying the price only when it is set gives the same
        // result either way.
        if (getMaxPrice() != -1)
            clone.setMaxPrice(getMaxPrice());

        if (Objects.listNotNullOrEmpty(getAirlines())) {
            // A new list is built so the clone does not share this filter's list.
            ArrayList<FlightFilterItemModel> airlines = new ArrayList<>();
            for (int i = 0; i < getAirlines().size(); i++) {
                airlines.add(getAirlines().get(i).cloneEntity());
            }
            clone.setAirlines(airlines);
        }

        if (Objects.mapNotNullOrEmpty(getTimesMap())) {
            for (Integer key : getTimesMap().keySet()) {
                clone.setTimesForSegment(key, getTimesForSegment(key).cloneEntity());
            }
        }

        if (Objects.mapNotNullOrEmpty(getMaxTripDurationInMinutes())) {
            for (Integer key : getMaxTripDurationInMinutes().keySet()) {
                // The key comes from the map itself, so the int overload returns the stored value
                // rather than the -1 fallback.
                clone.setMaxTripDurationInMinutes(key, getMaxTripDurationInMinutes(key));
            }
        }

        if (Objects.mapNotNullOrEmpty(getMaxLayoverDurationInMinutes())) {
            for (Integer key : getMaxLayoverDurationInMinutes().keySet()) {
                clone.setMaxLayoverDurationInMinutes(key, getMaxLayoverDurationInMinutes(key));
            }
        }

        if (Objects.mapNotNullOrEmpty(getAirports())) {
            for (String key : getAirports().keySet()) {
                clone.setAirport(key, getAirports().get(key));
            }
        }

        if (Objects.mapNotNullOrEmpty(getLayoverAirports())) {
            for (String key : getLayoverAirports().keySet()) {
                clone.setLayoverAirport(key, getLayoverAirports().get(key));
            }
        }

        if (Objects.mapNotNullOrEmpty(getClassMap())) {
            for (String key : getClassMap().keySet()) {
                clone.setServiceClass(key, getClassMap().get(key));
            }
        }

        return clone;
    }

    // Keys: 0 = non-stop, 1 = one stop, 2 = two stops; all enabled by default
    public final void initStopsMap() {
        // Creating a new map also detaches any map passed in earlier through setStopsMap. Calling
        // this again resets all three stop options to enabled.
        stopsMap = new HashMap<>();
        stopsMap.put(0, true);
        stopsMap.put(1, true);
        stopsMap.put(2, true);
    }

    public void clearServiceClassMap() {
        classMap.clear();
    }

    public ArrayList<FlightFilterItemModel> getAirlines() {
        return airlines;
    }

    /**
     * Returns a new list holding the first count airlines. count must lie between 0 and the list
     * size, or subList throws IndexOutOfBoundsException.
     */
    public ArrayList<FlightFilterItemModel> getAirlines(int count) {
        return new ArrayList<>(airlines.subList(0, count));
    }

    public HashMap<String, Boolean> getAirports() {
        return airports;
    }

    public HashMap<String, Boolean> getClassMap() {
        return classMap;
    }

    public HashMap<String, Boolean> getLayoverAirports() {
        return layoverAirports;
    }

    public HashMap<Integer, Integer> getMaxLayoverDurationInMinutes() {
        return maxLayoverDurationInMinutes;
    }

    /**
     * Example: after setMaxLayoverDurationInMinutes(1, 90), trip 1 yields 90 and trip 2 yields -1.
     */
    public int getMaxLayoverDurationInMinutes(int tripNumber) {
        if (maxLayoverDurationInMinutes.containsKey(tripNumber))
            return maxLayoverDurationInMinutes.get(tripNumber);

        return -1;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public HashMap<Integer, Integer> getMaxTripDurationInMinutes() {
        return maxTripDurationInMinutes;
    }

    public int getMaxTripDurationInMinutes(int tripNumber) {
        if (maxTripDurationInMinutes.containsKey(tripNumber))
            return maxTripDurationInMinutes.get(tripNumber);

        return -1;
    }

    public FlightFilterFlightTimesModel getTimesForSegment(int segment) {
        return timesMap.get(segment);
    }

    public HashMap<Integer, FlightFilterFlightTimesModel> getTimesMap() {
        return timesMap;
    }

    public boolean isNonStop() {
        // The stored Boolean is unboxed here, so the map must hold key 0. initStopsMap guarantees
        // this.
        return stopsMap.get(0);
    }

    public boolean isOneStop() {
        return stopsMap.get(1);
    }

    public boolean isTwoStop() {
        return stopsMap.get(2);
    }

    /**
     * Has the same effect as setServiceClass: both write the flag into classMap and overwrite any
     * earlier flag for that class.
     */
    public void putClass(String serviceClass, boolean isChecked) {
        classMap.put(serviceClass, isChecked);
    }

    /**
     * Stores the given list itself, not a copy, so later changes to it show through getAirlines.
     */
    public void setAirlines(ArrayList<FlightFilterItemModel> airlines) {
        this.airlines = airlines;
    }

    public void setAirport(String airportCode, boolean isChecked) {
        airports.put(airportCode, isChecked);
    }

    public void setClassMap(HashMap<String, Boolean> classMap) {
        this.classMap = classMap;
    }

    public void setIsNonStop(boolean isNonStop) {
        stopsMap.put(0, isNonStop);
    }

    public void setIsOneStop(boolean isNonStop) {
        stopsMap.put(1, isNonStop);
    }

    public void setIsTwoStop(boolean isNonStop) {
        stopsMap.put(2, isNonStop);
    }

    public void setLayoverAirport(String airportCode, boolean isChecked) {
        layoverAirports.put(airportCode, isChecked);
    }

    public void setLayoverAirports(HashMap<String, Boolean> layoverAirports) {
        this.layoverAirports = layoverAirports;
    }

    public void setMaxLayoverDurationInMinutes(HashMap<Integer, Integer> maxLayoverDurationInMinutes) {
        this.maxLayoverDurationInMinutes = maxLayoverDurationInMinutes;
    }

    public void setMaxLayoverDurationInMinutes(int segment, int duration) {
        maxLayoverDurationInMinutes.put(segment, duration);
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMaxTripDurationInMinutes(int segment, int duration) {
        maxTripDurationInMinutes.put(segment, duration);
    }

    public void setMaxTripDurationInMinutes(HashMap<Integer, Integer> maxTripDurationInMinutes) {
        this.maxTripDurationInMinutes = maxTripDurationInMinutes;
    }

    public void setServiceClass(String serviceClass, boolean isChecked) {
        classMap.put(serviceClass, isChecked);
    }

    public void setStopsMap(HashMap<Integer, Boolean> stopsMap) {
        // A null map, or one without exactly three entries, is ignored and the current flags are
        // kept.
        if (stopsMap != null && stopsMap.size() == 3) {
            this.stopsMap = stopsMap;
        }
    }

    public void setTimesForSegment(int segment, FlightFilterFlightTimesModel flightTimesModel) {
        timesMap.put(segment, flightTimesModel);
    }

    public void setTimesMap(HashMap<Integer, FlightFilterFlightTimesModel> timesMap) {
        this.timesMap = timesMap;
    }
}
