/*
 * Holds one categorized block of hotel description text: an id, a category id and name, and a list
 * of text strings read from the JSON text key. The values pass through an Android Parcel in a
 * fixed order, and cloneEntity returns a copy with its own list.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class HotelDescriptionModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("categoryId")
    public int categoryId;

    @Expose
    @SerializedName("category")
    public String category;

    /**
     * The JSON key is text but the field is descriptions; each list entry is one string.
     */
    @Expose
    @SerializedName("text")
    public List<String> descriptions;

    /**
     * Starts with an empty list because cloneEntity calls isEmpty on it.
     */
    public HotelDescriptionModel() {
        descriptions = new ArrayList<>();
    }

    /**
     * Reads int, int, String and a string list in the order writeToParcel writes them.
     */
    public HotelDescriptionModel(Parcel in) {
        id = in.readInt();
        categoryId = in.readInt();
        category = in.readString();
        descriptions = in.createStringArrayList();
    }

    public String getCategory() {
        return category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public int getId() {
        return id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDescriptions(List<String> descriptions) {
        this.descriptions = descriptions;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(categoryId);
        dest.writeString(category);
        dest.writeStringList(descriptions);
    }

    public static final Creator<HotelDescriptionModel> CREATOR = new Creator<HotelDescriptionModel>() {
        @Override
        public HotelDescriptionModel createFromParcel(Parcel in) {
            return new HotelDescriptionModel(in);
        }

        @Override
        public HotelDescriptionModel[] newArray(int size) {
            return new HotelDescriptionModel[size];
        }
    };

    /**
     * descriptions must be non-null here. Strings are immutable, so copying each reference into a
     * new list is enough: adding or removing entries on the copy leaves this model's list alone.
     */
    @Override
    public HotelDescriptionModel cloneEntity() {
        HotelDescriptionModel entityModel = new HotelDescriptionModel();
        entityModel.setId(getId());
        entityModel.setCategoryId(getCategoryId());
        entityModel.setCategory(getCategory());
        List<String> descriptionModels = new ArrayList<>();
        if (!descriptions.isEmpty()){
            for (String description: descriptions) {
                descriptionModels.add(description);
            }
        }
        entityModel.setDescriptions(descriptionModels);
        return entityModel;
    }
}
