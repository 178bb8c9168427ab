/*
 * Holds the result of a prebooking: booking code, currency, totals with and without fee, booking
 * start and end, status, language, flags, contact email, hotel rooms and passengers. Gson fills it
 * from the annotated keys, several of which differ from the field names, and it is handed between
 * Android components as a Parcelable. Plain fields go into the parcel one by one, while the hotel
 * and passenger list, whose classes are not Parcelable, are written as JSON strings and parsed
 * back with Gson. Writer and reader must keep the same order.
 */
package com.garvidor.lmtcore.dps.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

import java.util.List;

public class DpsPreBookingResponse extends BaseModel implements Parcelable {
    @Expose
    @SerializedName("hotel")
    public DpsPreBookingHotelModel hotel;

    @Expose
    @SerializedName("bookingCode")
    public String bookingCode;

    @Expose
    @SerializedName("currency")
    public String currency;

    /**
     * Filled from the totalAmount key; the getTotalPrice and setTotalPrice pair reaches the same
     * value.
     */
    @Expose
    @SerializedName("totalAmount")
    public float totalPrice;

    @Expose
    @SerializedName("bookingBeginningDate")
    public String bookingStartDate;

    @Expose
    @SerializedName("bookingEndDate")
    public String bookingEndDate;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("subStatus")
    public String subStatus;

    @Expose
    @SerializedName("codLanguage")
    public String language;

    @Expose
    @SerializedName("customerDataProcessing")
    public boolean customerDataProcessing;

    @Expose
    @SerializedName("indCurrencyWithDecimals")
    public boolean indicateCurrencyWithDecimals;

    @Expose
    @SerializedName("refundable")
    public boolean refundable;

    @Expose
    @SerializedName("totalAmountWithFee")
    public float totalAmountWithFee;

    @Expose
    @SerializedName("email")
    public String email;

    /**
     * Filled from the paxes key; this list and hotel are the only fields that go through JSON
     * inside the parcel.
     */
    @Expose
    @SerializedName("paxes")
    public List<DpsPreBookingPassengerModel> passengers;

    public DpsPreBookingResponse() {
    }

    public String getBookingCode() {
        return bookingCode;
    }

    public String getBookingEndDate() {
        return bookingEndDate;
    }

    public String getBookingStartDate() {
        return bookingStartDate;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEmail() {
        return email;
    }

    public DpsPreBookingHotelModel getHotel() {
        return hotel;
    }

    public String getLanguage() {
        return language;
    }

    public List<DpsPreBookingPassengerModel> getPassengers() {
        return passengers;
    }

    public String getStatus() {
        return status;
    }

    public String getSubStatus() {
        return subStatus;
    }

    public float getTotalAmountWithFee() {
        return totalAmountWithFee;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public boolean isCustomerDataProcessing() {
        return customerDataProcessing;
    }

    public boolean isIndicateCurrencyWithDecimals() {
        return indicateCurrencyWithDecimals;
    }

    public boolean isRefundable() {
        return refundable;
    }

    public void setBookingCode(String bookingCode) {
        this.bookingCode = bookingCode;
    }

    public void setBookingEndDate(String bookingEndDate) {
        this.bookingEndDate = bookingEndDate;
    }

    public void setBookingStartDate(String bookingStartDate) {
        this.bookingStartDate = bookingStartDate;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomerDataProcessing(boolean customerDataProcessing) {
        this.customerDataProcessing = customerDataProcessing;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIndicateCurrencyWithDecimals(boolean indicateCurrencyWithDecimals) {
        this.indicateCurrencyWithDecimals = indicateCurrencyWithDecimals;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRefundable(boolean refundable) {
        this.refundable = refundable;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubStatus(String subStatus) {
        this.subStatus = subStatus;
    }

    public void setTotalAmountWithFee(float totalAmountWithFee) {
        this.totalAmountWithFee = totalAmountWithFee;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Rebuilds instances through the Parcel constructor when Android unparcels this type.
     */
    public static final Creator<DpsPreBookingResponse> CREATOR = new Creator<DpsPreBookingResponse>() {
        @Override
        public DpsPreBookingResponse createFromParcel(Parcel in) {
            return new DpsPreBookingResponse(in);
        }

        @Override
        public DpsPreBookingResponse[] newArray(int size) {
            return new DpsPreBookingResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order: bookingCode, currency, totalPrice, the two booking dates, status,
        // subStatus, language, three flag bytes, totalAmountWithFee, email, hotel JSON, passengers
        // JSON; the constructor reads this same sequence.
        dest.writeString(getBookingCode());
        dest.writeString(getCurrency());
        dest.writeFloat(getTotalPrice());
        dest.writeString(getBookingStartDate());
        dest.writeString(getBookingEndDate());
        dest.writeString(getStatus());
        dest.writeString(getSubStatus());
        dest.writeString(getLanguage());
        // Booleans go in as one byte each, 1 for true and 0 for false, and the reader turns any
        // nonzero byte back into true.
        dest.writeByte((byte) (isCustomerDataProcessing() ? 1 : 0));
        dest.writeByte((byte) (isIndicateCurrencyWithDecimals() ? 1 : 0));
        dest.writeByte((byte) (isRefundable() ? 1 : 0));
        dest.writeFloat(getTotalAmountWithFee());
        dest.writeString(getEmail());
        // Each call makes a new Gson instance and serializes the object graph to text; the reader
        // gets new objects, not the ones written here.
        dest.writeString(new Gson().toJson(getHotel()));
        dest.writeString(new Gson().toJson(getPassengers()));
    }

    /**
     * Reads fields in writeToParcel's order; the Gson parsing at the end depends on every earlier
     * read consuming exactly what was written.
     */
    public DpsPreBookingResponse(Parcel in) {
        bookingCode = in.readString();
        currency = in.readString();
        totalPrice = in.readFloat();
        bookingStartDate = in.readString();
        bookingEndDate = in.readString();
        status = in.readString();
        subStatus = in.readString();
        language = in.readString();
        // The three flag bytes are read in the order customerDataProcessing,
        // indicateCurrencyWithDecimals, refundable, matching the writer.
        customerDataProcessing = in.readByte() != 0;
        indicateCurrencyWithDecimals = in.readByte() != 0;
        refundable = in.readByte() != 0;
        totalAmountWithFee = in.readFloat();
        email = in.readString();
        // The string written from getHotel is parsed back into a DpsPreBookingHotelModel, so its
        // rooms and their person assignments survive the trip.
        hotel = new Gson().fromJson(in.readString(), DpsPreBookingHotelModel.class);
        // The TypeToken keeps the element type at runtime, which Java's type erasure would
        // otherwise drop, so Gson builds DpsPreBookingPassengerModel objects rather than generic
        // maps.
        passengers = new Gson().fromJson(in.readString(), new TypeToken<List<DpsPreBookingPassengerModel>>() {}.getType());
    }

    @Override
    public BaseModel cloneEntity() {
        return null;
    }
}
