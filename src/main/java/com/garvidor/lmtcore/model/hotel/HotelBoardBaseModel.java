/*
 * Models a board option for a hotel stay with an id, a name, a price and a publish price, taken
 * from the bbId, bbName, bbPrice and bbPublishPrice JSON keys. It crosses Android components as a
 * Parcel whose fields are written and read in one fixed order, and cloneEntity gives an
 * independent copy.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class HotelBoardBaseModel extends BaseModel implements Parcelable {

    /**
     * The JSON keys carry a bb prefix that the field names drop, so renaming a field leaves the
     * wire format alone but changing a SerializedName value does not.
     */
    @Expose
    @SerializedName("bbId")
    public int id;

    @Expose
    @SerializedName("bbName")
    public String name;

    @Expose
    @SerializedName("bbPrice")
    public float price;

    @Expose
    @SerializedName("bbPublishPrice")
    public float  publishPrice;

    public HotelBoardBaseModel() {
    }

    /**
     * Reads int, String, float, float in the same sequence writeToParcel writes them.
     */
    public HotelBoardBaseModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        price = in.readFloat();
        publishPrice = in.readFloat();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public float getPublishPrice() {
        return publishPrice;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPublishPrice(float publishPrice) {
        this.publishPrice = publishPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeFloat(price);
        dest.writeFloat(publishPrice);
    }

    public static final Creator<HotelBoardBaseModel> CREATOR = new Creator<HotelBoardBaseModel>() {
        @Override
        public HotelBoardBaseModel createFromParcel(Parcel in) {
            return new HotelBoardBaseModel(in);
        }

        @Override
        public HotelBoardBaseModel[] newArray(int size) {
            return new HotelBoardBaseModel[size];
        }
    };

    /**
     * Every field is a primitive or a String, so a field-by-field copy is enough.
     */
    @Override
    public HotelBoardBaseModel cloneEntity() {
        HotelBoardBaseModel entityModel = new HotelBoardBaseModel();
        entityModel.setId(getId());
        entityModel.setName(getName());
        entityModel.setPrice(getPrice());
        entityModel.setPublishPrice(getPublishPrice());
        return entityModel;
    }
}
