/*
 * Describes a hotel-info request: two hotel id strings, an image size, a currency and a distance
 * unit, each bound to a JSON key by @SerializedName. writeToParcel flattens the same five fields
 * into a Parcel, and the Parcel constructor rebuilds them in the same order. cloneEntity copies
 * them one by one through the setters into a new instance.
 */
package com.garvidor.lmtcore.model.hotel.rest.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class HotelInfoPostModel extends BaseModel implements Parcelable {

    @SerializedName("hotelId")
    @Expose
    public String hotelId;

    @SerializedName("imageSize")
    @Expose
    public int imageSize;

    @SerializedName("currency")
    @Expose
    public String currency;

    @SerializedName("distanceUnit")
    @Expose
    public String distanceUnit;

    @SerializedName("tHotelId")
    @Expose
    public String tHotelId;

    public String getCurrency() {
        return currency;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public String getHotelId() {
        return hotelId;
    }

    public int getImageSize() {
        return imageSize;
    }

    public String getTHotelId() {
        return tHotelId;
    }


    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setTHotelId(String tHotelId) {
        this.tHotelId = tHotelId;
    }



    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Writes string, int, string, string, string, and the Parcel constructor reads back in exactly
     * this sequence. Moving one line shifts every value after it: writing currency before
     * imageSize, for example, would leave the reader taking an int from where a string was
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotelId);
        dest.writeInt(imageSize);
        dest.writeString(currency);
        dest.writeString(distanceUnit);
        dest.writeString(tHotelId);
    }



    public HotelInfoPostModel(Parcel in) {
        hotelId = in.readString();
        imageSize = in.readInt();
        currency = in.readString();
        distanceUnit = in.readString();
        tHotelId = in.readString();
    }


    public static final Creator<HotelInfoPostModel> CREATOR = new Creator<HotelInfoPostModel>() {
        @Override
        public HotelInfoPostModel createFromParcel(Parcel in) {
            return new HotelInfoPostModel(in);
        }


        @Override
        public HotelInfoPostModel[] newArray(int size) {
            return new HotelInfoPostModel[size];
        }
    };


    public HotelInfoPostModel() {
    }


    /**
     * The strings are shared by reference, which cannot leak changes because Java strings are
     * immutable. The int is copied by value, so later edits to either object do not reach the
     * other.
     */
    @Override
    public HotelInfoPostModel cloneEntity() {
        HotelInfoPostModel newObj = new HotelInfoPostModel();
        newObj.setHotelId(hotelId);
        newObj.setImageSize(imageSize);
        newObj.setCurrency(currency);
        newObj.setDistanceUnit(distanceUnit);
        newObj.setTHotelId(tHotelId);
        return newObj;
    }
}
