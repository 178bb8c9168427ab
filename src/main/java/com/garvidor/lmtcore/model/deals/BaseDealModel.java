/*
 * Describes one deal with an id, texts, a deep link, images, a currency code and a price, and is
 * marked deprecated. Gson reads it from JSON, Android Parcels carry it between components, and
 * cloneEntity makes a copy with its own image objects. The Parcel constructor and writeToParcel
 * must keep the same field order, including the typed image list in the middle.
 */
package com.garvidor.lmtcore.model.deals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.common.BaseImageModel;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BaseDealModel extends BaseModel implements Parcelable {

    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("subtitle")
    @Expose
    public String subtitle;
    @SerializedName("value")
    @Expose
    public String value;

    @SerializedName("deepLink")
    @Expose
    public String deepLink;

    @SerializedName("images")
    @Expose
    public List<BaseImageModel> images = new ArrayList<>();

    @SerializedName("currencyCode")
    public String currencyCode;

    @SerializedName("price")
    public float price;

    /**
     * Rebuilds deals from a Parcel through the Parcel constructor; newArray returns an array of
     * nulls of the given size.
     */
    public static final Creator<BaseDealModel> CREATOR = new Creator<BaseDealModel>() {
        @Override
        public BaseDealModel createFromParcel(Parcel in) {
            return new BaseDealModel(in);
        }

        @Override
        public BaseDealModel[] newArray(int size) {
            return new BaseDealModel[size];
        }
    };

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public int getId() {
        return id;
    }

    public List<BaseImageModel> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getValue() {
        return value;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(List<BaseImageModel> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * No-argument constructor that cloneEntity relies on to start an empty copy.
     */
    public BaseDealModel() {
    }

    /**
     * Reads an int, four strings, the typed image list, a string and a float, matching
     * writeToParcel one for one. createTypedArrayList gives null when a null list was written, so
     * images can come back null after a round trip.
     */
    public BaseDealModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        subtitle = in.readString();
        value = in.readString();
        deepLink = in.readString();
        images = in.createTypedArrayList(BaseImageModel.CREATOR);
        currencyCode = in.readString();
        price = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(subtitle);
        dest.writeString(value);
        dest.writeString(deepLink);
        // Each image is written by its own writeToParcel, so BaseImageModel must be Parcelable
        // with a matching CREATOR.
        dest.writeTypedList(images);
        dest.writeString(currencyCode);
        dest.writeFloat(price);
    }

    @Override
    public BaseDealModel cloneEntity() {
        // Strings are copied by reference, which is harmless since they are immutable, and id and
        // price are copied by value.
        BaseDealModel cloned = new BaseDealModel();

        cloned.setId(id);
        cloned.setName(name);
        cloned.setSubtitle(subtitle);
        cloned.setValue(value);
        cloned.setCurrencyCode(currencyCode);
        cloned.setDeepLink(deepLink);
        cloned.setPrice(price);

        // Each image is copied with its own cloneEntity, so editing an image in the copy leaves
        // the original untouched. For example, two images give a new list of two new objects,
        // while null or empty images give an empty list. A null element inside the list would
        // throw a NullPointerException.
        List<BaseImageModel> clonedList = new ArrayList<>();
        // A null images list is treated like an empty one.
        if (images != null && !images.isEmpty()) {
            for (BaseImageModel deal : images) {
                clonedList.add(deal.cloneEntity());
            }
        }

        cloned.setImages(clonedList);
        return cloned;
    }
}
