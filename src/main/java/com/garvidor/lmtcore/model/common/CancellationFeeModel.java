/*
 * Describes a cancellation fee as a float amount, a currency string and an integer points fee,
 * mapped from JSON and passed between Android components as a Parcelable. cloneEntity copies the
 * three values into a new instance. writeToParcel and the Parcel constructor must keep the same
 * float, string, int order.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class CancellationFeeModel extends BaseModel implements Parcelable {
    @Expose
    @SerializedName("cancellationFeeValue")
    public float cancellationFee;
    @Expose
    @SerializedName("currency")
    public String currency;
    @Expose
    @SerializedName("pointsCancellationFee")
    public int pointsCancellationFee;

    public float getCancellationFee() {
        return cancellationFee;
    }

    public String getCurrency() {
        return currency;
    }

    public int getPointsCancellationFee() {
        return pointsCancellationFee;
    }

    public void setCancellationFee(float cancellationFee) {
        this.cancellationFee = cancellationFee;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPointsCancellationFee(int pointsCancellationFee) {
        this.pointsCancellationFee = pointsCancellationFee;
    }

    public CancellationFeeModel() {
    }

    @Override
    public CancellationFeeModel cloneEntity() {
        CancellationFeeModel clone = new CancellationFeeModel();
        clone.setCancellationFee(getCancellationFee());
        clone.setCurrency(getCurrency());
        clone.setPointsCancellationFee(pointsCancellationFee);

        return clone;
    }

    public static final Parcelable.Creator<CancellationFeeModel> CREATOR
            = new Parcelable.Creator<CancellationFeeModel>() {
        public CancellationFeeModel createFromParcel(Parcel in) {
            return new CancellationFeeModel(in);
        }

        public CancellationFeeModel[] newArray(int size) {
            return new CancellationFeeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write pairs with the read at the same position in the Parcel constructor, so a new
     * field must be appended in both places.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(cancellationFee);
        parcel.writeString(currency);
        parcel.writeInt(pointsCancellationFee);
    }

    public CancellationFeeModel(Parcel from) {
        cancellationFee = from.readFloat();
        currency = from.readString();
        pointsCancellationFee = from.readInt();
    }
}
