/*
 * Adds or refreshes the optional sections of a vertical container: amenities, rooms, map,
 * TA_REVIEWS and about. Each add method asks hasSectionView whether a view of that section's class
 * already exists. If one does, the first such child is rebound with the new data. Otherwise a new
 * view is built with full width, wrapped height, side margins of default_12 and a bottom margin of
 * default_16, then bound and appended. Sections therefore appear in the order of their first add
 * calls. Instance methods keep no state; getDummyList is a static factory.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomRatesAndAvailabilityModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.interfaces.hotel.IHotelDetailsRoomAvailabilityCallbacks;

import java.util.ArrayList;
import java.util.List;

public class HotelDetailsDynamicViewsHelper {


    /**
     * Builds a new rates model on each call whose room list holds exactly one default-constructed
     * room.
     */
    public static HotelRoomRatesAndAvailabilityModel getDummyList() {
        HotelRoomRatesAndAvailabilityModel hotelRoomRatesAndAvailabilityModel = new HotelRoomRatesAndAvailabilityModel();
        HotelRoomTypeModel model = new HotelRoomTypeModel();
        List<HotelRoomTypeModel> models = new ArrayList<>();
        models.add(model);
        hotelRoomRatesAndAvailabilityModel.setRooms(models);
        return hotelRoomRatesAndAvailabilityModel;
    }

    /**
     * Returns false for a null container, for one with 2 or fewer children, or for a section
     * string outside the five matched here. The match is case-sensitive. Example: with 3 children
     * and a HotelDetailsMapView at index 2, "MAP" is true; with the same view at index 1 it is
     * false.
     */
    public final boolean hasSectionView(LinearLayout container, String section) {
        boolean hasSection = false;
        // Section views are only searched from the third child on
        if (container != null && container.getChildCount() > 2) {
            if (section.equals("AMENITIES")) {
                for (int i = 2; i < container.getChildCount(); i++) {
                    if (container.getChildAt(i) instanceof HotelDetailsAmenitiesView) {
                        hasSection = true;
                        break;
                    }
                }
            } else if (section.equals("ROOMS")) {
                for (int i = 2; i < container.getChildCount(); i++) {
                    if (container.getChildAt(i) instanceof HotelDetailsRoomsView) {
                        hasSection = true;
                        break;
                    }
                }
            } else if (section.equals("MAP")) {
                for (int i = 2; i < container.getChildCount(); i++) {
                    if (container.getChildAt(i) instanceof HotelDetailsMapView) {
                        hasSection = true;
                        break;
                    }
                }
            } else if (section.equals("TA_REVIEWS")) {
                for (int i = 2; i < container.getChildCount(); i++) {
                    if (container.getChildAt(i) instanceof HotelDetailsTripAdvisorView) {
                        hasSection = true;
                        break;
                    }
                }
            } else if (section.equals("ABOUT")) {
                for (int i = 2; i < container.getChildCount(); i++) {
                    if (container.getChildAt(i) instanceof HotelDetailsAboutView) {
                        hasSection = true;
                        break;
                    }
                }
            }
        }
        return hasSection;
    }


    public void addAmenities(Context context, LinearLayout container, HotelModel hotelModel) {
        boolean hasAmenities = hasSectionView(container, "AMENITIES");
        if (hasAmenities) {
            // This loop starts at index 0, so it rebinds the first matching child even if it sits
            // before index 2. hasSectionView already found one, so a match always exists.
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof HotelDetailsAmenitiesView) {
                    ((HotelDetailsAmenitiesView) container.getChildAt(i)).setAmenityRecycler(hotelModel);
                    break;
                }
            }
        } else {
            // Adding at getChildCount() appends the new view as the last child.
            HotelDetailsAmenitiesView amenitiesView = new HotelDetailsAmenitiesView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.default_16);
            int defaultMargin = context.getResources().getDimensionPixelSize(R.dimen.default_12);
            // Margins are left 12, top 0, right 12 and bottom 16 by dimension name, the same in
            // every add method.
            params.setMargins(defaultMargin, 0, defaultMargin, bottomMargin);
            amenitiesView.setLayoutParams(params);
            amenitiesView.setAmenityRecycler(hotelModel);
            container.addView(amenitiesView, container.getChildCount());
        }
    }

    /**
     * Takes a BaseActivity because setupMapView receives it along with the model.
     */
    public void addMap(BaseActivity context, LinearLayout container, HotelModel hotelModel) {
        boolean hasMap = hasSectionView(container, "MAP");
        if (hasMap) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof HotelDetailsMapView) {
                    ((HotelDetailsMapView) container.getChildAt(i)).setupMapView(context, hotelModel);
                    break;
                }
            }
        } else {
            HotelDetailsMapView hotelDetailsMapView = new HotelDetailsMapView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.default_16);
            int defaultMargin = context.getResources().getDimensionPixelSize(R.dimen.default_12);
            params.setMargins(defaultMargin, 0, defaultMargin, bottomMargin);
            hotelDetailsMapView.setLayoutParams(params);
            hotelDetailsMapView.setupMapView(context, hotelModel);
            container.addView(hotelDetailsMapView, container.getChildCount());
        }
    }

    /**
     * When a rooms view exists, the callback is set before any rebinding. A null rates model makes
     * the existing view call onDatasetUpdate instead of rebuilding its adapter.
     */
    public void addRooms(Context context, LinearLayout container, HotelRoomRatesAndAvailabilityModel hotelModel, int selectedRoom, IHotelDetailsRoomAvailabilityCallbacks callbacks) {
        boolean hasRoom = hasSectionView(container, "ROOMS");
        if (hasRoom) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof HotelDetailsRoomsView) {
                    HotelDetailsRoomsView roomsView = (HotelDetailsRoomsView) container.getChildAt(i);
                    roomsView.setCallback(callbacks);
                    if(hotelModel!=null)
                    roomsView.setRoomsAdapter(hotelModel, selectedRoom);
                    else
                        roomsView.onDatasetUpdate();
                    break;
                }
            }
        } else {
            // On this path the adapter is set before the callback, and the rates model is passed
            // even when null.
            HotelDetailsRoomsView roomsView = new HotelDetailsRoomsView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.default_16);
            int defaultMargin = context.getResources().getDimensionPixelSize(R.dimen.default_12);
            params.setMargins(defaultMargin, 0, defaultMargin, bottomMargin);
            roomsView.setLayoutParams(params);
            roomsView.setRoomsAdapter(hotelModel, selectedRoom);
            roomsView.setCallback(callbacks);
            container.addView(roomsView, container.getChildCount());
        }
    }

    /**
     * Same find-or-append flow as the other sections, keyed by "TA_REVIEWS".
     */
    public void addTripAdvisor(BaseActivity context, LinearLayout container, HotelModel hotelModel) {
        boolean hasTripAdvisor = hasSectionView(container, "TA_REVIEWS");
        if (hasTripAdvisor) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof HotelDetailsTripAdvisorView) {
                    ((HotelDetailsTripAdvisorView) container.getChildAt(i)).setupTripAdvisor(hotelModel);
                    break;
                }
            }
        } else {
            HotelDetailsTripAdvisorView tripAdvisorView = new HotelDetailsTripAdvisorView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.default_16);
            int defaultMargin = context.getResources().getDimensionPixelSize(R.dimen.default_12);
            params.setMargins(defaultMargin, 0, defaultMargin, bottomMargin);
            tripAdvisorView.setLayoutParams(params);
            tripAdvisorView.setupTripAdvisor(hotelModel);
            container.addView(tripAdvisorView, container.getChildCount());
        }
    }

    /**
     * Same find-or-append flow, keyed by "ABOUT"; both paths call setupHotelDescription with the
     * given model.
     */
    public void addAbout(BaseActivity context, LinearLayout container, HotelModel hotelModel) {
        boolean hasAbout = hasSectionView(container, "ABOUT");
        if (hasAbout) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof HotelDetailsAboutView) {
                    ((HotelDetailsAboutView) container.getChildAt(i)).setupHotelDescription(hotelModel);
                    break;
                }
            }
        } else {
            HotelDetailsAboutView detailsAboutView = new HotelDetailsAboutView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.default_16);
            int defaultMargin = context.getResources().getDimensionPixelSize(R.dimen.default_12);
            params.setMargins(defaultMargin, 0, defaultMargin, bottomMargin);
            detailsAboutView.setLayoutParams(params);
            detailsAboutView.setupHotelDescription(hotelModel);
            container.addView(detailsAboutView, container.getChildCount());
        }
    }
}
