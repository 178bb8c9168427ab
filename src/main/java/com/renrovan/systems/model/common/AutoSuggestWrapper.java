/*
 * Wraps a BaseLocationModel for an auto-suggest list, passing name, region, display text and id
 * straight through, and turns the model's display type into a category label and an icon resource.
 * The display type lives only in the wrapped model: setDisplayType writes to it, and every check
 * reads from it. recentDetails is the wrapper's own extra text, kept apart from the location
 * model.
 */
package com.renrovan.systems.model.common;

import android.content.Context;

import com.garvidor.lmtcore.model.common.BaseLocationModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;

public class AutoSuggestWrapper {

    /**
     * These values are matched exactly and case-sensitively by the switches and by
     * isNearByLocation and isRecent.
     */
    public static final String DISPLAY_TYPE_NEARBY = "NearBy";
    public static final String DISPLAY_TYPE_RECENT = "Recent";
    public static final String DISPLAY_TYPE_POPULAR = "Popular";
    public static final String DISPLAY_TYPE_AREAS = "Areas";
    public static final String DISPLAY_TYPE_AIRPORTS = "Airports";
    public static final String DISPLAY_TYPE_HOTELS = "Hotels";
    public static final String DISPLAY_TYPE_LANDMARKS = "Landmarks";


    public BaseLocationModel locationModel;
    public String recentDetails;

    public AutoSuggestWrapper(BaseLocationModel locationModel) {

        this.locationModel = locationModel;

    }

    public String getNameText() {
        return locationModel.getName();
    }

    public String getRegionNameText() {
        return locationModel.getRegionName();
    }

    public String getDisplayText() {
        return locationModel.getDisplayText();
    }

    public BaseLocationModel getLocationModel() {
        return locationModel;
    }

    public void setDisplayType(String displayType) {
        locationModel.setDisplayType(displayType);
    }

    public String getId() {
        return locationModel.getId();
    }

    /**
     * equals is called on the display type, so a null type throws here and in isRecent.
     */
    public boolean isNearByLocation() {
        return getDisplayType().equals(DISPLAY_TYPE_NEARBY);
    }

    public String getDisplayType() {
        return locationModel.getDisplayType();
    }

    /**
     * Each known type maps to its string resource, for example "Hotels" to the hotels category
     * label; any other non-null type returns an empty string, and a null type throws
     * NullPointerException from the string switch.
     */
    public String getCategoryText(Context context) {

        switch (getDisplayType()) {
            case DISPLAY_TYPE_NEARBY:
                return context.getString(R.string.str_as_category_nearby_location);
            case DISPLAY_TYPE_RECENT:
                return context.getString(R.string.str_as_category_recent);
            case DISPLAY_TYPE_POPULAR:
                return context.getString(R.string.str_as_category_popular);
            case DISPLAY_TYPE_AREAS:
                return context.getString(R.string.str_as_category_cities_areas);
            case DISPLAY_TYPE_AIRPORTS:
                return context.getString(R.string.str_as_category_airports);
            case DISPLAY_TYPE_HOTELS:
                return context.getString(R.string.str_as_category_hotels);
            case DISPLAY_TYPE_LANDMARKS:
                return context.getString(R.string.str_as_category_landmarks);
        }

        return Objects.emptyString();

    }

    /**
     * Areas shares the nearby icon, and an unknown type also falls back to it; a null type throws
     * from the string switch.
     */
    public int getIcon() {
        switch (getDisplayType()) {
            case DISPLAY_TYPE_NEARBY:
                return R.drawable.ic_suggest_nearby;
            case DISPLAY_TYPE_RECENT:
                return R.drawable.ic_suggest_recent;
            case DISPLAY_TYPE_POPULAR:
                return R.drawable.ic_suggest_popular;
            case DISPLAY_TYPE_AREAS:
                return R.drawable.ic_suggest_nearby;
            case DISPLAY_TYPE_AIRPORTS:
                return R.drawable.ic_suggest_airport;
            case DISPLAY_TYPE_HOTELS:
                return R.drawable.ic_suggest_hotel;
            case DISPLAY_TYPE_LANDMARKS:
                return R.drawable.ic_suggest_landmark;
        }

        return  R.drawable.ic_suggest_nearby;
    }

    /**
     * False when stringIsNullOrEmpty reports the text as null or empty, so an unset value counts
     * as absent.
     */
    public boolean hasRecentDetails() {
        return !Objects.stringIsNullOrEmpty(recentDetails);
    }

    public void setRecentDetails(String recentDetails) {
        this.recentDetails = recentDetails;
    }

    public String getRecentDetails() {
        return recentDetails;
    }

    public boolean isRecent() {
        return getDisplayType().equals(DISPLAY_TYPE_RECENT);
    }
}
