/*
 * Holds one flight reservation as Gson fills it from JSON and carries it between Android
 * components as a Parcelable. The fields are public and also wrapped by plain getters and setters
 * that store and return the same references. writeToParcel and the Parcel constructor must handle
 * the fields in the same order: record locator, reservation id, total price, currency, status,
 * confirmation number, passengers, segments, payment. CREATOR rebuilds an instance through that
 * constructor.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.common.PaymentModel;

import java.util.ArrayList;

public class FlightReservationInfoModel implements Parcelable {
    @SerializedName("resId")
    @Expose
    public String resId;
    /**
     * Starts as an empty list, so a newly constructed instance can be iterated at once;
     * setPassengers and the Parcel constructor replace this reference rather than filling it.
     */
    @SerializedName("passengers")
    @Expose
    public ArrayList<FlightPassengerInfoModel> passengers = new ArrayList<FlightPassengerInfoModel>();
    @SerializedName("currency")
    @Expose
    public String currency;
    @SerializedName("payment")
    @Expose
    public PaymentModel payment;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("totalPrice")
    @Expose
    public float totalPrice;
    /**
     * The JSON key is "selectedTrip", but the Java field and its accessors use the name
     * flightSegments.
     */
    @SerializedName("selectedTrip")
    @Expose
    public ArrayList<FlightSegmentModel> flightSegments = new ArrayList<FlightSegmentModel>();
    @Expose
    @SerializedName("confirmationNumber")
    public String confirmationNumber;

    public String recordLocator;

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    /**
     * @return The currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * @param currency The currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * @return The flightSegments
     */
    public ArrayList<FlightSegmentModel> getFlightSegments() {
        return flightSegments;
    }

    /**
     * @param flightSegments The flightSegments
     */
    public void setFlightSegments(ArrayList<FlightSegmentModel> flightSegments) {
        // Stores the caller's list itself, so later changes the caller makes to that list show up
        // in this model.
        this.flightSegments = flightSegments;
    }

    /**
     * @return The passengers
     */
    public ArrayList<FlightPassengerInfoModel> getPassengers() {
        return passengers;
    }

    /**
     * @param passengers The passengers
     */
    public void setPassengers(ArrayList<FlightPassengerInfoModel> passengers) {
        this.passengers = passengers;
    }

    public PaymentModel getPayment() {
        return payment;
    }

    public void setPayment(PaymentModel payment) {
        this.payment = payment;
    }

    /**
     * @return The recordLocator
     */
    public String getRecordLocator() {
        return recordLocator;
    }

    /**
     * @param recordLocator The recordLocator
     */
    public void setRecordLocator(String recordLocator) {
        this.recordLocator = recordLocator;
    }

    /**
     * @return The resId
     */
    public String getResId() {
        return resId;
    }

    /**
     * @param resId The resId
     */
    public void setResId(String resId) {
        this.resId = resId;
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return The totalPrice
     */
    public float getTotalPrice() {
        return totalPrice;
    }

    /**
     * @param totalPrice The totalPrice
     */
    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format; the Parcel constructor reads the same
        // fields in the same order, and moving one line on only one side shifts every later value
        // into the wrong field.
        dest.writeString(this.recordLocator);
        dest.writeString(this.resId);
        dest.writeFloat(this.totalPrice);
        dest.writeString(this.currency);
        dest.writeString(this.status);
        dest.writeString(this.confirmationNumber);
        // Each element is written with its own writeToParcel; a null list is written as a null
        // marker, which createTypedArrayList reads back as null rather than as an empty list.
        dest.writeTypedList(passengers);
        dest.writeTypedList(flightSegments);
        // writeParcelable stores the concrete class name before the contents, so the reading side
        // needs a class loader that can find PaymentModel.
        dest.writeParcelable(this.payment, flags);
    }

    /**
     * Gson can use this no-argument constructor, in which case the empty-list initialisers above
     * apply before the JSON values are set.
     */
    public FlightReservationInfoModel() {
    }

    /**
     * Mirrors writeToParcel field by field; any field added there must be read here at the same
     * position.
     */
    public FlightReservationInfoModel(Parcel in) {
        this.recordLocator = in.readString();
        this.resId = in.readString();
        this.totalPrice = in.readFloat();
        this.currency = in.readString();
        this.status = in.readString();
        this.confirmationNumber = in.readString();
        this.passengers = in.createTypedArrayList(FlightPassengerInfoModel.CREATOR);
        this.flightSegments = in.createTypedArrayList(FlightSegmentModel.CREATOR);
        // PaymentModel's class loader resolves the class name that writeParcelable stored.
        this.payment = in.readParcelable(PaymentModel.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract; Android calls createFromParcel to rebuild a reservation
     * and newArray when it needs a typed array.
     */
    public static final Parcelable.Creator<FlightReservationInfoModel> CREATOR = new Parcelable.Creator<FlightReservationInfoModel>() {
        @Override
        public FlightReservationInfoModel createFromParcel(Parcel source) {
            return new FlightReservationInfoModel(source);
        }

        @Override
        public FlightReservationInfoModel[] newArray(int size) {
            return new FlightReservationInfoModel[size];
        }
    };
}
