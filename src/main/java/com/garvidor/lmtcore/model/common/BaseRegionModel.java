/*
 * Holds a region's numeric id, name and type string from JSON and carries them through a Parcel as
 * an int and two strings, in that order. cloneEntity makes a new instance with the same three
 * values. Since they are an int and immutable strings, the copy shares no changeable state with
 * the source.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class BaseRegionModel extends BaseModel implements Parcelable {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    public BaseRegionModel() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order of id, name, type must match the reads in BaseRegionModel(Parcel). id
        // stays 0 when the JSON omits it.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(type);
    }

    /**
     * Reads by position, so swapping the two readString lines would put the name into type and the
     * type into name.
     */
    public BaseRegionModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readString();
    }

    @Override
    public BaseRegionModel cloneEntity() {
        BaseRegionModel object = new BaseRegionModel();

        object.setId(id);
        object.setName(name);
        object.setType(type);

        return object;
    }

    public static final Creator<BaseRegionModel> CREATOR = new Creator<BaseRegionModel>() {
        @Override
        public BaseRegionModel createFromParcel(Parcel in) {
            return new BaseRegionModel(in);
        }

        @Override
        public BaseRegionModel[] newArray(int size) {
            return new BaseRegionModel[size];
        }
    };
}
