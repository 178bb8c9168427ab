/*
 * Builds display pieces for hotel listings from HotelModel data: a ranked subset of amenities,
 * styled price strings, a distance label, a min/max price pair and a lookup from category id to
 * drawable. Price and distance text read the user's currency code and distance unit from
 * AccountManager's account details. The distance label also depends on LocationsManager's last
 * known location. The styling uses SpannableString ranges measured from the length of the currency
 * code or prefix text, so each span covers either a prefix with its space or the number after it.
 * The class keeps no state of its own.
 */
package com.renrovan.systems.model.hotel;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import com.google.android.gms.maps.model.LatLng;
import com.garvidor.lmtcore.model.hotel.HotelAmenityModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.system.LocationsManager;
import com.renrovan.systems.utils.GeoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelDisplayUtils {

    /**
     * Returns clones of up to seven amenities, picked in the fixed category order 7, 5, 1, 4, 9,
     * 31, 6; amenities of any other category never enter the result. The map keeps one clone per
     * category id, so a later duplicate replaces an earlier one. The loop runs once per distinct
     * id and adds at most one amenity per pass. Example: categories [1, 7, 12] give three passes:
     * 7 is added, then 1, then nothing, so the result is [7, 1].
     */
    public List<HotelAmenityModel> filterAmenities(HotelModel hotel) {
        List<HotelAmenityModel> result = new ArrayList<>();

        Map<Integer, HotelAmenityModel> amenities = new HashMap<>();
        for (HotelAmenityModel item : hotel.getAmenities()) {
            amenities.put(item.getCategoryId(), item.cloneEntity());
        }

        Map<Integer, Boolean> added = new HashMap<>();

        for (int i = 0; i < amenities.size(); i++) {
            if (amenities.containsKey(7) && !added.containsKey(7)) {
                result.add(amenities.get(7));
                added.put(7, true);
            } else if (amenities.containsKey(5) && !added.containsKey(5)) {
                result.add(amenities.get(5));
                added.put(5, true);
            } else if (amenities.containsKey(1) && !added.containsKey(1)) {
                result.add(amenities.get(1));
                added.put(1, true);
            } else if (amenities.containsKey(4) && !added.containsKey(4)) {
                result.add(amenities.get(4));
                added.put(4, true);
            } else if (amenities.containsKey(9) && !added.containsKey(9)) {
                result.add(amenities.get(9));
                added.put(9, true);
            } else if (amenities.containsKey(31) && !added.containsKey(31)) {
                result.add(amenities.get(31));
                added.put(31, true);
            } else if (amenities.containsKey(6) && !added.containsKey(6)) {
                result.add(amenities.get(6));
                added.put(6, true);
            } else if (hotel.getAmenities().get(i).getCategoryId() != 7
                    && hotel.getAmenities().get(i).getCategoryId() != 5
                    && hotel.getAmenities().get(i).getCategoryId() != 1
                    && hotel.getAmenities().get(i).getCategoryId() != 4
                    && hotel.getAmenities().get(i).getCategoryId() != 9
                    && hotel.getAmenities().get(i).getCategoryId() != 31) {
                // other categories are not added to the result
                hotel.getAmenities().get(i).getCategoryId().intValue();
            }
        }
        return result;
    }

    /**
     * Formats the currency code, a space and the rounded crossed-over rate, then strikes through
     * only the number; the offset is the code length plus one, to step over the space. For code
     * USD and rate 119.6 the text is "USD 120" and the strike covers indices 4 to 7. A hotel with
     * no room type shows 0.
     */
    public SpannableString getCrossedOverPriceText(Context context, HotelModel hotel) {
        int cOver = 0;
        int currencyOffset;
        if (hotel.getRoomType() != null) {
            cOver = Math.round(hotel.getRoomType().getCrossedOverRate());
        }
        currencyOffset = AccountManager.getInstance().getAccountDetails().getUserSettings()
            .getUserCurrency().getCode().length() + 1;
        SpannableString span = new SpannableString("" + AccountManager.getInstance()
            .getAccountDetails().getUserSettings().getUserCurrency().getCode() + " " + cOver);
        span.setSpan(new StrikethroughSpan(), currencyOffset, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Returns an empty string when there is no last known location. Otherwise it parses the
     * hotel's latitude and longitude strings and measures the distance from the device with
     * GeoUtils. It formats the result according to whether the user's distance unit is metric. A
     * coordinate string that Double.parseDouble cannot read throws NumberFormatException.
     */
    public String getDistanceText(Context context, HotelModel hotel) {
        String distance;
        GeoUtils geoUtils;
        geoUtils = new GeoUtils();
        if (LocationsManager.getInstance().getLastKnownLocation() != null) {
            Location myLoc = LocationsManager.getInstance().getLastKnownLocation();
            LatLng meLatLng = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
            LatLng hotelLatLng = new LatLng(Double.parseDouble(hotel.getGeo().getLatitude()),
                Double.parseDouble(hotel.getGeo().getLongitude()));
            distance = geoUtils.getDistanceString(
                context,
                geoUtils.getDistance(meLatLng, hotelLatLng),
                geoUtils.isMetricSystem(AccountManager.getInstance().getAccountDetails().getUserSettings()
                    .getDistanceUnit()));
            return distance;
        } else { // we have no location available from the phone
            return "";
        }
    }

    /**
     * Scans the hotels that have a room type, tracks the lowest and highest average nightly price,
     * and returns both rounded as strings. The first priced hotel seeds both bounds while they are
     * still 0; after that each price can move only one bound. Example: prices 100, 80, 150 give
     * 100/100, then min 80, then max 150, so the pair is ("80", "150"). An empty list, or one with
     * no room types, yields ("0", "0").
     */
    public Pair<String, String> getMinMaxByPrice(List<HotelModel> hotelsList) {
        String min;
        String max;
        float minPrice;
        float maxPrice;
        minPrice = 0;
        maxPrice = 0;
        for (int i = 0; i < hotelsList.size(); i++) {
            if (hotelsList.get(i).getRoomType() != null) {
                if (minPrice == 0 && maxPrice == 0) {
                    minPrice = hotelsList.get(i).getRoomType().getAvgNightPrice();
                    maxPrice = hotelsList.get(i).getRoomType().getAvgNightPrice();
                } else if (hotelsList.get(i).getRoomType().getAvgNightPrice() < minPrice) {
                    minPrice = hotelsList.get(i).getRoomType().getAvgNightPrice();
                } else if (hotelsList.get(i).getRoomType().getAvgNightPrice() > maxPrice) {
                    maxPrice = hotelsList.get(i).getRoomType().getAvgNightPrice();
                }
            }
        }
        min = String.valueOf(Math.round(minPrice));
        max = String.valueOf(Math.round(maxPrice));
        return new android.support.v4.util.Pair<>(min, max);
    }

    /**
     * Returns empty text for a hotel without a room type. When a crossed-over rate is set, the
     * result is the bare rounded price, with no currency code and no size span. Otherwise it is
     * the code, a space and the price, with the code and space sized to R.dimen.x_small in pixels.
     * Example: code EUR and price 94.5 give "EUR 95", with the size span over indices 0 to 4.
     */
    public SpannableString getPriceText(Context context, HotelModel hotel) {
        if (hotel.getRoomType() == null) {
            return new SpannableString("");
        }
        int offset;
        int avg = Math.round(hotel.getRoomType().getAvgNightPrice());
        int currencyOffset = AccountManager.getInstance().getAccountDetails().getUserSettings()
            .getUserCurrency().getCode().length();
        if (hotel.getRoomType().getCrossedOverRate() != 0) {
            SpannableString span = new SpannableString("" + avg);
            return span;
        } else {
            SpannableString span = new SpannableString(
                    "" + AccountManager.getInstance().getAccountDetails().getUserSettings()
                    .getUserCurrency().getCode() + " " + avg);
            offset = context.getResources().getDimensionPixelSize(R.dimen.x_small);

            span.setSpan(new AbsoluteSizeSpan(offset), 0, currencyOffset + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }
    }

    /**
     * Retrieve a price with the price-text in medium size text and the price-value in bold.
     */
    public SpannableString getRoundedPriceText(Context context, String priceText, float price) {
        // For priceText "From" and price 99.6 the text is "From 100". Bold covers indices 5 to 8,
        // the number only, and the medium size covers indices 0 to 5, the prefix and its space.
        int offset;
        int roundedPrice = Math.round(price);
        int textLength = priceText.length();

        offset = context.getResources().getDimensionPixelSize(R.dimen.medium);
        SpannableString span = new SpannableString(priceText + " " + roundedPrice);
        span.setSpan(new StyleSpan(Typeface.BOLD), priceText.length() + 1, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(offset), 0, textLength + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Bolds only boldText: the span ends at the total length minus the length of postBoldText,
     * which is appended with no space. Example: ("Total", "200", "/night") gives "Total
     * 200/night", with bold over indices 6 to 9.
     */
    public SpannableString getTextAsRegularAndBold(String simpleText, String boldText, String postBoldText) {
        SpannableString span = new SpannableString(simpleText + " " + boldText + postBoldText);
        span.setSpan(new StyleSpan(Typeface.BOLD), simpleText.length() + 1, span.length()
                - postBoldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The size for the prefix and its space comes from the view's own context, and avg keeps the
     * view's text size. Example: ("From", 85) sets "From 85", with the large size over indices 0
     * to 5.
     */
    public void setSpannableHeaderPriceText(AppCompatTextView headerTv, String prefixedText, int avg) {
        int offset;
        SpannableString span = new SpannableString(prefixedText + " " + avg);
        offset = headerTv.getContext().getResources().getDimensionPixelSize(R.dimen.large);
        span.setSpan(new AbsoluteSizeSpan(offset), 0, prefixedText.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        headerTv.setText(span);
    }

    /**
     * Ids 1 to 37 each map to a facility drawable; any other id yields -1 instead of a resource
     * id.
     */
    public int getAmenityImageResource(int categoryId) {
        switch (categoryId) {
            case 1: return R.drawable.facilities_pool;
            case 2: return R.drawable.facilities_spa;
            case 3: return R.drawable.facilities_bar;
            case 4: return R.drawable.facilities_restaurant;
            case 5: return R.drawable.facilities_breakfast;
            case 6: return R.drawable.facilities_airconditioning;
            case 7: return R.drawable.facilities_wifi;
            case 8: return R.drawable.facilities_internet;
            case 9: return R.drawable.facilities_parking;
            case 10: return R.drawable.facilities_laundry;
            case 11: return R.drawable.facilities_drycleaning;
            case 12: return R.drawable.facilities_business;
            case 13: return R.drawable.facilities_wheelchair;
            case 14: return R.drawable.facilities_concierge;
            case 15: return R.drawable.facilities_travel;
            case 16: return R.drawable.facilities_roomservice;
            case 17: return R.drawable.facilities_babysitting;
            case 18: return R.drawable.facilities_transportation;
            case 19: return R.drawable.facilities_enterteinment;
            case 20: return R.drawable.facilities_gym;
            case 21: return R.drawable.facilities_shopping;
            case 22: return R.drawable.facilities_citycenter;
            case 23: return R.drawable.facilities_beach;
            case 24: return R.drawable.facilities_family;
            case 25: return R.drawable.facilities_romantic;
            case 26: return R.drawable.facilities_luxury;
            case 27: return R.drawable.facilities_vacationhome;
            case 28: return R.drawable.facilities_pets;
            case 29: return R.drawable.facilities_nopets;
            case 30: return R.drawable.facilities_smoking;
            case 31: return R.drawable.facilities_nosmoking;
            case 32: return R.drawable.facilities_safe;
            case 33: return R.drawable.facilities_iron;
            case 34: return R.drawable.facilities_microwave;
            case 35: return R.drawable.facilities_hairdryer;
            case 36: return R.drawable.facilities_kitchen;
            case 37: return R.drawable.facilities_roomview;
            default: return -1;
        }
    }
}
