/*
 * Holds a reservation id and an email address as a Gson-mapped model that can be copied with
 * cloneEntity and sent through a Parcel.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class SearchReservationModel extends BaseModel implements Parcelable {
    @SerializedName("reservationId")
    @Expose
    public String reservationId;
    @SerializedName("email")
    @Expose
    public String email;

    public SearchReservationModel() {
    }

    public String getEmail() {
        return email;
    }

    public String getReservationId() {
        return reservationId;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setReservationId(final String reservationId) {
        this.reservationId = reservationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The id comes first, then the email, and the Parcel constructor reads them in that order.
        // Both are strings, so a mismatch would not fail; it would swap the two values.
        dest.writeString(this.reservationId);
        dest.writeString(this.email);
    }

    public SearchReservationModel(final Parcel in) {
        this.reservationId = in.readString();
        this.email = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SearchReservationModel> CREATOR = new Parcelable.Creator<SearchReservationModel>() {
        @Override
        public SearchReservationModel createFromParcel(Parcel source) {
            return new SearchReservationModel(source);
        }

        @Override
        public SearchReservationModel[] newArray(int size) {
            return new SearchReservationModel[size];
        }
    };

    @Override
    public SearchReservationModel cloneEntity() {
        // Copies both strings into a new instance. Strings are immutable, so the copy shares
        // nothing changeable with the original.
        SearchReservationModel clone = new SearchReservationModel();
        clone.setReservationId(getReservationId());
        clone.setEmail(getEmail());
        return clone;
    }
}
