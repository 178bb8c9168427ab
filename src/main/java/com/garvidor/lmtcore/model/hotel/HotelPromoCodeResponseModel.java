/*
 * Holds the result fields for a hotel promo code: the new total price, the discount amount, the
 * currency and the points to be earned. Gson fills them from the JSON keys named in
 * @SerializedName. Parcelable lets the object be passed between Android components, with
 * writeToParcel and the Parcel constructor kept in the same field order. Unlike the neighbouring
 * models, it does not extend BaseModel and has no cloneEntity.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotelPromoCodeResponseModel implements Parcelable {

    @Expose
    @SerializedName(value = "newTotalPrice")
    public float newTotalPrice;

    @Expose
    @SerializedName(value = "discountAmount")
    public float discountAmount;

    @Expose
    @SerializedName(value = "currency")
    public String currency;

    /**
     * Points are whole numbers here, while both money amounts are floats.
     */
    @Expose
    @SerializedName(value = "pointsToBeEarned")
    public int pointsToBeEarned;

    /**
     * super() here calls Object's constructor, because this class extends no project base class.
     */
    public HotelPromoCodeResponseModel() {
        super();
    }

    public String getCurrency() {
        return currency;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public float getNewTotalPrice() {
        return newTotalPrice;
    }

    public int getPointsToBeEarned() {
        return pointsToBeEarned;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDiscountAmount(float discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setNewTotalPrice(float newTotalPrice) {
        this.newTotalPrice = newTotalPrice;
    }

    public void setPointsToBeEarned(int pointsToBeEarned) {
        this.pointsToBeEarned = pointsToBeEarned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two floats, a string and an int, in that order. The Parcel constructor has to
        // read them back in the same order.
        dest.writeFloat(this.newTotalPrice);
        dest.writeFloat(this.discountAmount);
        dest.writeString(this.currency);
        dest.writeInt(this.pointsToBeEarned);
    }

    /**
     * Reads newTotalPrice, discountAmount, currency and pointsToBeEarned positionally. This must
     * stay aligned with writeToParcel.
     */
    public HotelPromoCodeResponseModel(Parcel in) {
        this.newTotalPrice = in.readFloat();
        this.discountAmount = in.readFloat();
        this.currency = in.readString();
        this.pointsToBeEarned = in.readInt();
    }

    /**
     * Android resolves this field by name when unparceling. newArray supplies typed arrays for
     * Parcel array reads.
     */
    public static final Creator<HotelPromoCodeResponseModel> CREATOR = new Creator<HotelPromoCodeResponseModel>() {
        @Override
        public HotelPromoCodeResponseModel createFromParcel(Parcel source) {
            return new HotelPromoCodeResponseModel(source);
        }

        @Override
        public HotelPromoCodeResponseModel[] newArray(int size) {
            return new HotelPromoCodeResponseModel[size];
        }
    };
}
