/*
 * Holds a guest selection as a list of rooms, each a BaseOccupancyModel with adult and child
 * counts and child ages. It converts that list into a list of HotelRoomPostModel for API POST
 * bodies, back again through fromPostModel, and into an "adults=...&children=..." deep-link
 * segment. Totals are summed over the rooms on every call. addRoom and setRooms keep the list
 * within ROOMS_MIN_VALUE..ROOMS_MAX_VALUE, but fromPostModel and callers using getRooms add to it
 * directly. Parcelling covers only the room list.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.common.BaseOccupancyModel;
import com.garvidor.lmtcore.model.hotel.rest.post.ChildAgePostModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomPostModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the top level of the Hotel Occupancy selected from the View.
 * Implementing the entity as a wrapper allows to extend it in order to contain also
 * other information.
 *
 * @see BaseOccupancyModel
 */
public class HotelOccupancyModel implements Parcelable, Comparable<HotelOccupancyModel> {

    public static final int ROOMS_MIN_VALUE = 1;
    public static final int ROOMS_MAX_VALUE = 9;

    @SerializedName("rooms")
    public ArrayList<BaseOccupancyModel> rooms = new ArrayList<BaseOccupancyModel>();

    public HotelOccupancyModel() {}

    /**
     * A tenth or later room is dropped without notice; no exception is thrown.
     */
    public void addRoom (BaseOccupancyModel room) {
        if (this.rooms.size() < ROOMS_MAX_VALUE) {
            this.rooms.add(room);
        }
    }

    public HotelOccupancyModel cloneEntity() {
        HotelOccupancyModel clone = new HotelOccupancyModel();
        ArrayList<BaseOccupancyModel> roomsClone = new ArrayList<BaseOccupancyModel>(this.rooms.size());

        for (BaseOccupancyModel room : this.rooms) {
            // Each room is copied by its own cloneEntity and added through addRoom, so at most
            // ROOMS_MAX_VALUE rooms reach the clone.
            clone.addRoom(room.cloneEntity());
        }

        clone.setRooms(roomsClone);
        return clone;
    }

    /**
     * Does not read this instance and returns a new model. Rooms are appended through
     * getRooms().add, so the ROOMS_MAX_VALUE cap does not apply, and an empty input list yields a
     * model with no rooms.
     */
    public HotelOccupancyModel fromPostModel(List<HotelRoomPostModel> modelList) {
        HotelOccupancyModel result = new HotelOccupancyModel();
        if (!modelList.isEmpty()) {
            for (HotelRoomPostModel model : modelList) {
                BaseOccupancyModel room = new BaseOccupancyModel();
                room.setAdults(model.getAdultNum());
                room.setChildren(model.getChildNum());

                // setChildrenAges is called only when the post model lists at least one age.
                if (!model.getChildAges().isEmpty()) {
                    int[] childrenAges = new int[model.getChildAges().size()];

                    for (int i = 0; i < model.getChildAges().size(); i++) {
                        childrenAges[i] = model.getChildAges().get(i).getAge();
                    }

                    room.setChildrenAges(childrenAges);
                }

                result.getRooms().add(room);
            }
        }
        return result;
    }

    public int getAdultsTotal() {
        int adultsTotal = 0;

        for (BaseOccupancyModel room : rooms) {
            adultsTotal += room.getAdults();
        }

        return adultsTotal;
    }

    public int getChildrenTotal() {
        int childrenTotal = 0;

        for (BaseOccupancyModel room : rooms) {
            childrenTotal += room.getChildren();
        }

        return childrenTotal;
    }

    public HotelOccupancyModel getDefaults() {
        HotelOccupancyModel result = new HotelOccupancyModel();
        rooms = new ArrayList<BaseOccupancyModel>();
        rooms.add(new BaseOccupancyModel());
        result.setRooms(rooms);
        return result;
    }

    public int getGuests() {
        return getAdultsTotal() + getChildrenTotal();
    }

