package com.garvidor.lmtcore.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Registration promo code model.
 */

public class RegistrationPromoCodeModel implements Parcelable{

    /**
     * The JSON key is "updatedPrice" while the field is named price. Renaming the field leaves the
     * JSON unchanged, but editing the annotation changes which key is read.
     */
    @SerializedName("updatedPrice")
    public float price;

    @SerializedName("membershipProgramId")
    public String membershipProgramId;

    @SerializedName("currency")
    public String currency;

    public RegistrationPromoCodeModel() {}

    /**
     * Gets currency.
     *
     * @return the currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Gets memebership program id.
     *
     * @return the memebership program id
     */
    public String getMemebershipProgramId() {
        return membershipProgramId;
    }

    /**
     * Gets price.
     *
     * @return the price
     */
    public float getPrice() {
        return price;
    }

    /**
     * Sets currency.
     *
     * @param currency the currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Sets memebership program id.
     *
     * @param memebershipProgramId the memebership program id
     */
    public void setMemebershipProgramId(String memebershipProgramId) {
        this.membershipProgramId = memebershipProgramId;
    }

    /**
     * Sets price.
     *
     * @param price the price
     */
    public void setPrice(float price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The float price is written first. The Parcel constructor reads price, program id, then
        // currency, and both orders must stay identical.
        dest.writeFloat(price);
        dest.writeString(membershipProgramId);
        dest.writeString(currency);
    }

    public static final Parcelable.Creator<RegistrationPromoCodeModel> CREATOR  =
            new Parcelable.Creator<RegistrationPromoCodeModel>(){
                // Android needs this CREATOR to rebuild the model from a Parcel.
                public RegistrationPromoCodeModel createFromParcel(Parcel source){
                    return new RegistrationPromoCodeModel(source);
                }
                public RegistrationPromoCodeModel[] newArray(int size){
                    return new RegistrationPromoCodeModel[size];
                }
            };

    /**
     * Reads in the same order writeToParcel writes.
     */
    public RegistrationPromoCodeModel(Parcel in) {
        price = in.readFloat();
        membershipProgramId = in.readString();
        currency = in.readString();
    }
}
