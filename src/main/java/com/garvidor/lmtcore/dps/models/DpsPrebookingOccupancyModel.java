/*
 * Describes how many adults and rooms a distribution covers, plus an int array for children. Gson
 * fills it from the annotated keys, and both distribution models embed it; it is Parcelable so
 * DpsMappingDataDistributionModel can write it with writeParcelable.
 */
package com.garvidor.lmtcore.dps.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DpsPrebookingOccupancyModel implements Parcelable {
    @Expose
    @SerializedName("adults")
    public int adults;

    @Expose
    @SerializedName("children")
    public int[] children;

    @Expose
    @SerializedName("rooms")
    public int rooms;

    public DpsPrebookingOccupancyModel() {
    }

    public int getAdults() {
        return adults;
    }

    public int[] getChildren() {
        return children;
    }

    public int getRooms() {
        return rooms;
    }

    public void setAdults(int adults) {
        this.adults = adults;
    }

    public void setChildren(int[] children) {
        this.children = children;
    }

    public void setRooms(int rooms) {
        this.rooms = rooms;
    }

    public static final Creator<DpsPrebookingOccupancyModel> CREATOR = new Creator<DpsPrebookingOccupancyModel>() {
        @Override
        public DpsPrebookingOccupancyModel createFromParcel(Parcel in) {
            return new DpsPrebookingOccupancyModel(in);
        }

        @Override
        public DpsPrebookingOccupancyModel[] newArray(int size) {
            return new DpsPrebookingOccupancyModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getAdults());
        // writeIntArray stores the length first and -1 for a null array, so createIntArray on the
        // reading side returns null and the adults, children, rooms order stays intact.
        dest.writeIntArray(getChildren());
        dest.writeInt(getRooms());
    }

    /**
     * Reads in the writer's order; reading rooms before children would misalign the array length.
     */
    public DpsPrebookingOccupancyModel(Parcel in) {
        adults = in.readInt();
        children = in.createIntArray();
        rooms = in.readInt();
    }
}
