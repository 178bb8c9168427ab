/*
 * Describes one hotel amenity by its own id and name plus the id and name of its category, mapped
 * from JSON by Gson. The four values are written to and read from an Android Parcel in the same
 * fixed order, and cloneEntity copies them into a new instance.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class HotelAmenityModel extends BaseModel implements Parcelable {
    /**
     * The ids are boxed Integers, so a Gson-built instance leaves them null when the JSON omits
     * them.
     */
    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("categoryId")
    public Integer categoryId;

    @Expose
    @SerializedName("categoryName")
    public String categoryName;

    public HotelAmenityModel() {

    }

    /**
     * Reads id, name, categoryId and categoryName in the order writeToParcel writes them; the ids
     * come back as non-null Integers.
     */
    public HotelAmenityModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        categoryId = in.readInt();
        categoryName = in.readString();
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * id and categoryId must be non-null here, because writeInt unboxes them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
    }

    public static final Creator<HotelAmenityModel> CREATOR = new Creator<HotelAmenityModel>() {
        @Override
        public HotelAmenityModel createFromParcel(Parcel in) {
            return new HotelAmenityModel(in);
        }

        @Override
        public HotelAmenityModel[] newArray(int size) {
            return new HotelAmenityModel[size];
        }
    };

    /**
     * Strings and Integers are immutable, so copying the references gives an independent copy.
     */
    @Override
    public HotelAmenityModel cloneEntity() {
        HotelAmenityModel entityModel = new HotelAmenityModel();
        entityModel.setId(getId());
        entityModel.setName(getName());
        entityModel.setCategoryId(getCategoryId());
        entityModel.setCategoryName(getCategoryName());
        return entityModel;
    }
}