    /**
     * returns the occupancy segment string for the deep link url
     * @return the occupancy string for the deep link url
     */
    public String getOccupancyDeepLink() {
        // When Objects.listNotNullOrEmpty rejects the room list, the result is an empty string
        // with neither key.
        if (!Objects.listNotNullOrEmpty(rooms)) {
            return "";
        }
        StringBuilder occupancyDeepLinkBuilder = new StringBuilder();
        StringBuilder adultBuilder = new StringBuilder();
        StringBuilder childBuilder = new StringBuilder();
        StringBuilder childAgeBuilder;
        // Adults are joined by commas in room order. Each child becomes roomNumber_age with a
        // 1-based room number, and childAgeBuilder is the same object as childBuilder, because
        // append returns it, so ages from all rooms form one comma-separated list. Two adults with
        // a child aged 5, then one adult with children aged 3 and 7, give
        // "adults=2,1&children=1_5,2_3,2_7".
        for (int roomIndex = 0; roomIndex < rooms.size(); roomIndex++) {
            adultBuilder.append(rooms.get(roomIndex).getAdults());
            if (roomIndex < rooms.size() - 1) {
                adultBuilder.append(",");
            }
            if (rooms.get(roomIndex).getChildren() > 0) {
                childAgeBuilder = childBuilder.toString().length() > 0 ? childBuilder.append(",") : childBuilder;
                for (int i = 0; i < rooms.get(roomIndex).getChildrenAges().length; i++) {
                    childAgeBuilder.append(roomIndex + 1).append("_").append(rooms.get(roomIndex).getChildrenAges()[i]);
                    if (i < rooms.get(roomIndex).getChildrenAges().length - 1) {
                        childBuilder.append(",");
                    }
                }
            }
        }
        occupancyDeepLinkBuilder.append("adults=").append(adultBuilder.toString())
                .append("&").append("children=").append(childBuilder);
        return occupancyDeepLinkBuilder.toString();
    }

    /**
     * Gets the data representation related to the occupancy selected from the View
     * to be used in the API POST calls. Most of their content is the same here, they just
     * need a different format and data structure.
     *
     * @return the post data representation
     */
    public List<HotelRoomPostModel> getPostRepresentationList() {
        List<HotelRoomPostModel> result = new ArrayList<>();

        // A null or empty room list gives an empty result. Child ages are built only when
        // getChildren() is above 0, with one ChildAgePostModel per entry in the ages array, so the
        // array length sets how many ages are sent.
        if (this.rooms != null && !this.rooms.isEmpty()) {
            for (BaseOccupancyModel room : rooms) {
                HotelRoomPostModel postRoom = new HotelRoomPostModel();
                postRoom.setAdultNum(room.getAdults());
                postRoom.setChildNum(room.getChildren());

                if (room.getChildren() > 0) {
                    List<ChildAgePostModel> childAges = new ArrayList<>(room.getChildrenAges().length);

                    for (int j = 0; j < room.getChildrenAges().length; j++) {
                        ChildAgePostModel child = new ChildAgePostModel();
                        child.setAge(room.getChildrenAges()[j]);
                        childAges.add(child);
                    }

                    postRoom.setChildAges(childAges);
                }

                result.add(postRoom);
            }
        }

        return result;
    }

    public ArrayList<BaseOccupancyModel> getRooms() {
        return this.rooms;
    }

    public int getRoomsTotal() {
        return (rooms != null) ? rooms.size() : 0;
    }

    public void setRooms(ArrayList<BaseOccupancyModel> rooms) {
        // A null list, or one whose size is outside 1..9, is ignored silently and the current
        // rooms stay; an empty list or ten rooms leaves the model unchanged.
        if (rooms != null && rooms.size() >= ROOMS_MIN_VALUE && rooms.size() <= ROOMS_MAX_VALUE) {
            this.rooms = rooms;
        }
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the room list is parcelled; the Parcel constructor reads it back with
        // BaseOccupancyModel.CREATOR, and a null list comes back as null.
        dest.writeTypedList(rooms);
    }

    @Override
    public int compareTo(@NonNull HotelOccupancyModel model) {
        // Works as a difference test: it returns 1 when the room counts differ or when a room
        // compares as 1 against the room at the same index in the other model, and 0 otherwise. It
        // never returns a negative value.
        if (this.getRooms().size() != model.getRooms().size()) {
            return 1;
        } else if (this.getRooms().size() == model.getRooms().size()) {
            for (int i = 0; i < this.getRooms().size(); i++) {
                if (this.getRooms().get(i).compareTo(model.getRooms().get(i)) == 1) {
                    return 1;
                }
            }
        }
        return 0;
    }

    public HotelOccupancyModel(Parcel in) {
        rooms = in.createTypedArrayList(BaseOccupancyModel.CREATOR);
    }

    public static final Creator<HotelOccupancyModel> CREATOR = new Creator<HotelOccupancyModel>() {
        @Override
        public HotelOccupancyModel createFromParcel(Parcel source) {
            return new HotelOccupancyModel(source);
        }

        @Override
        public HotelOccupancyModel[] newArray(int size) {
            return new HotelOccupancyModel[size];
        }
    };
}
