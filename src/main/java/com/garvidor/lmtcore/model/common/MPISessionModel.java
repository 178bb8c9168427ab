/*
 * Holds the request data for an MPI session: an amount with its currency, the traveler making the
 * payment, a return URL and a source string. cloneEntity makes a copy in which the traveler is
 * also cloned. Parceling nests the traveler as its own Parcelable between the currency and the
 * return URL, and writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class MPISessionModel extends BaseModel implements Parcelable {
    @Expose
    @SerializedName("amount")
    public float amount;
    @Expose
    @SerializedName("currency")
    public String currency;
    @Expose
    @SerializedName("traveler")
    public CheckoutTravelerModel traveler;
    @Expose
    @SerializedName("returnUrl")
    public String returnUrl = "https://localhost";
    @Expose
    @SerializedName("source")
    public String source;

    /**
     * Returned as BaseModel, so callers must cast the result to MPISessionModel to use its
     * accessors.
     */
    @Override
    public BaseModel cloneEntity() {
        MPISessionModel clone = new MPISessionModel();
        clone.setCurrency(getCurrency());
        clone.setAmount(getAmount());
        // traveler may be null. Cloning it gives the copy its own traveler object.
        clone.setTraveler(getTraveler() == null ? null : getTraveler().cloneEntity());
        clone.setReturnUrl(returnUrl);
        clone.setSource(source);

        return clone;
    }

    public float getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getSource() {
        return source;
    }

    public CheckoutTravelerModel getTraveler() {
        return traveler;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTraveler(CheckoutTravelerModel traveler) {
        this.traveler = traveler;
    }

    public MPISessionModel() {
    }

    public static final Parcelable.Creator<MPISessionModel> CREATOR
            = new Parcelable.Creator<MPISessionModel>() {
        public MPISessionModel createFromParcel(Parcel in) {
            return new MPISessionModel(in);
        }

        public MPISessionModel[] newArray(int size) {
            return new MPISessionModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable also records the traveler's class name, which is why readParcelable needs
     * CheckoutTravelerModel's class loader. A null traveler is written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(amount);
        parcel.writeString(currency);
        parcel.writeParcelable(traveler, flags);
        parcel.writeString(returnUrl);
        parcel.writeString(source);
    }

    public MPISessionModel(Parcel from) {
        amount = from.readFloat();
        currency = from.readString();
        traveler = from.readParcelable(CheckoutTravelerModel.class.getClassLoader());
        returnUrl = from.readString();
        source = from.readString();
    }
}
