/*
 * Holds a user's hotel filter choices in public fields, and turns a hotel list into a filtered
 * copy that matches them. execute first clears every filter reporting key, clones the input
 * hotels, then runs the active filters in a fixed order: deals, call-only, name, price, star
 * rating, review rating and map region. After each filter that runs, it writes the chosen values
 * back to ReportingManager. Some filters remove entries from the list they are given, while the
 * name and price filters build a new list. Later steps therefore see only what earlier steps kept.
 */
package com.renrovan.systems.model.hotel;

import android.support.annotation.Nullable;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.renrovan.systems.reporting.ReportingManager;

import java.util.ArrayList;
import java.util.List;

public class HotelsSearchFilter {

  /**
   * Holds the price range as (min, max) in whole currency units, or null when no range is set;
   * setPriceRange stores null if either bound is -1.
   */
  public Pair<Integer, Integer> priceRange;
  public String hotelName;

  public boolean dealsOnly = false;

  public boolean filterCallOnly = false;

  public boolean mapOnlyHotels = false;

  /**
   * Each slot holds a selected star value, and a zero slot means unselected, so {0,0,3,0,5}
   * selects 3 and 5 stars; a sum of zero means no star filter.
   */
  public int[] starRating = new int[5];

  public int[] taRating = new int[5];

  /**
   * Writes empty or false values for every filter key, so reporting doesn't carry over from an
   * earlier run; execute then sets only the keys of the filters it applies.
   */
  public final void resetReporting() {
    ReportingManager.getInstance().updateWith("h_filter_deals", String.valueOf(false));
    ReportingManager.getInstance().updateWith("h_filter_call_only", String.valueOf(false));
    ReportingManager.getInstance().updateWith("h_filter_region", "");
    ReportingManager.getInstance().updateWith("h_filter_price_min", "");
    ReportingManager.getInstance().updateWith("h_filter_price_max", "");
    ReportingManager.getInstance().updateWith("h_filter_star_rating", "");
    ReportingManager.getInstance().updateWith("h_filter_trip_advisor_reviews", "");
    ReportingManager.getInstance().updateWith("h_filter_by_map", false);
  }

  public final ArrayList<HotelModel> filterDeals(ArrayList<HotelModel> hotels) {
    // When the list has no deals at all, the result is an empty list rather than the unchanged
    // list.
    if (getHotelDealCount(hotels) == 0) {
      hotels.clear();
    } else {
      if (hotels != null && hotels.size() > 0) {
        // Walks from the end so that each removal shifts only indices already visited.
        for (int i = hotels.size() - 1; i >= 0; i--) {
          if (!hotels.get(i).isDeal()) {
            hotels.remove(i);
          }
        }
      }
    }
    return hotels;
  }

  /**
   * Filter hotels by configured filter. Returns a new ArrayList of cloned hotels.
   */
  public ArrayList<HotelModel> execute(List<HotelModel> hotels, @Nullable VisibleRegion visibleRegion) {

    resetReporting();

    // Filtering works on clones, so the in-place removals below never touch the caller's list.
    ArrayList<HotelModel> filteredHotels = new ArrayList<HotelModel>(hotels.size());
    for (HotelModel q : hotels) {
      filteredHotels.add(q.cloneEntity());
    }

    if (dealsOnly) {
      filterDeals(filteredHotels);
      ReportingManager.getInstance().updateWith("h_filter_deals", String.valueOf(true));
    }

    if (filterCallOnly) {
      removeCallOnly(filteredHotels);
      ReportingManager.getInstance().updateWith("h_filter_call_only", String.valueOf(true));
    }

    if (hotelName != null && !hotelName.isEmpty()) {
      filteredHotels = filterHotelsByName(filteredHotels, hotelName);
      ReportingManager.getInstance().updateWith("h_filter_region", hotelName);
    }

    // Skips the price step when the range equals the min and max prices of the hotels still left.
    // For example, with hotels priced from 50 to 200 and a range of (50, 200), nothing is filtered
    // and no price is reported.
    if (isPriceRangeNarrowed(filteredHotels)) {
      if (priceRange != null) {
        filteredHotels = filterHotelsByPriceRange(filteredHotels, priceRange.first, priceRange.second);
        ReportingManager.getInstance().updateWith("h_filter_price_min", priceRange.first);
        ReportingManager.getInstance().updateWith("h_filter_price_max", priceRange.second);
      }
    }

    if (getStarsSum(starRating) > 0) {
      filterByStars(filteredHotels, starRating);
      ReportingManager.getInstance().updateWith("h_filter_star_rating", getTrackingStarsString(starRating));
    }

    if (getStarsSum(taRating) > 0) {
      filterByTaRating(filteredHotels, taRating);
      // Reports the selected values as a list, e.g. {0,0,0,4,5} reports "4,5".
      ReportingManager.getInstance().updateWith("h_filter_trip_advisor_reviews", getTrackingStarsString(taRating));
    }

    if (mapOnlyHotels && visibleRegion != null) {
      filterByRegion(filteredHotels, visibleRegion);
      ReportingManager.getInstance().updateWith("h_filter_by_map", true);
    }

    return filteredHotels;
  }

