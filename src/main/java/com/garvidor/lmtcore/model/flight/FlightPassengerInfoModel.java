/*
 * Carries one passenger's name, contact, gender and birth-date strings, together with a
 * frequent-traveler record, a list of selected seats and a special request. Gson maps these from
 * JSON, and the class moves between Android components as a Parcelable. The no-argument
 * constructor starts with empty nested objects. The Parcel constructor takes every field, nested
 * ones included, from the parcel in the order writeToParcel wrote them.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FlightPassengerInfoModel implements Parcelable {

    @Expose
    @SerializedName("firstName")
    public String firstName;

    @Expose
    @SerializedName("lastName")
    public String lastName;

    @Expose
    @SerializedName("phone")
    public String phoneNumber;

    @Expose
    @SerializedName("email")
    public String emailAddress;

    @Expose
    @SerializedName("gender")
    public String gender;

    @Expose
    @SerializedName("dateOfBirth")
    public String dateOfBirth;

    @Expose
    @SerializedName("frequentTraveler")
    public FlightFrequentTravelerModel frequentTraveler;

    @Expose
    @SerializedName("selectedSeats")
    public List<FlightSelectedSeatsModel> selectedSeats;

    @Expose
    @SerializedName("specialRequest")
    public FlightSpecialRequestModel specialRequest;

    /**
     * Creates frequentTraveler, selectedSeats and specialRequest up front, so callers get empty
     * objects rather than null. When Gson builds the object through this constructor, JSON that
     * leaves out those keys also keeps these empty values.
     */
    public FlightPassengerInfoModel() {
        this.frequentTraveler = new FlightFrequentTravelerModel();
        this.selectedSeats = new ArrayList();
        this.specialRequest = new FlightSpecialRequestModel();
    }

    public String getDateOfBirth() {
        return this.dateOfBirth;
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public FlightFrequentTravelerModel getFrequentTraveler() {
        return this.frequentTraveler;
    }

    public String getGender() {
        return this.gender;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public List<FlightSelectedSeatsModel> getSelectedSeats() {
        return this.selectedSeats;
    }

    public FlightSpecialRequestModel getSpecialRequest() {
        return this.specialRequest;
    }

    public void setDateOfBirth(String pDateOfBirth) {
        this.dateOfBirth = pDateOfBirth;
    }

    public void setEmailAddress(String pEmailAddress) {
        this.emailAddress = pEmailAddress;
    }

    public void setFirstName(String pFirstName) {
        this.firstName = pFirstName;
    }

    public void setFrequentTraveler(FlightFrequentTravelerModel pFrequentTraveler) {
        this.frequentTraveler = pFrequentTraveler;
    }

    public void setGender(String pGender) {
        this.gender = pGender;
    }

    public void setLastName(String pLastName) {
        this.lastName = pLastName;
    }

    public void setPhoneNumber(String pPhoneNumber) {
        this.phoneNumber = pPhoneNumber;
    }

    public void setSelectedSeats(List<FlightSelectedSeatsModel> pSelectedSeats) {
        this.selectedSeats = pSelectedSeats;
    }

    public void setSpecialRequest(FlightSpecialRequestModel pSpecialRequest) {
        this.specialRequest = pSpecialRequest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field by field. writeTypedList stores a
     * count and then each element without its class name, so reading it back needs
     * FlightSelectedSeatsModel.CREATOR. A null list is stored as the count -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.emailAddress);
        dest.writeString(this.gender);
        dest.writeString(this.dateOfBirth);
        dest.writeParcelable(this.frequentTraveler, flags);
        dest.writeTypedList(this.selectedSeats);
        dest.writeParcelable(this.specialRequest, flags);
    }

    public static final Creator<FlightPassengerInfoModel> CREATOR = new Creator<FlightPassengerInfoModel>() {
        @Override
        public FlightPassengerInfoModel createFromParcel(Parcel in) {
            return new FlightPassengerInfoModel(in);
        }

        @Override
        public FlightPassengerInfoModel[] newArray(int size) {
            return new FlightPassengerInfoModel[size];
        }
    };

    /**
     * Unlike the no-argument constructor, this one pre-fills nothing. A frequentTraveler,
     * selectedSeats or specialRequest that was null when written comes back as null.
     */
    public FlightPassengerInfoModel(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.phoneNumber = in.readString();
        this.emailAddress = in.readString();
        this.gender = in.readString();
        this.dateOfBirth = in.readString();
        this.frequentTraveler = (FlightFrequentTravelerModel) in.readParcelable(FlightFrequentTravelerModel.class.getClassLoader());
        // createTypedArrayList builds a new ArrayList with the element CREATOR, matching the
        // writeTypedList call in writeToParcel. It returns null when the stored count is -1.
        this.selectedSeats = in.createTypedArrayList(FlightSelectedSeatsModel.CREATOR);
        this.specialRequest = (FlightSpecialRequestModel) in.readParcelable(FlightSpecialRequestModel.class.getClassLoader());
    }
}
