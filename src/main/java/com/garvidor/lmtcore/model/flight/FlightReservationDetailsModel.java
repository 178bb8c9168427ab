/*
 * Describes a booked flight reservation: its id, status, price and currency, confirmation number,
 * payment, passengers and chosen segments. Gson maps the JSON keys named in @SerializedName. The
 * Parcelable support writes and reads the eight fields in one shared order, with the two lists
 * going through their element types' CREATORs.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.common.PaymentModel;

import java.util.ArrayList;
import java.util.List;

public class FlightReservationDetailsModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("resId")
    public String reservationId;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("totalPrice")
    public float totalPrice;

    @Expose
    @SerializedName("currency")
    public String currency;

    @Expose
    @SerializedName("confirmationNumber")
    public String confirmationNumber;

    @Expose
    @SerializedName("payment")
    public PaymentModel payment;

    /**
     * Starts as an empty list, so it stays non-null until a setter, Gson or the Parcel constructor
     * replaces it.
     */
    @Expose
    @SerializedName("passengers")
    public List<FlightPassengerInfoModel> passengers = new ArrayList();

    @SerializedName("selectedTrip")
    public List<FlightSegmentModel> mFlightSegments = new ArrayList();

    public String getConfirmationNumber() {
        return this.confirmationNumber;
    }

    public String getCurrency() {
        return this.currency;
    }

    public List<FlightSegmentModel> getFlightSegments() {
        return this.mFlightSegments;
    }

    public List<FlightPassengerInfoModel> getPassengers() {
        return this.passengers;
    }

    public PaymentModel getPayment() {
        return this.payment;
    }

    public String getReservationId() {
        return this.reservationId;
    }

    public String getStatus() {
        return this.status;
    }

    public float getTotalPrice() {
        return this.totalPrice;
    }

    public void setConfirmationNumber(String pConfirmationNumber) {
        this.confirmationNumber = pConfirmationNumber;
    }

    public void setCurrency(String pCurrency) {
        this.currency = pCurrency;
    }

    public void setPassengers(List<FlightPassengerInfoModel> pPassengers) {
        this.passengers = pPassengers;
    }

    public void setPayment(PaymentModel pPayment) {
        this.payment = pPayment;
    }

    public void setReservationId(String pReservationId) {
        this.reservationId = pReservationId;
    }

    public void setStatus(String pStatus) {
        this.status = pStatus;
    }

    public void setTotalPrice(float pTotalPrice) {
        this.totalPrice = pTotalPrice;
    }

    public void setmFlightSegments(List<FlightSegmentModel> pFlightSegments) {
        this.mFlightSegments = pFlightSegments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor. payment goes through writeParcelable together
     * with its class name, while the passenger and segment lists use writeTypedList, which stores
     * no class names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reservationId);
        dest.writeString(this.status);
        dest.writeFloat(this.totalPrice);
        dest.writeString(this.currency);
        dest.writeString(this.confirmationNumber);
        dest.writeParcelable(this.payment, flags);
        dest.writeTypedList(this.passengers);
        dest.writeTypedList(this.mFlightSegments);
    }

    public static final Creator<FlightReservationDetailsModel> CREATOR = new Creator<FlightReservationDetailsModel>() {
        @Override
        public FlightReservationDetailsModel createFromParcel(Parcel in) {
            return new FlightReservationDetailsModel(in);
        }

        @Override
        public FlightReservationDetailsModel[] newArray(int size) {
            return new FlightReservationDetailsModel[size];
        }
    };

    public FlightReservationDetailsModel() {
    }

    /**
     * Each list read here replaces the empty list from the field initializer with a new list, or
     * with null if null was written.
     */
    public FlightReservationDetailsModel(Parcel in) {
        this.reservationId = in.readString();
        this.status = in.readString();
        this.totalPrice = in.readFloat();
        this.currency = in.readString();
        this.confirmationNumber = in.readString();
        // The class loader lets readParcelable find PaymentModel's CREATOR for the class name
        // stored by writeParcelable.
        this.payment = (PaymentModel) in.readParcelable(PaymentModel.class.getClassLoader());
        this.passengers = in.createTypedArrayList(FlightPassengerInfoModel.CREATOR);
        this.mFlightSegments = in.createTypedArrayList(FlightSegmentModel.CREATOR);
    }


    @Override
    public BaseModel cloneEntity() {
        return null;
    }
}
