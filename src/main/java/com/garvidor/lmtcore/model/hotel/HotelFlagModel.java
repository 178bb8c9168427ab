/*
 * Holds the four string attributes of a hotel flag as Gson-mapped public fields: background
 * colour, border colour, text and text colour. It also provides accessors, a field-by-field copy
 * in cloneEntity and Android Parcel support. writeToParcel and the Parcel constructor must handle
 * the four strings in the same order, because a parcel stores values by position, not by name.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class HotelFlagModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("backgroundColor")
    public String backgroundColor;
    @Expose
    @SerializedName("borderColor")
    public String borderColor;
    @Expose
    @SerializedName("text")
    public String flagText;
    @Expose
    @SerializedName("textColor")
    public String textColor;

    /**
     * Empty constructor.
     */
    public HotelFlagModel() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HotelFlagModel cloneEntity() {
        // Every field is an immutable String, so passing the references through the setters yields
        // an independent copy; null fields stay null in the clone.
        HotelFlagModel clone = new HotelFlagModel();
        clone.setBackgroundColor(this.backgroundColor);
        clone.setBorderColor(this.borderColor);
        clone.setFlagText(this.flagText);
        clone.setTextColor(this.textColor);
        return clone;
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getBorderColor() {
        return this.borderColor;
    }

    public String getFlagText() {
        return this.flagText;
    }

    public String getTextColor() {
        return this.textColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setFlagText(String flagText) {
        this.flagText = flagText;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (background, border, text, text colour) is the order the Parcel constructor
        // reads back; reordering only one side would swap values between fields.
        dest.writeString(backgroundColor);
        dest.writeString(borderColor);
        dest.writeString(flagText);
        dest.writeString(textColor);
    }

    /**
     * Rebuilds the model from a parcel written by writeToParcel; a null string written there comes
     * back as null.
     */
    public HotelFlagModel(Parcel in) {
        backgroundColor = in.readString();
        borderColor = in.readString();
        flagText = in.readString();
        textColor = in.readString();
    }

    /**
     * Lets Parcel reads, including createTypedArrayList in HotelModel, build instances of this
     * class.
     */
    public static final Creator<HotelFlagModel> CREATOR = new Creator<HotelFlagModel>() {
        @Override
        public HotelFlagModel createFromParcel(Parcel source) {
            return new HotelFlagModel(source);
        }

        @Override
        public HotelFlagModel[] newArray(int size) {
            return new HotelFlagModel[size];
        }
    };
}
