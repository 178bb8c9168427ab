/*
 * Holds the summary for one rgId (total price, currency, and points earned and used) as a
 * Gson-mapped model that the reservation models nest. It can be copied through cloneEntity and
 * passed through a Parcel. The five fields are written and read in the same order, and cloneEntity
 * copies each of them.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class RgInfo extends BaseModel implements Parcelable {
    public RgInfo() {
    }

    @SerializedName("rgId")
    @Expose
    public String rgId;
    @SerializedName("totalPrice")
    @Expose
    public float totalPrice;
    @SerializedName("currency")
    @Expose
    public String currency;
    /**
     * Integer counters. When a points key is missing from the JSON, Gson leaves the value at 0.
     */
    @SerializedName("pointsEarned")
    @Expose
    public int pointsEarned;
    @SerializedName("pointsUsed")
    @Expose
    public int pointsUsed;

    public String getCurrency() {
        return currency;
    }

    public int getPointsEarned() {
        return pointsEarned;
    }

    public int getPointsUsed() {
        return pointsUsed;
    }

    public String getRgId() {
        return rgId;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public void setPointsEarned(final int pointsEarned) {
        this.pointsEarned = pointsEarned;
    }

    public void setPointsUsed(final int pointsUsed) {
        this.pointsUsed = pointsUsed;
    }

    public void setRgId(final String rgId) {
        this.rgId = rgId;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order is rgId, totalPrice, currency, pointsEarned, pointsUsed, and the Parcel
        // constructor reads them in the same sequence. The two ints come last, so swapping them on
        // one side only would silently swap earned and used points.
        dest.writeString(this.rgId);
        dest.writeFloat(this.totalPrice);
        dest.writeString(this.currency);
        dest.writeInt(this.pointsEarned);
        dest.writeInt(this.pointsUsed);
    }

    public RgInfo(final Parcel in) {
        this.rgId = in.readString();
        this.totalPrice = in.readFloat();
        this.currency = in.readString();
        this.pointsEarned = in.readInt();
        this.pointsUsed = in.readInt();
    }

    public static final Parcelable.Creator<RgInfo> CREATOR = new Parcelable.Creator<RgInfo>() {
        @Override
        public RgInfo createFromParcel(Parcel source) {
            return new RgInfo(source);
        }

        @Override
        public RgInfo[] newArray(int size) {
            return new RgInfo[size];
        }
    };

    @Override
    public RgInfo cloneEntity() {
        // Makes an independent copy. Every field is a primitive or an immutable String, so neither
        // object shares anything the other could change.
        RgInfo clone = new RgInfo();
        clone.setRgId(this.getRgId());
        clone.setTotalPrice(this.getTotalPrice());
        clone.setCurrency(this.getCurrency());
        clone.setPointsEarned(this.pointsEarned);
        clone.setPointsUsed(this.pointsUsed);
        return clone;
    }
}
