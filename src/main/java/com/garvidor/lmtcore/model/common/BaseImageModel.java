/*
 * Describes an image read from JSON: a numeric id, a url, a type given both as an id and a name,
 * and the pixel height and width. The int fields are 0 when the JSON omits them, while url and
 * type stay null. The parcel layout is id, url, typeId, type, height, width, alternating ints and
 * strings, and the Parcel constructor reads them back in that order. cloneEntity copies all six
 * fields into a new instance.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class BaseImageModel extends BaseModel implements Parcelable {

    @SerializedName("id")
    public int id;

    /**
     * The JSON key is url, while the accessors call it imageUrl.
     */
    @SerializedName("url")
    public String imageUrl;

    @SerializedName("typeId")
    public int typeId;

    @SerializedName("type")
    public String type;

    @SerializedName("height")
    public int height;

    @SerializedName("width")
    public int width;

    public BaseImageModel() {
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write pairs by position with a read in BaseImageModel(Parcel). Swapping height and
        // width here without swapping them there would transpose the image's dimensions.
        dest.writeInt(id);
        dest.writeString(imageUrl);
        dest.writeInt(typeId);
        dest.writeString(type);
        dest.writeInt(height);
        dest.writeInt(width);
    }

    public BaseImageModel(Parcel in) {
        id = in.readInt();
        imageUrl = in.readString();
        typeId = in.readInt();
        type = in.readString();
        height = in.readInt();
        width = in.readInt();
    }

    @Override
    public BaseImageModel cloneEntity() {
        BaseImageModel object = new BaseImageModel();

        // All six values are ints or immutable strings, so this copy shares no changeable state
        // with the source.
        object.setId(id);
        object.setImageUrl(imageUrl);
        object.setType(type);
        object.setTypeId(typeId);
        object.setHeight(height);
        object.setWidth(width);

        return object;
    }

    public static final Creator<BaseImageModel> CREATOR = new Creator<BaseImageModel>() {
        @Override
        public BaseImageModel createFromParcel(Parcel in) {
            return new BaseImageModel(in);
        }

        @Override
        public BaseImageModel[] newArray(int size) {
            return new BaseImageModel[size];
        }
    };
}
