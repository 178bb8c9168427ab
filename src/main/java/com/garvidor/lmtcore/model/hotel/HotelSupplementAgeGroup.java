/*
 * Wraps a list of supplement age bands that Gson reads from the JSON key "SupplementAge". The list
 * is parcelled as a typed list of HotelSupplementAge, and cloneEntity deep-copies its entries.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;

public class HotelSupplementAgeGroup extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("SupplementAge")
    public ArrayList<HotelSupplementAge> suppAgeGroup;


    public HotelSupplementAgeGroup() {

    }

    public ArrayList<HotelSupplementAge> getSuppAgeGroup() {
        return suppAgeGroup;
    }

    public void setSuppAgeGroup(ArrayList<HotelSupplementAge> suppAgeGroup) {
        this.suppAgeGroup = suppAgeGroup;
    }

    /*
    * parcelable methods
    * */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null list is written in a form that createTypedArrayList reads back as null, so null
        // survives the round-trip.
        out.writeTypedList(suppAgeGroup);
    }

    public static final Creator<HotelSupplementAgeGroup> CREATOR
            = new Creator<HotelSupplementAgeGroup>() {
        public HotelSupplementAgeGroup createFromParcel(Parcel in) {
            return new HotelSupplementAgeGroup(in);
        }

        public HotelSupplementAgeGroup[] newArray(int size) {
            return new HotelSupplementAgeGroup[size];
        }
    };

    public HotelSupplementAgeGroup(Parcel in) {
        suppAgeGroup = in.createTypedArrayList(HotelSupplementAge.CREATOR);
    }

    /**
     * Items are cloned only when Objects.listNotNullOrEmpty accepts the list. Otherwise
     * setSuppAgeGroup is never called and the clone's list stays null. So an empty list in the
     * source becomes null in the copy.
     */
    @Override
    public HotelSupplementAgeGroup cloneEntity() {
        HotelSupplementAgeGroup ageGroup = new HotelSupplementAgeGroup();

        if (Objects.listNotNullOrEmpty(suppAgeGroup)) {
            ArrayList<HotelSupplementAge> clonedItems = new ArrayList<>();

            for (HotelSupplementAge as :
                 suppAgeGroup) {
                clonedItems.add(as.cloneEntity());
            }

            ageGroup.setSuppAgeGroup(clonedItems);
        }

        return ageGroup;
    }
}
