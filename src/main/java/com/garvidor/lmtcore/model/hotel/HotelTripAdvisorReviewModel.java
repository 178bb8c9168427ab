/*
 * Holds a single hotel review: title, body text, rating image URL, reviewer name and location,
 * published date and trip type, all as strings. Gson fills them from their JSON keys, reading the
 * reviewer's location from "userLocationName" into userLocation. The published date stays the raw
 * string from the feed and is not parsed. Parcelling writes the seven strings in one fixed order,
 * and cloneEntity copies each through the accessors.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class HotelTripAdvisorReviewModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("text")
    public String text;

    @Expose
    @SerializedName("ratingImageUrl")
    public String ratingImageUrl;

    @Expose
    @SerializedName("userName")
    public String userName;

    /**
     * The JSON key differs from the field name, so renaming this field has no effect on parsing,
     * but changing the key does.
     */
    @Expose
    @SerializedName("userLocationName")
    public String userLocation;

    /**
     * Kept as the raw text received; no date format is enforced here.
     */
    @Expose
    @SerializedName("publishedDate")
    public String publishedDate;

    @Expose
    @SerializedName("tripType")
    public String tripType;



    public HotelTripAdvisorReviewModel() {

    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public String getRatingImageUrl() {
        return ratingImageUrl;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTripType() {
        return tripType;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public String getUserName() {
        return userName;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public void setRatingImageUrl(String ratingImageUrl) {
        this.ratingImageUrl = ratingImageUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /*
    * parcelable methods
    * */

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The seven strings follow the field declaration order: title, text, rating image URL, user
     * name, user location, published date, trip type. The Parcel constructor relies on exactly
     * this sequence, because a Parcel carries no field names, so swapping any two writes silently
     * swaps their values on the reading side.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);

        out.writeString(text);

        out.writeString(ratingImageUrl);

        out.writeString(userName);

        out.writeString(userLocation);

        out.writeString(publishedDate);

        out.writeString(tripType);
    }

    public static final Creator<HotelTripAdvisorReviewModel> CREATOR
            = new Creator<HotelTripAdvisorReviewModel>() {
        public HotelTripAdvisorReviewModel createFromParcel(Parcel in) {
            return new HotelTripAdvisorReviewModel(in);
        }

        public HotelTripAdvisorReviewModel[] newArray(int size) {
            return new HotelTripAdvisorReviewModel[size];
        }
    };

    /**
     * Reads the strings back in the order writeToParcel wrote them. Any null written for a field
     * comes back as null.
     */
    public HotelTripAdvisorReviewModel(Parcel in) {
        title = in.readString();
        text = in.readString();
        ratingImageUrl = in.readString();
        userName = in.readString();
        userLocation = in.readString();
        publishedDate = in.readString();
        tripType = in.readString();
    }

    /**
     * Setters are called in a different order from the parcel order, which does not matter here
     * because each value goes straight to its own field. The copy shares the immutable strings
     * with the original.
     */
    @Override
    public HotelTripAdvisorReviewModel cloneEntity() {
        HotelTripAdvisorReviewModel model = new HotelTripAdvisorReviewModel();
        model.setText(getText());
        model.setRatingImageUrl(getRatingImageUrl());
        model.setPublishedDate(getPublishedDate());
        model.setTitle(getTitle());
        model.setTripType(getTripType());
        model.setUserName(getUserName());
        model.setUserLocation(getUserLocation());

        return model;
    }
}
