/*
 * Holds a hotel reservation's stay dates, currency, money and points totals, payment, hotel and
 * per-room details. Gson fills it from the JSON keys named in @SerializedName. As a Parcelable, it
 * writes the payment and hotel as nested Parcelables and the rooms as a typed list. Each room
 * serialises itself through HotelReservationDetailsRoomModel's own writeToParcel and CREATOR. The
 * write and read sequences must stay identical.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.common.PaymentModel;

import java.util.ArrayList;
import java.util.List;

public class HotelReservationDetailsModel extends BaseModel implements Parcelable {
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

    /**
     * A whole-number points total is kept alongside the float price.
     */
    @Expose
    @SerializedName(value = "totalPriceInPoints")
    public int totalPriceInPoints;

    @Expose
    @SerializedName(value = "payment")
    public PaymentModel payment;

    @Expose
    @SerializedName(value = "hotelInfo")
    public HotelModel hotelInfo;

    /**
     * The list starts empty, so a freshly built instance returns an empty list rather than null.
     * setRooms or a Parcel holding a null list can still leave the field null.
     */
    @Expose
    @SerializedName(value = "rooms")
    public List<HotelReservationDetailsRoomModel> rooms = new ArrayList<>();

    public HotelReservationDetailsModel() {
        super();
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

    public HotelModel getHotelInfo() {
        return hotelInfo;
    }

    public PaymentModel getPayment() {
        return payment;
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes to the list show up in this
     * model.
     */
    public List<HotelReservationDetailsRoomModel> getRooms() {
        return rooms;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public int getTotalPriceInPoints() {
        return totalPriceInPoints;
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

    public void setHotelInfo(HotelModel hotelInfo) {
        this.hotelInfo = hotelInfo;
    }

    public void setPayment(PaymentModel payment) {
        this.payment = payment;
    }

    public void setRooms(List<HotelReservationDetailsRoomModel> rooms) {
        this.rooms = rooms;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalPriceInPoints(int totalPriceInPoints) {
        this.totalPriceInPoints = totalPriceInPoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is three strings, a float, an int, two nested Parcelables, then the room list. The
     * Parcel constructor below depends on exactly this layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.checkInDate);
        dest.writeString(this.checkOutDate);
        dest.writeString(this.currency);
        dest.writeFloat(this.totalPrice);
        dest.writeInt(this.totalPriceInPoints);
        // flags are passed on to the nested objects. A null payment or hotel is written as a null
        // marker and reads back as null.
        dest.writeParcelable(this.payment, flags);
        dest.writeParcelable(this.hotelInfo, flags);
        // writeTypedList calls each room's writeToParcel in turn. A null list is recorded as such
        // and comes back as null from createTypedArrayList.
        dest.writeTypedList(this.rooms);
    }

    public HotelReservationDetailsModel(Parcel in) {
        this.checkInDate = in.readString();
        this.checkOutDate = in.readString();
        this.currency = in.readString();
        this.totalPrice = in.readFloat();
        this.totalPriceInPoints = in.readInt();
        // Each nested Parcelable is read with its own class's loader, so Android can find the
        // concrete class named in the stream.
        this.payment = in.readParcelable(PaymentModel.class.getClassLoader());
        this.hotelInfo = in.readParcelable(HotelModel.class.getClassLoader());
        // Rebuilds the rooms through the room model's CREATOR, which must match the writeTypedList
        // call in writeToParcel.
        this.rooms = in.createTypedArrayList(HotelReservationDetailsRoomModel.CREATOR);
    }

    public static final Creator<HotelReservationDetailsModel> CREATOR = new Creator<HotelReservationDetailsModel>() {
        @Override
        public HotelReservationDetailsModel createFromParcel(Parcel source) {
            return new HotelReservationDetailsModel(source);
        }

        @Override
        public HotelReservationDetailsModel[] newArray(int size) {
            return new HotelReservationDetailsModel[size];
        }
    };

    @Override
    public BaseModel cloneEntity() {
        return null;
    }
}
