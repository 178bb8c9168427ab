/*
 * Carries one child's age for a room request. It is serialized to JSON under "age", flattened into
 * a Parcel as a single int, and copied by cloneEntity into a fresh instance.
 */
package com.garvidor.lmtcore.model.hotel.rest.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class ChildAgePostModel extends BaseModel implements Parcelable {

    @SerializedName("age")
    @Expose
    public int age;


    public int getAge() {
        return age;
    }


    public void setAge(int age) {
        this.age = age;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes only the int, which the Parcel constructor reads back with readInt. Any added field
     * must be written and read at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(age);
    }


    public ChildAgePostModel(Parcel in) {
        this.age = in.readInt();
    }


    public static final Creator<ChildAgePostModel> CREATOR = new Creator<ChildAgePostModel>() {
        @Override
        public ChildAgePostModel createFromParcel(Parcel in) {
            return new ChildAgePostModel(in);
        }


        @Override
        public ChildAgePostModel[] newArray(int size) {
            return new ChildAgePostModel[size];
        }
    };


    public ChildAgePostModel() {
    }


    public ChildAgePostModel(int age) {
        this.age = age;
    }


    /**
     * Builds a new object through the no-argument constructor and copies age, so the clone and
     * this instance share no state.
     */
    @Override
    public ChildAgePostModel cloneEntity() {
        ChildAgePostModel newObj = new ChildAgePostModel();
        newObj.setAge(age);
        return newObj;
    }
}
