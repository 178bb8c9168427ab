/*
 * Holds checkout inputs: a credit card token, a currency and a promo code read from JSON, plus a
 * promo discount as a float that defaults to 0. writeToParcel and the Parcel constructor share a
 * fixed order, three strings and then the float. cloneEntity copies all four fields into a new
 * instance through the setters, so the copy carries the discount as well as the JSON-backed
 * values.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class BaseCheckoutModel extends BaseModel implements Parcelable {

    @SerializedName("creditCardToken")
    @Expose
    public String mCreditCardToken;

    @SerializedName("currency")
    @Expose
    public String mCurrency;

    /**
     * The JSON key is promoCodeApply, and the field holds the code string itself.
     */
    @SerializedName("promoCodeApply")
    @Expose
    public String mPromoCode;

    /**
     * Carries no Gson annotations, unlike the three fields above, but it still travels through the
     * parcel and cloneEntity. It starts at 0f, so an instance built with the no-arg constructor
     * reports no discount until one is set.
     */
    public float mPromoCodeDiscount = 0f;

    public BaseCheckoutModel() {
    }

    public String getCreditCardToken() {
        return mCreditCardToken;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getPromoCode() {
        return mPromoCode;
    }

    public float getPromoCodeDiscount() {
        return mPromoCodeDiscount;
    }

    public void setCreditCardToken(String creditCardToken) {
        this.mCreditCardToken = creditCardToken;
    }

    public void setCurrency(String currency) {
        this.mCurrency = currency;
    }

    public void setPromoCode(String promoCode) {
        this.mPromoCode = promoCode;
    }

    public void setPromoCodeDiscount(float promoCodeDiscount) {
        mPromoCodeDiscount = promoCodeDiscount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go first and the float last. The Parcel constructor must read in this same order
        // because values are matched by position, not by name.
        dest.writeString(mCreditCardToken);
        dest.writeString(mCurrency);
        dest.writeString(mPromoCode);
        dest.writeFloat(mPromoCodeDiscount);
    }

    public BaseCheckoutModel(Parcel in) {
        mCreditCardToken = in.readString();
        mCurrency = in.readString();
        mPromoCode = in.readString();
        // readFloat must come after the three string reads to line up with the writeFloat that
        // writeToParcel issues last.
        mPromoCodeDiscount = in.readFloat();
    }

    @Override
    public BaseCheckoutModel cloneEntity() {
        BaseCheckoutModel object = new BaseCheckoutModel();

        object.setCreditCardToken(getCreditCardToken());
        object.setCurrency(getCurrency());
        object.setPromoCode(getPromoCode());
        object.setPromoCodeDiscount(getPromoCodeDiscount());

        return object;
    }

    public static final Creator<BaseCheckoutModel> CREATOR = new Creator<BaseCheckoutModel>() {
        @Override
        public BaseCheckoutModel createFromParcel(Parcel in) {
            return new BaseCheckoutModel(in);
        }

        @Override
        public BaseCheckoutModel[] newArray(int size) {
            return new BaseCheckoutModel[size];
        }
    };
}
