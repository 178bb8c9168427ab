/*
 * Holds a promo code together with the hotel stay it is tied to: product, check-in and check-out
 * strings, total price, currency and hotel id. Gson maps each field to the JSON key named in its
 * @SerializedName, and Parcelable lets the object pass between Android components. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, because a Parcel is read
 * back by position. cloneEntity meets the BaseModel contract by copying every field into a new
 * instance.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class HotelPromoCodeModel extends BaseModel implements Parcelable {
    /**
     * The Java name differs from the wire name: this field is read from and written to the JSON
     * key "code".
     */
    @Expose
    @SerializedName(value = "code")
    public String promoCode;

    @Expose
    @SerializedName(value = "checkOut")
    public String checkOut;

    @Expose
    @SerializedName(value = "product")
    public String product;

    @Expose
    @SerializedName(value = "checkIn")
    public String checkIn;

    /**
     * Kept as a float, so whatever amount arrives in JSON is held at single precision.
     */
    @Expose
    @SerializedName(value = "totalPrice")
    public float totalPrice;

    @Expose
    @SerializedName(value = "currency")
    public String currency;

    @Expose
    @SerializedName(value = "hotelId")
    public int hotelId;

    /**
     * The no-arg constructor is what cloneEntity uses. It also gives Gson an instance whose fields
     * start at their Java defaults.
     */
    public HotelPromoCodeModel() {
        super();
    }

    public String getCheckIn() {
        return checkIn;
    }

    public String getCheckOut() {
        return checkOut;
    }

    public String getCurrency() {
        return currency;
    }

    public int getHotelId() {
        return hotelId;
    }

    public String getProduct() {
        return product;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public void setCheckOut(String checkOut) {
        this.checkOut = checkOut;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setHotelId(int hotelId) {
        this.hotelId = hotelId;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is promoCode, checkOut, product, checkIn, totalPrice, currency, hotelId.
        // The Parcel constructor below reads in exactly this sequence, so reordering either side
        // shifts every later value onto the wrong field.
        dest.writeString(this.promoCode);
        dest.writeString(this.checkOut);
        dest.writeString(this.product);
        dest.writeString(this.checkIn);
        dest.writeFloat(this.totalPrice);
        dest.writeString(this.currency);
        dest.writeInt(this.hotelId);
    }

    /**
     * Mirrors writeToParcel step for step. A new field has to be added at the same position in
     * both methods.
     */
    public HotelPromoCodeModel(Parcel in) {
        this.promoCode = in.readString();
        this.checkOut = in.readString();
        this.product = in.readString();
        this.checkIn = in.readString();
        this.totalPrice = in.readFloat();
        this.currency = in.readString();
        this.hotelId = in.readInt();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances. createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<HotelPromoCodeModel> CREATOR = new Creator<HotelPromoCodeModel>() {
        @Override
        public HotelPromoCodeModel createFromParcel(Parcel source) {
            return new HotelPromoCodeModel(source);
        }

        @Override
        public HotelPromoCodeModel[] newArray(int size) {
            return new HotelPromoCodeModel[size];
        }
    };

    @Override
    public HotelPromoCodeModel cloneEntity() {
        // Builds the copy through the getters and setters, covering all seven fields. Strings are
        // immutable, so sharing the same references gives a copy that behaves independently.
        HotelPromoCodeModel model = new HotelPromoCodeModel();
        model.setCheckOut(getCheckOut());
        model.setCurrency(getCurrency());
        model.setProduct(getProduct());
        model.setPromoCode(getPromoCode());
        model.setCheckIn(getCheckIn());
        model.setTotalPrice(getTotalPrice());
        model.setHotelId(getHotelId());
        return model;
    }
}
