/*
 * Holds one client-configuration entry as five strings (property name and value, category,
 * sub-category, platform). Gson fills the fields from the JSON keys named in the annotations. The
 * Parcelable part lets an entry be written to an Android Parcel and rebuilt from one, and the read
 * order must match the write order exactly.
 */
package com.garvidor.lmtcore.model.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class ConfigurationModel extends BaseModel implements Parcelable {

    @SerializedName("propertyName")
    @Expose
    public String propertyName;

    @SerializedName("propertyValue")
    @Expose
    public String propertyValue;

    @SerializedName("category")
    @Expose
    public String category;

    @SerializedName("subCategory")
    @Expose
    public String subCategory;

    @SerializedName("platform")
    @Expose
    public String platform;


    /**
     * Android calls createFromParcel to rebuild an entry, which delegates to the Parcel
     * constructor; newArray returns an array of the requested size whose slots are all null.
     */
    public static final Creator<ConfigurationModel> CREATOR = new Creator<ConfigurationModel>() {
        @Override
        public ConfigurationModel createFromParcel(Parcel in) {
            return new ConfigurationModel(in);
        }

        @Override
        public ConfigurationModel[] newArray(int size) {
            return new ConfigurationModel[size];
        }
    };

    public String getCategory() {
        return category;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    /**
     * Reads the five strings in the same order writeToParcel writes them; if only one side is
     * reordered, values land in the wrong fields, e.g. the stored category would come back as
     * subCategory.
     */
    public ConfigurationModel(Parcel in) {
        propertyName = in.readString();
        propertyValue = in.readString();
        category = in.readString();
        subCategory = in.readString();
        platform = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is name, value, category, sub-category, platform, and it must stay in
        // step with the Parcel constructor.
        dest.writeString(propertyName);
        dest.writeString(propertyValue);
        dest.writeString(category);
        dest.writeString(subCategory);
        dest.writeString(platform);
    }

    @Override
    public BaseModel cloneEntity() {
        return null;
    }
}
