/*
 * Holds a traveler's contact details for checkout: first and last name, email, mobile phone and a
 * client ID. The fields map to JSON keys, cloneEntity copies all five strings, and parceling
 * writes and reads them in one fixed order. MPISessionModel in this package nests an instance,
 * cloning and parceling it along with its own fields.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class CheckoutTravelerModel extends BaseModel implements Parcelable {
    @Expose
    @SerializedName("firstName")
    public String firstName;
    @Expose
    @SerializedName("lastName")
    public String lastName;
    @Expose
    @SerializedName("email")
    public String email;
    /**
     * The Java name is phone but the JSON key is mobilePhone, so renaming the key changes the wire
     * format.
     */
    @Expose
    @SerializedName("mobilePhone")
    public String phone;
    @Expose
    @SerializedName("clientId")
    public String clientId = "";

    public String getClientId() {
        return clientId;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public CheckoutTravelerModel() {
    }

    public static final Parcelable.Creator<CheckoutTravelerModel> CREATOR
            = new Parcelable.Creator<CheckoutTravelerModel>() {
        public CheckoutTravelerModel createFromParcel(Parcel in) {
            return new CheckoutTravelerModel(in);
        }

        public CheckoutTravelerModel[] newArray(int size) {
            return new CheckoutTravelerModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is first name, last name, email, phone, client ID, and the Parcel constructor
     * reads in that same order. Because all five are strings, swapping two lines would not fail;
     * it would put values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(clientId);
    }

    @Override
    public CheckoutTravelerModel cloneEntity() {
        CheckoutTravelerModel clone = new CheckoutTravelerModel();
        clone.setEmail(getEmail());
        clone.setFirstName(getFirstName());
        clone.setLastName(getLastName());
        clone.setPhone(getPhone());
        clone.setClientId(getClientId());

        return clone;
    }

    public CheckoutTravelerModel(Parcel from) {
        firstName = from.readString();
        lastName = from.readString();
        email = from.readString();
        phone = from.readString();
        clientId = from.readString();
    }
}
