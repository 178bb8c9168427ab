/*
 * Carries card payment data (token, number, type and holder name) as a Gson-mapped model that can
 * be copied with cloneEntity and passed through a Parcel. The getters and setters for the
 * creditCard fields use CC names. cloneEntity and the Parcel code each handle all five fields, and
 * the Parcel write and read orders must match.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class PaymentModel extends BaseModel implements Parcelable {
    @SerializedName("creditCardToken")
    @Expose
    public String creditCardToken;
    @SerializedName("creditCardNumber")
    public String creditCardNumber;
    @SerializedName("creditCardType")
    public String creditCardType;
    @SerializedName("firstName")
    public String firstName;
    @SerializedName("lastName")
    public String lastName;


    public String getCCNumber() {
        return creditCardNumber;
    }

    public String getCCToken() {
        return creditCardToken;
    }

    public String getCCType() {
        return creditCardType;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setCCNumber(final String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public void setCCToken(final String creditCardToken) {
        this.creditCardToken = creditCardToken;
    }

    public void setCCType(final String creditCardType) {
        this.creditCardType = creditCardType;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public PaymentModel() {
    }

    @Override
    public PaymentModel cloneEntity() {
        // Builds a field-by-field copy. The strings are immutable, so sharing them leaves the
        // original and the clone independent.
        PaymentModel clone = new PaymentModel();
        clone.setCCNumber(getCCNumber());
        clone.setCCToken(getCCToken());
        clone.setCCType(getCCType());
        clone.setFirstName(getFirstName());
        clone.setLastName(getLastName());
        return clone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order is token, number, type, first name, last name, and the Parcel constructor
        // reads the same five strings in the same order. All five are Strings, so a swap would not
        // fail; it would put values in the wrong fields.
        dest.writeString(this.creditCardToken);
        dest.writeString(this.creditCardNumber);
        dest.writeString(this.creditCardType);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
    }

    public PaymentModel(final Parcel in) {
        this.creditCardToken = in.readString();
        this.creditCardNumber = in.readString();
        this.creditCardType = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
    }

    public static final Parcelable.Creator<PaymentModel> CREATOR = new Parcelable.Creator<PaymentModel>() {
        @Override
        public PaymentModel createFromParcel(Parcel source) {
            return new PaymentModel(source);
        }

        @Override
        public PaymentModel[] newArray(int size) {
            return new PaymentModel[size];
        }
    };
}
