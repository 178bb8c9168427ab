/*
 * Represents one hotel facility as an id and a name, read by Gson from the id and name JSON keys.
 * It is written to an Android Parcel as an int and then a String, read back in that order, and
 * cloneEntity copies both values into a new instance.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class HotelFacilityModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("name")
    public String name;

    public HotelFacilityModel() {

    }

    /**
     * Must read id before name, matching writeToParcel.
     */
    public HotelFacilityModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 because the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<HotelFacilityModel> CREATOR = new Creator<HotelFacilityModel>() {
        @Override
        public HotelFacilityModel createFromParcel(Parcel in) {
            return new HotelFacilityModel(in);
        }

        @Override
        public HotelFacilityModel[] newArray(int size) {
            return new HotelFacilityModel[size];
        }
    };

    /**
     * The fields are an int and an immutable String, so the copy shares no mutable state.
     */
    @Override
    public HotelFacilityModel cloneEntity() {
        HotelFacilityModel entityModel = new HotelFacilityModel();
        entityModel.setId(getId());
        entityModel.setName(getName());
        return entityModel;
    }
}