  /**
   * Returns clones of the hotels inside the visible map region and leaves the given list as it is.
   */
  public ArrayList<HotelModel> filterCloneByMap(ArrayList<HotelModel> filteredHotels, VisibleRegion visibleRegion) {
    ArrayList<HotelModel> filteredHotels2 = new ArrayList<HotelModel>(filteredHotels.size());
    for (HotelModel q : filteredHotels) {
      filteredHotels2.add(q.cloneEntity());
    }
    filterByRegion(filteredHotels2, visibleRegion);
    return filteredHotels2;
  }

  public ArrayList<HotelModel> filterHotelsByName(List<HotelModel> hotels, String hotel) {
    ArrayList<HotelModel> filteredHotels = new ArrayList<>(hotels.size());
    for (HotelModel hotelModel : hotels) {
      // Matches case-insensitively on a substring, so "inn" keeps "Grand Inn".
      if (hotelModel.getName().toLowerCase().contains(hotel.toLowerCase())) {
        filteredHotels.add(hotelModel);
      }
    }
    return filteredHotels;
  }

  public ArrayList<HotelModel> filterHotelsByPriceRange(List<HotelModel> hotels, int rangeMin, int rangeMax) {
    ArrayList<HotelModel> filteredHotels = new ArrayList<>(hotels.size());
    for (HotelModel hotelModel : hotels) {
      // Call-only hotels pass the price filter whatever the range, while hotels with no room type
      // are dropped.
      if (hotelModel.isCallOnly()) {
        filteredHotels.add(hotelModel);
      } else if (hotelModel.getRoomType() != null) {
        // Rounds the average nightly price before comparing both inclusive bounds, so 99.5 becomes
        // 100 and passes a range of (100, 150).
        int roundedAvgPrice = Math.round(hotelModel.getRoomType().getAvgNightPrice());
        if (roundedAvgPrice >= rangeMin && roundedAvgPrice <= rangeMax) {
          filteredHotels.add(hotelModel);
        }
      }
    }
    return filteredHotels;
  }

  public int getHotelDealCount(List<HotelModel> hotels) {
    int result = 0;
    for (HotelModel hotelModel : hotels) {
      if (hotelModel.isDeal()) {
        result++;
      }
    }
    return result;
  }

  public String getHotelName() {
    return hotelName;
  }

  public Pair<Integer, Integer> getPriceRange() {
    return priceRange;
  }

  public int[] getStarRating() {
    return starRating;
  }

  /**
   * A positive sum means at least one rating slot is selected.
   */
  public int getStarsSum(int[] stars) {
    int starsSum = 0;
    for (int i = 0; i < stars.length; i++) {
      starsSum += stars[i];
    }
    return starsSum;
  }

  public int[] getTaRating() {
    return taRating;
  }

  /**
   * Joins the nonzero slots in slot order with commas, so {0,3,0,0,5} gives "3,5", and an all-zero
   * array gives "".
   */
  public String getTrackingStarsString(int[] rating) {
    String result = "";
    for (int i = 0; i < rating.length; i++) {
      if (rating[i] != 0) {
        if (result.length() > 0) {
          result += ",";
        }
        result += rating[i];
      }
    }
    return result;
  }

  public boolean isFilterCallOnly() {
    return filterCallOnly;
  }

  public boolean isIsDealsOnly() {
    return dealsOnly;
  }

  public boolean isMapOnlyHotels() {
    return mapOnlyHotels;
  }

  /**
   * True when any of deals, map, name, price, stars or review rating is set; the call-only flag
   * isn't part of this check.
   */
  public boolean isSelected() {
    return !(!dealsOnly && !mapOnlyHotels && (hotelName == null || hotelName.isEmpty())
        && priceRange == null
        && getStarsSum(starRating) <= 0 && getStarsSum(taRating) <= 0);
  }

