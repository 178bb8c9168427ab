package com.renrovan.systems.model.hotel;

import com.garvidor.lmtcore.model.hotel.HotelModel;

import java.util.List;

/**
 * A singleton holding the last data-set of hotel search results together with
 * the selected index, filter, sort type and map zoom level.
 */
public class HotelDataHolder {

    /**
     * The same object is returned by getInstance(). All fields are public, so any writer changes
     * what every reader sees.
     */
    public static final HotelDataHolder INSTANCE = new HotelDataHolder();
    public List<HotelModel> currentDataSet;
    public int currentSelectedIndex;
    public HotelsSearchFilter filter;
    public int sortType;
    public float lastZoomLevel;

    public static HotelDataHolder getInstance() {
        return INSTANCE;
    }

    public List<HotelModel> getCurrentDataSet() {
        return currentDataSet;
    }

    public int getCurrentSelectedIndex() {
        return currentSelectedIndex;
    }

    public HotelsSearchFilter getFilter() {
        return filter;
    }

    public float getLastZoomLevel() {
        return lastZoomLevel;
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * A null list and an empty list both count as no data.
     */
    public boolean hasData() {
        return currentDataSet != null && !currentDataSet.isEmpty();
    }

    /**
     * Clears results, selection and filter.
     * Zoom goes to 12, whereas an instance that was never cleared holds 0.
     */
    public void nullify() {
        currentDataSet = null;
        currentSelectedIndex = 0;
        filter = null;
        sortType = HotelSorter.SORT_TYPE_RECOMMENDED;
        lastZoomLevel = 12f;
    }

    public void setCurrentDataSet(List<HotelModel> currentDataSet) {
        this.currentDataSet = currentDataSet;
    }

    public void setCurrentSelectedIndex(int currentSelectedIndex) {
        this.currentSelectedIndex = currentSelectedIndex;
    }

    public void setFilter(HotelsSearchFilter filter) {
        this.filter = filter;
    }

    public void setLastZoomLevel(float lastZoomLevel) {
        this.lastZoomLevel = lastZoomLevel;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }
}
