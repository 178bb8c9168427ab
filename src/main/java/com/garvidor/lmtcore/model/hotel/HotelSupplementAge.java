/*
 * Describes one supplement age band for a room offer: an age range given by from and to, a
 * quantity, and a price. Gson fills these fields from their JSON keys. The values go through a
 * Parcel as three ints followed by a float, and cloneEntity copies all four through the accessors.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class HotelSupplementAge extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("suppFrom")
    public int suppFrom;

    @Expose
    @SerializedName("suppTo")
    public int suppTo;

    @Expose
    @SerializedName("suppQuantity")
    public int suppQuantity;

    @Expose
    @SerializedName("suppPrice")
    public float suppPrice;


    public HotelSupplementAge() {

    }

    public int getSuppFrom() {
        return suppFrom;
    }

    public float getSuppPrice() {
        return suppPrice;
    }

    public int getSuppQuantity() {
        return suppQuantity;
    }

    public int getSuppTo() {
        return suppTo;
    }

    public void setSuppFrom(int suppFrom) {
        this.suppFrom = suppFrom;
    }

    public void setSuppPrice(float suppPrice) {
        this.suppPrice = suppPrice;
    }

    public void setSuppQuantity(int suppQuantity) {
        this.suppQuantity = suppQuantity;
    }

    public void setSuppTo(int suppTo) {
        this.suppTo = suppTo;
    }

    /*
    * parcelable methods
    * */

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three ints then one float. The Parcel constructor must read them back in this same
     * order, or the values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(suppFrom);
        out.writeInt(suppTo);
        out.writeInt(suppQuantity);
        out.writeFloat(suppPrice);
    }

    public static final Creator<HotelSupplementAge> CREATOR
        = new Creator<HotelSupplementAge>() {
        public HotelSupplementAge createFromParcel(Parcel in) {
            return new HotelSupplementAge(in);
        }

        public HotelSupplementAge[] newArray(int size) {
            return new HotelSupplementAge[size];
        }
    };

    /**
     * Reads suppFrom, suppTo and suppQuantity as ints and suppPrice as a float, matching
     * writeToParcel.
     */
    public HotelSupplementAge(Parcel in) {
        suppFrom = in.readInt();
        suppTo = in.readInt();
        suppQuantity = in.readInt();
        suppPrice = in.readFloat();
    }

    /**
     * Every field is a primitive, so copying the four values produces a fully independent
     * instance.
     */
    @Override
    public HotelSupplementAge cloneEntity() {
        HotelSupplementAge age = new HotelSupplementAge();
        age.setSuppFrom(getSuppFrom());
        age.setSuppTo(getSuppTo());
        age.setSuppQuantity(getSuppQuantity());
        age.setSuppPrice(getSuppPrice());

        return age;
    }
}
