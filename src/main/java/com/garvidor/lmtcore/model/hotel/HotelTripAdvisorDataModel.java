/*
 * Holds a hotel's summary from a review site: a numeric rating, a review count, a rating image URL
 * and a ranking text. Gson maps the JSON key "numReviews" onto numOfReviews and the other keys
 * onto fields of the same name. The object is parcelled as a float, an int and two strings in a
 * fixed order, and cloneEntity copies each field through the accessors.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class HotelTripAdvisorDataModel extends BaseModel implements Parcelable {
    @Expose
    @SerializedName("rating")
    public float rating;

    @Expose
    @SerializedName("numReviews")
    public int numOfReviews;

    @Expose
    @SerializedName("ratingImageUrl")
    public String ratingImageUrl;

    @Expose
    @SerializedName("rankingString")
    public String rankingString;


    public HotelTripAdvisorDataModel() {

    }

    public int getNumOfReviews() {
        return numOfReviews;
    }

    public String getRankingString() {
        return rankingString;
    }

    public float getRating() {
        return rating;
    }

    public String getRatingImageUrl() {
        return ratingImageUrl;
    }

    public void setNumOfReviews(int numOfReviews) {
        this.numOfReviews = numOfReviews;
    }

    public void setRankingString(String rankingString) {
        this.rankingString = rankingString;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setRatingImageUrl(String ratingImageUrl) {
        this.ratingImageUrl = ratingImageUrl;
    }

    /*
    * parcelable methods
    * */

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes rating, review count, image URL, then ranking text. The Parcel constructor reads them
     * in this order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(rating);

        out.writeInt(numOfReviews);

        out.writeString(ratingImageUrl);

        out.writeString(rankingString);
    }

    public static final Creator<HotelTripAdvisorDataModel> CREATOR
            = new Creator<HotelTripAdvisorDataModel>() {
        public HotelTripAdvisorDataModel createFromParcel(Parcel in) {
            return new HotelTripAdvisorDataModel(in);
        }

        public HotelTripAdvisorDataModel[] newArray(int size) {
            return new HotelTripAdvisorDataModel[size];
        }
    };

    /**
     * Reads the float and the int before the two strings, matching the write order. A null string
     * written by writeString comes back as null.
     */
    public HotelTripAdvisorDataModel(Parcel in) {
        rating = in.readFloat();
        numOfReviews = in.readInt();
        ratingImageUrl = in.readString();
        rankingString = in.readString();
    }

    /**
     * Strings are immutable, so sharing their references across the copy has the same effect as
     * copying them. The numeric fields are copied by value.
     */
    @Override
    public HotelTripAdvisorDataModel cloneEntity() {
        HotelTripAdvisorDataModel model = new HotelTripAdvisorDataModel();
        model.setRating(getRating());
        model.setNumOfReviews(getNumOfReviews());
        model.setRatingImageUrl(getRatingImageUrl());
        model.setRankingString(getRankingString());

        return model;
    }
}
