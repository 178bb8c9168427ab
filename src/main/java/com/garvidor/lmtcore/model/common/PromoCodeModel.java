/*
 * Holds a promo code with its amount and currency as a Gson-mapped model that can be copied
 * through cloneEntity and passed through a Parcel. writeToParcel and the Parcel constructor handle
 * code, value and currency in that order, and the two must change together.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class PromoCodeModel extends BaseModel implements Parcelable {
    @SerializedName("code")
    @Expose
    public String code;
    /**
     * If the JSON has no value key, this stays at 0.
     */
    @SerializedName("value")
    @Expose
    public float value;
    @SerializedName("currency")
    @Expose
    public String currency;

    public PromoCodeModel() {
    }

    public String getCode() {
        return code;
    }

    public String getCurrency() {
        return currency;
    }

    public float getValue() {
        return value;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public void setValue(final float value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The float sits between the two strings here and in the reader. Moving it on one side
        // only would make the reader take string bytes as a float.
        dest.writeString(this.code);
        dest.writeFloat(this.value);
        dest.writeString(this.currency);
    }

    public PromoCodeModel(final Parcel in) {
        this.code = in.readString();
        this.value = in.readFloat();
        this.currency = in.readString();
    }

    public static final Parcelable.Creator<PromoCodeModel> CREATOR = new Parcelable.Creator<PromoCodeModel>() {
        @Override
        public PromoCodeModel createFromParcel(Parcel source) {
            return new PromoCodeModel(source);
        }

        @Override
        public PromoCodeModel[] newArray(int size) {
            return new PromoCodeModel[size];
        }
    };

    @Override
    public PromoCodeModel cloneEntity() {
        // Copies all three fields into a new instance. A String cannot change and a float is
        // copied by value, so the copy shares nothing that can change.
        PromoCodeModel clone = new PromoCodeModel();
        clone.setCode(this.getCode());
        clone.setCurrency(this.getCurrency());
        clone.setValue(this.getValue());
        return clone;
    }
}
