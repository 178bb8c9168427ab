/*
 * Gathers the values a flight filter offers: a price per stop key, min and max price, airlines,
 * airports grouped by string key, layover airports, a price per service class, and per-sector
 * min/max trip and layover durations. Values arrive through methods that either put one entry or
 * replace a whole map or list by reference. The Copy getters return cloned FlightFilterItemModel
 * items, so changes to the copies, such as selection, leave the stored items untouched.
 */
package com.garvidor.lmtcore.model.flight;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;

public class FlightFilterHelper extends BaseModel{

    public static final String KEY_NONSTOP = "nonstop";
    public static final String KEY_ONESTOP = "onestop";
    public static final String KEY_TWOSTOP = "twostop";
    /**
     * These two keys are used in the shown code only within priceLimits, by setMinMaxPrice,
     * getMinPrice and getMaxPrice.
     */
    public static final String KEY_MINPRICE = "minprice";
    public static final String KEY_MAXPRICE = "maxprice";
    public static final String KEY_AIRLINE_MULTIPLE = "AIRLINE_COMBINATIONS";

    public HashMap<String, Integer> stopMap = new HashMap<>();
    public HashMap<String, Integer> priceLimits = new HashMap<>();
    public ArrayList<FlightFilterItemModel> airlines = new ArrayList<>();
    /**
     * Keyed by flight sector number. Each pair is (min, max) in whatever unit the caller passed to
     * setMinMaxTripDuration; tripLayoverMap below follows the same shape.
     */
    public HashMap<Integer, Pair<Integer, Integer>> tripDurationMap = new HashMap<>();
    public HashMap<Integer, Pair<Integer, Integer>> tripLayoverMap = new HashMap<>();
    public HashMap<String, ArrayList<FlightFilterItemModel>> airports = new HashMap<>();
    public HashMap<String, FlightFilterItemModel> layoverAirports = new HashMap<>();
    public HashMap<String, Integer> serviceClassMap = new HashMap<>();

    public String departureCityName;
    public String arrivalCityName;
    public String currency;


    public ArrayList<FlightFilterItemModel> getAirlines() {
        return airlines;
    }

    /**
     * Clones every stored airline in list order.
     */
    public ArrayList<FlightFilterItemModel> getAirlinesCopy() {
        return getAirlinesCopy(airlines.size());
    }

    /**
     * Clones the first max airlines. A max larger than the list size throws
     * IndexOutOfBoundsException from airlines.get, and a max of 0 or less returns an empty list.
     */
    public ArrayList<FlightFilterItemModel> getAirlinesCopy(int max) {
        ArrayList<FlightFilterItemModel> items = new ArrayList<>();

        for (int i = 0; i < max; i++) {
            items.add(airlines.get(i).cloneEntity());
        }

        return items;
    }

    public HashMap<String, ArrayList<FlightFilterItemModel>> getAirports() {
        return airports;
    }

    public String getArrivalCityName() {
        return arrivalCityName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDepartureCityName() {
        return departureCityName;
    }

    public HashMap<String, FlightFilterItemModel> getLayoverAirports() {
        return layoverAirports;
    }

    /**
     * Clones each layover airport value. The order follows HashMap iteration, which is not
     * guaranteed to match insertion order.
     */
    public ArrayList<FlightFilterItemModel> getLayoverAirportsCopy() {
        ArrayList<FlightFilterItemModel> items = new ArrayList<>();

        for (FlightFilterItemModel item: new ArrayList<>(layoverAirports.values())) {
            items.add(item.cloneEntity());
        }
        return items;
    }

    /**
     * Returns -1 until setMinMaxPrice has been called, so -1 stands for an unset limit.
     */
    public int getMaxPrice() {
        return (priceLimits.containsKey(KEY_MAXPRICE)) ? priceLimits.get(KEY_MAXPRICE) : -1;
    }

    /**
     * Returns null for a sector with no entry, so callers must check before reading first or
     * second.
     */
    public Pair<Integer, Integer> getMinMaxDuration(int flightSector) {
        return tripDurationMap.get(flightSector);
    }

    public Pair<Integer, Integer> getMinMaxLayoverDuration(int flightSector) {
        return this.tripLayoverMap.get(flightSector);
    }

    public int getMinPrice() {
        return (priceLimits.containsKey(KEY_MINPRICE)) ? priceLimits.get(KEY_MINPRICE) : -1;
    }

    public HashMap<String, Integer> getServiceClassMap() {
        return serviceClassMap;
    }

    public HashMap getStopMap() {
        return stopMap;
    }

    /**
     * Returns the price stored by setStopPrice for that key, or -1 when the key was never set.
     */
    public int getStopPrice(String stops) {
        return stopMap.containsKey(stops) ? stopMap.get(stops) : -1;
    }

    public HashMap<Integer, Pair<Integer, Integer>> getTripDurationMap() {
        return tripDurationMap;
    }

    public HashMap<Integer, Pair<Integer, Integer>> getTripLayoverMap() {
        return tripLayoverMap;
    }

    /**
     * Replaces the list by reference instead of adding to it, so later changes to the caller's
     * list show through getAirlines and the copy getters.
     */
    public void putAirline(ArrayList<FlightFilterItemModel> airlines) {
        this.airlines = airlines;
    }

    public void setAirports(HashMap<String, ArrayList<FlightFilterItemModel>> airports) {
        this.airports = airports;
    }

    public void setArrivalCityName(String arrivalCityName) {
        this.arrivalCityName = arrivalCityName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDepartureCityName(String departureCityName) {
        this.departureCityName = departureCityName;
    }

    public void setLayoverAirports(HashMap<String, FlightFilterItemModel> layoverAirports) {
        this.layoverAirports = layoverAirports;
    }

    /**
     * Putting the same sector again overwrites its earlier pair.
     */
    public void setMinMaxTripDuration(int flightSector, int min, int max) {
        tripDurationMap.put(flightSector, new Pair<>(min, max));
    }

    public void setMinMaxLayoverDuration(int flightSector, int min, int max) {
        tripLayoverMap.put(flightSector, new Pair<>(min, max));

    }

    /**
     * This overload swaps in a whole map by reference, discarding any pairs added earlier through
     * the per-sector overload.
     */
    public void setMinMaxLayoverDuration(HashMap<Integer, Pair<Integer, Integer>> tripLayoverMap) {
        this.tripLayoverMap = tripLayoverMap;
    }

    /**
     * Writes both keys together, so getMinPrice and getMaxPrice stop returning -1 at the same
     * time.
     */
    public void setMinMaxPrice(int min, int max) {
        priceLimits.put(KEY_MINPRICE, min);
        priceLimits.put(KEY_MAXPRICE, max);
    }

    public void setMinMaxTripDuration(HashMap<Integer, Pair<Integer, Integer>> tripDurationMap) {
        this.tripDurationMap = tripDurationMap;
    }

    /**
     * Adds or overwrites the price for one class in the current map. If setServiceClass(HashMap)
     * ran earlier, this writes into the caller's map.
     */
    public void setServiceClass(String service, int price) {
        serviceClassMap.put(service, price);
    }

    public void setServiceClass(HashMap<String, Integer> services) {
        this.serviceClassMap = services;
    }

    public void setStopPrice(String stops, int price) {
        stopMap.put(stops, price);
    }

    @Override
    public BaseModel cloneEntity() {
        return null;
    }
}
