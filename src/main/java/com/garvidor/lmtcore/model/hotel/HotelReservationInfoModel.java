/*
 * Holds a hotel reservation's record locator, points used, stay dates, currency, total price,
 * payment, hotel and a list of per-room reservation entries. Gson reads the fields through
 * @SerializedName, and only payment also carries @Expose. The class is a Parcelable whose only
 * constructor takes a Parcel. The writeToParcel order, starting with recordLocator and
 * totalPointsUsed, is mirrored exactly by that constructor.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.common.PaymentModel;

import java.util.List;

public class HotelReservationInfoModel implements Parcelable {

    @SerializedName(value = "checkInDate")
    public String checkInDate;

    @SerializedName(value = "checkOutDate")
    public String checkOutDate;

    @SerializedName(value = "currency")
    public String currency;

    /**
     * totalPrice is a String here, while the other hotel models use a float. It is parceled with
     * writeString and readString.
     */
    @SerializedName(value = "totalPrice")
    public String totalPrice;

    @SerializedName(value = "hotel")
    public HotelModel hotel;

    @Expose
    @SerializedName(value = "payment")
    public PaymentModel payment;

    /**
     * The JSON key is "roomsReservationInfo", while the Java field and accessors use the name
     * reservations.
     */
    @SerializedName(value = "roomsReservationInfo")
    public List<HotelRoomReservationInfoModel> reservations;

    public String recordLocator;
    public int totalPointsUsed;

    /**
     * Reads recordLocator, totalPointsUsed, three strings, totalPrice, payment, hotel and then
     * reservations. This is the same sequence writeToParcel uses.
     */
    public HotelReservationInfoModel(Parcel in) {
        this.recordLocator = in.readString();
        this.totalPointsUsed = in.readInt();
        this.checkInDate = in.readString();
        this.checkOutDate = in.readString();
        this.currency = in.readString();
        this.totalPrice = in.readString();
        this.payment = in.readParcelable(PaymentModel.class.getClassLoader());
        this.hotel = in.readParcelable(HotelModel.class.getClassLoader());
        // A list written as null comes back as null, and each element is rebuilt by
        // HotelRoomReservationInfoModel.CREATOR.
        this.reservations = in.createTypedArrayList(HotelRoomReservationInfoModel.CREATOR);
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

    public PaymentModel getPayment() {
        return payment;
    }

    public String getRecordLocator() {
        return recordLocator;
    }

    public List<HotelRoomReservationInfoModel> getReservations() {
        return reservations;
    }

    public int getTotalPointsUsed() {
        return totalPointsUsed;
    }

    public String getTotalPrice() {
        return totalPrice;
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

    public void setPayment(PaymentModel payment) {
        this.payment = payment;
    }

    public void setRecordLocator(String recordLocator) {
        this.recordLocator = recordLocator;
    }

    public void setReservations(List<HotelRoomReservationInfoModel> reservations) {
        this.reservations = reservations;
    }

    public void setTotalPointsUsed(int totalPointsUsed) {
        this.totalPointsUsed = totalPointsUsed;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, including payment coming before
        // hotel.
        dest.writeString(this.recordLocator);
        dest.writeInt(this.totalPointsUsed);
        dest.writeString(this.checkInDate);
        dest.writeString(this.checkOutDate);
        dest.writeString(this.currency);
        dest.writeString(this.totalPrice);
        // flags are passed to the nested Parcelables. A null payment or hotel is written as a null
        // marker and reads back as null.
        dest.writeParcelable(this.payment, flags);
        dest.writeParcelable(this.hotel, flags);
        dest.writeTypedList(this.reservations);
    }

    /**
     * Android looks up CREATOR by name. Because there is no no-arg constructor, this and direct
     * calls to the Parcel constructor are the only ways in the shown code to build an instance.
     */
    public static final Creator<HotelReservationInfoModel> CREATOR = new Creator<HotelReservationInfoModel>() {
        @Override
        public HotelReservationInfoModel createFromParcel(Parcel source) {
            return new HotelReservationInfoModel(source);
        }

        @Override
        public HotelReservationInfoModel[] newArray(int size) {
            return new HotelReservationInfoModel[size];
        }
    };
}
