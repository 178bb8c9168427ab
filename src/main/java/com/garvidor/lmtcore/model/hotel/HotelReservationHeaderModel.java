/*
 * Holds a hotel reservation's stay dates, currency, total price, points used, hotel, room list and
 * a booked-on-DPS flag. Gson fills it from the JSON keys named in @SerializedName. As a
 * Parcelable, it stores the flag as a single byte. cloneEntity builds a new header with the same
 * scalar values, a cloned hotel and, when rooms pass Objects.listNotNullOrEmpty, a new list of
 * cloned rooms.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.List;

public class HotelReservationHeaderModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName(value = "checkInDate")
    public String checkInDate;

    @Expose
    @SerializedName(value = "checkOutDate")
    public String checkOutDate;

    @Expose
    @SerializedName(value = "currency")
    public String currency;

    @Expose
    @SerializedName(value = "totalPrice")
    public float totalPrice;

    @Expose
    @SerializedName(value = "hotelTotalPointsUsed")
    public int hotelTotalPointsUsed;

    @Expose
    @SerializedName(value = "hotel")
    public HotelModel hotel;

    /**
     * Unlike the reservation details model, rooms starts as null here. Callers of getRooms must
     * handle null until the list is set.
     */
    @Expose
    @SerializedName(value = "rooms")
    public List<HotelReservationRoomModel> rooms = null;

    /**
     * The JSON key is "isBookedOnDps"; the field drops the "is" prefix and the getter restores it.
     */
    @Expose
    @SerializedName(value = "isBookedOnDps")
    public boolean bookedOnDps;

    public HotelReservationHeaderModel() {
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public String getCurrency() {
        return currency;
    }

    public HotelModel getHotel() {
        return hotel;
    }

    public int getHotelTotalPointsUsed() {
        return hotelTotalPointsUsed;
    }

    public List<HotelReservationRoomModel> getRooms() {
        return rooms;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public boolean isBookedOnDps() {
        return bookedOnDps;
    }

    public void setBookedOnDps(boolean bookedOnDps) {
        this.bookedOnDps = bookedOnDps;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setHotel(HotelModel hotel) {
        this.hotel = hotel;
    }

    public void setHotelTotalPointsUsed(int hotelTotalPointsUsed) {
        this.hotelTotalPointsUsed = hotelTotalPointsUsed;
    }

    public void setRooms(List<HotelReservationRoomModel> rooms) {
        this.rooms = rooms;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.checkInDate);
        dest.writeString(this.checkOutDate);
        dest.writeString(this.currency);
        dest.writeFloat(this.totalPrice);
        dest.writeInt(this.hotelTotalPointsUsed);
        dest.writeParcelable(this.hotel, flags);
        dest.writeTypedList(this.rooms);
        // A boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.bookedOnDps ? (byte) 1 : (byte) 0);
    }

    public HotelReservationHeaderModel(Parcel in) {
        this.checkInDate = in.readString();
        this.checkOutDate = in.readString();
        this.currency = in.readString();
        this.totalPrice = in.readFloat();
        this.hotelTotalPointsUsed = in.readInt();
        this.hotel = in.readParcelable(HotelModel.class.getClassLoader());
        this.rooms = in.createTypedArrayList(HotelReservationRoomModel.CREATOR);
        // Any non-zero byte reads back as true. For example, 1 gives true and 0 gives false.
        this.bookedOnDps = in.readByte() != 0;
    }

    public static final Creator<HotelReservationHeaderModel> CREATOR = new Creator<HotelReservationHeaderModel>() {
        @Override
        public HotelReservationHeaderModel createFromParcel(Parcel source) {
            return new HotelReservationHeaderModel(source);
        }

        @Override
        public HotelReservationHeaderModel[] newArray(int size) {
            return new HotelReservationHeaderModel[size];
        }
    };

    /**
     * Scalars and strings are copied by value or reference. The hotel and each room are copied
     * through their own cloneEntity, so the clone gets new nested objects rather than shared ones.
     */
    @Override
    public HotelReservationHeaderModel cloneEntity() {
        HotelReservationHeaderModel model = new HotelReservationHeaderModel();
        model.setCheckInDate(checkInDate);
        model.setCheckOutDate(checkOutDate);
        model.setCurrency(currency);
        model.setHotelTotalPointsUsed(hotelTotalPointsUsed);
        model.setTotalPrice(totalPrice);
        // This calls hotel.cloneEntity() directly, so hotel must be non-null before cloneEntity
        // runs.
        model.setHotel(hotel.cloneEntity());
        // Rooms are copied only when this check passes. Otherwise setRooms is never called and the
        // clone keeps its default null list.
        if (Objects.listNotNullOrEmpty(rooms)) {
            // A fresh list is built, so adding or removing rooms on the clone does not affect the
            // original list.
            List<HotelReservationRoomModel> _rooms = new ArrayList<>();
            for (HotelReservationRoomModel room : rooms) {
                _rooms.add(room.cloneEntity());
            }
            model.setRooms(_rooms);
        }
        model.setBookedOnDps(bookedOnDps);
        return model;
    }
}
