/*
 * Holds a categorised description: an id, a category name and id, and a list of text lines, all
 * mapped from JSON by Gson. The ids are boxed Integers that may be null, so the parcel code uses
 * writeValue and readValue for them instead of writeInt. cloneEntity copies the scalar fields
 * directly and builds a new list for text. Adding to or removing from the clone's list leaves the
 * source list unchanged.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class BaseDescriptionModel extends BaseModel implements Parcelable {

    @SerializedName("category")
    public String category;

    @SerializedName("categoryId")
    public Integer categoryId;

    @SerializedName("id")
    public Integer id;

    /**
     * The no-arg constructor starts this as an empty list. cloneEntity calls isEmpty on it, so it
     * must be non-null whenever cloneEntity runs.
     */
    @SerializedName("text")
    public List<String> text;

    public BaseDescriptionModel() {
        text = new ArrayList<>();
    }

    public String getCategory() {
        return category;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public Integer getId() {
        return id;
    }

    public List<String> getText() {
        return text;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setText(List<String> text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id or categoryId, and readValue reads it back as null.
        dest.writeValue(id);
        dest.writeValue(categoryId);
        dest.writeString(category);
        dest.writeStringList(text);
    }

    public BaseDescriptionModel(Parcel in) {
        // Integer's class loader lets readValue rebuild the boxed value that writeValue stored.
        // The read order must match writeToParcel exactly: id, categoryId, category, text.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        categoryId = (Integer) in.readValue(Integer.class.getClassLoader());
        category = in.readString();
        // createStringArrayList returns a new ArrayList, or null if a null list was written.
        text = in.createStringArrayList();
    }

    @Override
    public BaseDescriptionModel cloneEntity() {
        BaseDescriptionModel object = new BaseDescriptionModel();

        object.setId(id);
        object.setCategoryId(categoryId);
        object.setCategory(category);

        // Uses a new list so the clone and the source never share one. The String elements
        // themselves are shared, since they cannot change.
        final List<String> copy = new ArrayList<>();

        if (!text.isEmpty()) {
            for (String item : text) {
                copy.add(item);
            }
        }

        object.setText(copy);

        return object;
    }

    public static final Creator<BaseDescriptionModel> CREATOR = new Creator<BaseDescriptionModel>() {
        @Override
        public BaseDescriptionModel createFromParcel(Parcel in) {
            return new BaseDescriptionModel(in);
        }

        @Override
        public BaseDescriptionModel[] newArray(int size) {
            return new BaseDescriptionModel[size];
        }
    };
}