  public void setFilterCallOnly(boolean filterCallOnly) {
    this.filterCallOnly = filterCallOnly;
  }

  public void setHotelName(String hotelName) {
    this.hotelName = hotelName;
  }

  public void setIsDealsOnly(boolean dealsOnly) {
    this.dealsOnly = dealsOnly;
  }

  public void setIsMapOnlyHotels(boolean mapOnlyHotels) {
    this.mapOnlyHotels = mapOnlyHotels;
  }

  public void setPriceRange(int min, int max) {
    if (min != -1 && max != -1) {
      this.priceRange = new Pair<>(min, max);
    } else {
      this.priceRange = null;
    }
  }

  public void setStarRating(int[] starRating) {
    this.starRating = starRating;
  }

  public void setTaRating(int[] taRating) {
    this.taRating = taRating;
  }

  /**
   * Reads nothing from the search parameters, so every field keeps its default.
   */
  @Deprecated
  public HotelsSearchFilter(HotelSearchParamsModel searchParams) {
  }

  public final void filterByTaRating(ArrayList<HotelModel> hotels, int[] taRating) {
    for (int i = hotels.size() - 1; i >= 0; i--) {
      boolean hasTaRating = false;
      for (int tripAdvisorRating = 0; tripAdvisorRating < taRating.length; tripAdvisorRating++) {
        // The review rating is floored, so 4.9 matches a slot of 4; a hotel rated 0 or below is
        // always removed.
        if (hotels.get(i).getTripAdvisorData().getRating() > 0f && (int) Math
            .floor(hotels.get(i).getTripAdvisorData().getRating()) == taRating[tripAdvisorRating]) {
          hasTaRating = true;
        }
      }
      if (!hasTaRating) {
        hotels.remove(i);
      }
    }
  }

  public final ArrayList<HotelModel> removeCallOnly(ArrayList<HotelModel> hotels) {
    // remove all call-only hotels
    if (hotels != null && hotels.size() > 0) {
      for (int i = hotels.size() - 1; i >= 0; i--) {
        if (hotels.get(i).isCallOnly()) {
          hotels.remove(i);
        }
      }
    }
    return hotels;
  }

  /**
   * Does nothing when the list is null or empty, or when there is no region. Coordinates are
   * parsed from strings, so a non-numeric value throws NumberFormatException.
   */
  public final ArrayList<HotelModel> filterByRegion(ArrayList<HotelModel> hotels, VisibleRegion visibleRegion) {
    if (hotels != null && hotels.size() > 0 && visibleRegion != null) {
      for (int i = hotels.size() - 1; i >= 0; i--) {
        LatLng hotelLocation =
            new LatLng(Double.parseDouble(hotels.get(i).getGeo().getLatitude()),
                Double.parseDouble(hotels.get(i).getGeo().getLongitude()));
        if (!visibleRegion.latLngBounds.contains(hotelLocation)) {
          hotels.remove(i);
        }
      }
    }
    return hotels;
  }

  /**
   * Returns true unless a price range is set that equals the min/max prices of the given hotels.
   */
  public final boolean isPriceRangeNarrowed(List<HotelModel> hotels) {
    HotelDisplayUtils hotelUtils = new HotelDisplayUtils();
    // Min and max come back as strings and are parsed with Integer.valueOf before they are
    // compared with the range.
    android.support.v4.util.Pair<String, String> minMaxForAllHotels = hotelUtils.getMinMaxByPrice(hotels);
    return priceRange == null || hotels == null || hotels.size() <= 0
        || !priceRange.first.equals(Integer.valueOf(minMaxForAllHotels.first))
        || !priceRange.second.equals(Integer.valueOf(minMaxForAllHotels.second));
  }

  public final void filterByStars(ArrayList<HotelModel> hotels, int[] stars) {
    for (int i = hotels.size() - 1; i >= 0; i--) {
      boolean hasStars = false;
      for (int j = 0; j < stars.length; j++) {
        // Star values are rounded, so 3.5 counts as 4; a hotel with 0 stars is always removed.
        if (hotels.get(i).getStars() > 0f && (Math.round(hotels.get(i).getStars()) == stars[j])) {
          hasStars = true;
        }
      }
      if (!hasStars) {
        hotels.remove(i);

      }
    }
  }

}
