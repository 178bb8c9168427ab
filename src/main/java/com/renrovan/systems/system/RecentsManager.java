package com.renrovan.systems.system;

import android.content.Context;

import com.google.gson.Gson;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.utils.Dates;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.common.BaseRecentsModel;
import com.renrovan.systems.model.flight.FlightSearchParamsModel;

import java.util.Calendar;
import java.util.List;

public class RecentsManager {

    /**
     * The update methods trim only the last entry, so each cap holds because every update adds one
     * item.
     */
    public static final int FLIGHT_MAX_RECENT = 5;
    public static final int HOTEL_MAX_RECENT = 3;
    public static RecentsManager instance = new RecentsManager();
    public BaseRecentsModel recents;

    public RecentsManager() {
        recents = new BaseRecentsModel();
    }

    public static RecentsManager getInstance() {
        return instance;
    }

    /**
     * Iterates over the recents list parts and returns the first valid (not expired) one
     *
     * @return first valid hotel recent or null
     */
    public HotelSearchParamsModel getFirstValidHotelRecent() {
        // Returns a clone, so callers can change it without touching the stored recent.
        for (HotelSearchParamsModel model : recents.getHotelRecents()) {
            if (model.isValidForRecent()) {
                return model.cloneEntity();
            }
        }

        return null;
    }

    /**
     * WARNING: Do not modify this list. This should be used read only. To update this list, use updateRecentSearches() method
     *
     * @return flight recents
     */
    public List<FlightSearchParamsModel> getFlightRecents() {
        return recents.getFlightRecents();
    }

    /**
     * WARNING: Do not modify this list. This should be used read only. To update this list, use updateHotelRecents() method
     *
     * @return hotel recents
     */
    public List<HotelSearchParamsModel> getHotelRecents() {
        return recents.getHotelRecents();
    }

    public String getHotelRecentsAdditionalString(Context context, int position) {
        // Position must be within the hotel recents list. The second line reads like "2 rooms,  3
        // guests", using the plural resources for the counts.
        HotelSearchParamsModel model = recents.getHotelRecents().get(position);
        Dates date = new Dates();

        StringBuilder sb = new StringBuilder();
        sb.append(date.getDisplaySearchDate(model.getTime().getFromDate(), model.getTime().getToDate()));
        sb.append("\n ");
        sb.append(model.getOccupancy().getRooms().size());
        sb.append(" ");
        sb.append(context.getResources().getQuantityString(R.plurals.plural_rooms, model.getOccupancy().getRooms().size()));
        sb.append(",  ");
        sb.append(model.getOccupancy().getGuests());
        sb.append(" ");
        sb.append(context.getResources().getQuantityString(R.plurals.plural_guests, model.getOccupancy().getGuests()));

        return sb.toString();
    }

    public String getJsonRecents() {
        return new Gson().toJson(recents);
    }

    public boolean isValidRecent(FlightSearchParamsModel model) {
        if (model == null) {
            return false;
        }

        Calendar toc = Calendar.getInstance();
        Dates.flattenDownCalendar(toc);

        // A departure before the flattened current date makes the recent invalid.
        if (model.getTime().getFromDate().before(toc)) {
            return false;
        }

        // A route whose origin and destination share the same id is rejected as well.
        return !model.getFrom().getId().equals(model.getTo().getId());

    }

    public void setHotelRecents(List<HotelSearchParamsModel> hotelRecents) {
        recents.setHotelRecents(hotelRecents);
    }


    /**
     * WARNING: Do not modify the hotel recents list anywhere else. This is the central point of updating that list.
     *
     * @param model model to be added as first
     */
    public void updateHotelRecents(HotelSearchParamsModel model) {
        // Locations that are themselves recents, or that lack a display type, are never stored.
        if (model == null || model.getLocation() == null || model.getLocation().getDisplayType() == null || model.getLocation().isRecent()) {
            return;
        }

        // destroy all similar elements found
        for (int x = recents.getHotelRecents().size() - 1; x >= 0; x--) {
            if (recents.getHotelRecents().get(x).compareTo(model) == 0) {
                recents.getHotelRecents().remove(x);
            }
        }

        // A clone is stored, so later edits to the caller's model leave the list unchanged.
        recents.getHotelRecents().add(0, model.cloneEntity());

        // if the recents list is above the max size, remove the oldest recent that is last on the list
        if (recents.getHotelRecents().size() > HOTEL_MAX_RECENT) {
            recents.getHotelRecents().remove(recents.getHotelRecents().size() - 1);
        }

    }

    /**
     * Method that updates recents list:
     * if already existing then remove
     * add as first element in the list
     *
     * @param model model to be added / update
     */
    public void updateRecentSearches(FlightSearchParamsModel model) {

        if (recents.getFlightRecents().isEmpty()) {
            recents.getFlightRecents().add(0, model.cloneEntity());
        } else {
            boolean contained = false;
            int replaceIndex = 0;
            for (int x = 0; x < recents.getFlightRecents().size(); x++) {
                // Matching is by toString. If several entries match, the last index found is the
                // one removed.
                if (recents.getFlightRecents().get(x).toString().equals(model.toString())) {
                    contained = true;
                    replaceIndex = x;
                }
            }

            if (!contained) {
                recents.getFlightRecents().add(0, model.cloneEntity());
            } else {
                recents.getFlightRecents().remove(replaceIndex);
                recents.getFlightRecents().add(0, model.cloneEntity());
            }
        }

        // check if the maximum recents size was reached and remove it
        if (recents.getFlightRecents().size() > FLIGHT_MAX_RECENT) {
            recents.getFlightRecents().remove(recents.getFlightRecents().size() - 1);
        }

    }


    public void updateRecentsFromJson(String json) {
        // Replaces the whole model, then drops expired entries from both lists. A null json gives
        // null recents.
        recents = new Gson().fromJson(json, BaseRecentsModel.class);
        validateHotelRecents();
        validateFlightRecents();
    }

    public void validateFlightRecents() {
        // Walks backwards so that removals do not shift the entries still to be checked.
        for (int x = recents.getFlightRecents().size() - 1; x >= 0; x--) {
            if (!isValidRecent(recents.getFlightRecents().get(x))) {
                recents.getFlightRecents().remove(x);
            }
        }
    }

    public void validateHotelRecents() {
        if (recents.getHotelRecents().isEmpty()) {
            return;
        }

        for (int x = recents.getHotelRecents().size() - 1; x >= 0; x--) {
            if (!recents.getHotelRecents().get(x).isValidForRecent()) {
                recents.getHotelRecents().remove(x);
            }
        }
    }
}
