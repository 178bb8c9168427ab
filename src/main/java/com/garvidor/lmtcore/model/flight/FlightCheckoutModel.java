/*
 * Carries checkout data for a flight: price, record locator, selected trip id, a passenger list
 * and the saveCC flag, plus the mCurrency value inherited from BaseCheckoutModel. Gson maps it to
 * JSON through the exposed fields, and it crosses Android component boundaries as a Parcelable.
 * writeToParcel and the Parcel constructor handle the six values in the same order, with
 * passengers as a typed list rebuilt through FlightPassengerInfoModel.CREATOR.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.common.BaseCheckoutModel;

import java.util.ArrayList;
import java.util.List;

public class FlightCheckoutModel extends BaseCheckoutModel implements Parcelable{

    @Expose
    @SerializedName("price")
    public float price;

    @Expose
    @SerializedName("recordLocator")
    public int recordLocator;

    /**
     * Serialised under the key selectedTripId, so the JSON key differs from the field name.
     */
    @Expose
    @SerializedName("selectedTripId")
    public String tripId;

    /**
     * Starts as an empty list, so a freshly built model returns a list rather than null from
     * getPassengers. setPassengers, or a parcel that carried a null list, can still leave it null.
     */
    @Expose
    @SerializedName("passengers")
    public List<FlightPassengerInfoModel> passengers = new ArrayList<>();

    @Expose
    @SerializedName("saveCC")
    public boolean saveCC;

    public FlightCheckoutModel() { }

    // region GETTERS


    public List<FlightPassengerInfoModel> getPassengers() {
        return this.passengers;
    }

    public float getPrice() {
        return this.price;
    }

    public int getRecordLocator() {
        return this.recordLocator;
    }

    public String getTripId() {
        return this.tripId;
    }

    // endregion


    // region SETTERS


    public void setPassengers(List<FlightPassengerInfoModel> passengers) {
        // Stores the caller's list itself, not a copy, so later changes to that list show up here.
        this.passengers = passengers;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setRecordLocator(int recordLocator) {
        this.recordLocator = recordLocator;
    }

    public void setSaveCC(boolean saveCC) { this.saveCC = saveCC; }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    // endregion


    // region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.price);
        dest.writeInt(this.recordLocator);
        dest.writeString(this.tripId);
        // writeTypedList stores a count followed by each element. In the constructor,
        // createTypedArrayList reads them back using the passenger CREATOR.
        dest.writeTypedList(this.passengers);
        // mCurrency belongs to BaseCheckoutModel. It is parcelled here between the list and the
        // flag, and the constructor restores it at that same position.
        dest.writeString(this.mCurrency);
        // The flag travels as one byte, 1 for true and 0 for false. The constructor maps any
        // nonzero byte back to true.
        dest.writeByte(this.saveCC ? (byte) 1 : (byte) 0);
    }

    public FlightCheckoutModel(Parcel in) {
        this.price = in.readFloat();
        this.recordLocator = in.readInt();
        this.tripId = in.readString();
        this.passengers = in.createTypedArrayList(FlightPassengerInfoModel.CREATOR);
        this.mCurrency = in.readString();
        this.saveCC = in.readByte() != 0;
    }

    public static final Creator<FlightCheckoutModel> CREATOR = new Creator<FlightCheckoutModel>() {
        @Override
        public FlightCheckoutModel createFromParcel(Parcel source) {
            return new FlightCheckoutModel(source);
        }

        @Override
        public FlightCheckoutModel[] newArray(int size) {
            return new FlightCheckoutModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // endregion
}
