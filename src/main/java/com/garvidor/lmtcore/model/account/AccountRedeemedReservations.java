/*
 * Represents one reservation entry in an account's reward history, carrying ids, prices in USD and
 * in the user's currency, points, hotel name, dates and status. It moves as JSON, where every
 * field is exposed, or through an Android Parcel, where writeToParcel and the Parcel constructor
 * must handle the nine fields in the same order. cloneEntity returns an independent copy built
 * field by field.
 */
package com.garvidor.lmtcore.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class AccountRedeemedReservations extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("resId")
    public int resId;

    @Expose
    @SerializedName("rgId")
    public int rgId;

    @Expose
    @SerializedName("totalPriceUSD")
    public float totalPriceUSD;

    @Expose
    @SerializedName("totalPriceUserCurrency")
    public float totalPriceUserCurrency;

    @Expose
    @SerializedName("points")
    public int points;

    @Expose
    @SerializedName("hotelName")
    public String hotelName;

    @Expose
    @SerializedName("checkInDate")
    public String checkInDate;

    @Expose
    @SerializedName("reservationDate")
    public String reservationDate;

    @Expose
    @SerializedName("status")
    public String status;

    /**
     * Declaring the Parcel constructor removes the implicit no-arg one, so this explicit
     * constructor is what cloneEntity and other callers use.
     */
    public AccountRedeemedReservations() {
        super();
    }

    /**
     * Android looks up this static field by the name CREATOR when rebuilding instances from a
     * Parcel, so it must stay public, static and named exactly this way.
     */
    public static final Parcelable.Creator<AccountRedeemedReservations> CREATOR
            = new Parcelable.Creator<AccountRedeemedReservations>() {

                @Override
                public AccountRedeemedReservations createFromParcel(Parcel in) {
                    return new AccountRedeemedReservations(in);
                }

                @Override
                public AccountRedeemedReservations[] newArray(int size) {
                    // Returns an array of nulls sized for the Parcel framework to fill.
                    return new AccountRedeemedReservations[size];
                }
            };

    /**
     * @return the checkInDate
     */
    public String getCheckInDate() {
        return checkInDate;
    }

    /**
     * @return the hotelName
     */
    public String getHotelName() {
        return hotelName;
    }

    /**
     * @return the points
     */
    public int getPoints() {
        return points;
    }

    /**
     * @return the resId
     */
    public int getResId() {
        return resId;
    }

    /**
     * @return the reservationDate
     */
    public String getReservationDate() {
        return reservationDate;
    }

    /**
     * @return the rgId
     */
    public int getRgId() {
        return rgId;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the totalPriceUSD
     */
    public float getTotalPriceUSD() {
        return totalPriceUSD;
    }

    /**
     * @return the totalPriceUserCurrency
     */
    public float getTotalPriceUserCurrency() {
        return totalPriceUserCurrency;
    }

    /**
     * @param checkInDate the checkInDate to set
     */
    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    /**
     * @param hotelName the hotelName to set
     */
    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    /**
     * @param points the points to set
     */
    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * @param resId the resId to set
     */
    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * @param reservationDate the reservationDate to set
     */
    public void setReservationDate(String reservationDate) {
        this.reservationDate = reservationDate;
    }

    /**
     * @param rgId the rgId to set
     */
    public void setRgId(int rgId) {
        this.rgId = rgId;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param totalPriceUSD the totalPriceUSD to set
     */
    public void setTotalPriceUSD(float totalPriceUSD) {
        this.totalPriceUSD = totalPriceUSD;
    }

    /**
     * @param totalPriceUserCurrency the totalPriceUserCurrency to set
     */
    public void setTotalPriceUserCurrency(float totalPriceUserCurrency) {
        this.totalPriceUserCurrency = totalPriceUserCurrency;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes five numbers, then four strings, and the Parcel constructor reads them back in
        // exactly this order, so any added or moved field must change both methods together. For
        // example, resId 7 is the first int written and the first int read back.
        dest.writeInt(resId);
        dest.writeInt(rgId);
        dest.writeFloat(totalPriceUSD);
        dest.writeFloat(totalPriceUserCurrency);
        dest.writeInt(points);
        // writeString accepts null and the reader gets null back, so missing text fields survive
        // the round trip.
        dest.writeString(hotelName);
        dest.writeString(checkInDate);
        dest.writeString(reservationDate);
        dest.writeString(status);
    }

    /**
     * Reads values in writeToParcel's order. A mismatch would assign values to the wrong fields or
     * read string data as numbers.
     */
    public AccountRedeemedReservations(Parcel in) {
        this.resId = in.readInt();
        this.rgId = in.readInt();
        this.totalPriceUSD = in.readFloat();
        this.totalPriceUserCurrency = in.readFloat();
        this.points = in.readInt();
        this.hotelName = in.readString();
        this.checkInDate = in.readString();
        this.reservationDate = in.readString();
        this.status = in.readString();
    }

    @Override
    public AccountRedeemedReservations cloneEntity() {
        // Every field is a primitive or an immutable string, so copying them gives a fully
        // independent entry.
        AccountRedeemedReservations rr = new AccountRedeemedReservations();
        rr.setResId(resId);
        rr.setRgId(rgId);
        rr.setTotalPriceUSD(totalPriceUSD);
        rr.setTotalPriceUserCurrency(totalPriceUserCurrency);
        rr.setPoints(points);
        rr.setHotelName(hotelName);
        rr.setCheckInDate(checkInDate);
        rr.setReservationDate(reservationDate);
        rr.setStatus(status);
        return rr;
    }
}
