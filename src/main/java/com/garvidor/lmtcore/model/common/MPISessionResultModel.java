/*
 * Holds three strings mapped from mpiSessionToken, mpiUrl and existingCCUrl, with plain accessors
 * whose names capitalize MPI. cloneEntity copies them into a new instance, and parceling writes
 * and reads them in one fixed order. The class can travel between Android components through its
 * CREATOR.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class MPISessionResultModel extends BaseModel implements Parcelable {
    @Expose
    @SerializedName("mpiSessionToken")
    public String mpiSessionToken;
    @Expose
    @SerializedName("mpiUrl")
    public String mpiUrl;
    @Expose
    @SerializedName("existingCCUrl")
    public String existingCCUrl;

    /**
     * Unlike MPISessionModel, this override returns the concrete type, so callers need no cast to
     * use the copied values.
     */
    @Override
    public MPISessionResultModel cloneEntity() {
        MPISessionResultModel clone = new MPISessionResultModel();
        clone.setMPISessionToken(getMPISessionToken());
        clone.setMPIUrl(getMPIUrl());
        clone.setExistingCCUrl(getExistingCCUrl());

        return clone;
    }

    public String getExistingCCUrl() {
        return existingCCUrl;
    }

    public String getMPISessionToken() {
        return mpiSessionToken;
    }

    public String getMPIUrl() {
        return mpiUrl;
    }

    public void setExistingCCUrl(String existingCCUrl) {
        this.existingCCUrl = existingCCUrl;
    }

    public void setMPISessionToken(String mpiSessionToken) {
        this.mpiSessionToken = mpiSessionToken;
    }

    public void setMPIUrl(String mpiUrl) {
        this.mpiUrl = mpiUrl;
    }

    public MPISessionResultModel() {
    }

    public static final Parcelable.Creator<MPISessionResultModel> CREATOR
            = new Parcelable.Creator<MPISessionResultModel>() {
        public MPISessionResultModel createFromParcel(Parcel in) {
            return new MPISessionResultModel(in);
        }

        public MPISessionResultModel[] newArray(int size) {
            return new MPISessionResultModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All three fields are strings, so reordering here or in the Parcel constructor would not fail
     * but would swap values. Both sides use the order token, URL, existing-card URL.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mpiSessionToken);
        dest.writeString(mpiUrl);
        dest.writeString(existingCCUrl);
    }

    /**
     * Null strings survive the round trip, because Parcel writes a null string and reads it back
     * as null.
     */
    public MPISessionResultModel(Parcel from) {
        mpiSessionToken = from.readString();
        mpiUrl = from.readString();
        existingCCUrl = from.readString();
    }
}
