/*
 * Holds an account's valid and pending reward point counts, mapped to the JSON keys valid and
 * pending, and moves them through JSON, an Android Parcel or cloneEntity.
 */
package com.garvidor.lmtcore.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class AccountRewardPoints extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("valid")
    public int validPoints;

    @Expose
    @SerializedName("pending")
    public int pendingPoints;

    /**
     * Needed because AccountDetailsModel creates an empty instance at field declaration, and
     * declaring the Parcel constructor removes the implicit no-arg one.
     */
    public AccountRewardPoints() {
        super();
    }

    public static final Parcelable.Creator<AccountRewardPoints> CREATOR
            = new Parcelable.Creator<AccountRewardPoints>() {

                @Override
                public AccountRewardPoints createFromParcel(Parcel in) {
                    return new AccountRewardPoints(in);
                }

                @Override
                public AccountRewardPoints[] newArray(int size) {
                    return new AccountRewardPoints[size];
                }
            };

    /**
     * @return the pendingPoints
     */
    public int getPendingPoints() {
        return pendingPoints;
    }

    /**
     * @return the validPoints
     */
    public int getValidPoints() {
        return validPoints;
    }

    /**
     * @param pendingPoints the pendingPoints to set
     */
    public void setPendingPoints(int pendingPoints) {
        this.pendingPoints = pendingPoints;
    }

    /**
     * @param validPoints the validPoints to set
     */
    public void setValidPoints(int validPoints) {
        this.validPoints = validPoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // validPoints is written first and read first by the Parcel constructor. For example, 120
        // valid and 30 pending go out as 120 then 30 and come back the same.
        dest.writeInt(validPoints);
        dest.writeInt(pendingPoints);
    }

    public AccountRewardPoints(Parcel in) {
        this.validPoints = in.readInt();
        this.pendingPoints = in.readInt();
    }

    @Override
    public AccountRewardPoints cloneEntity() {
        // Both counts are ints, so the copy shares no state with the source.
        AccountRewardPoints rw = new AccountRewardPoints();
        rw.setValidPoints(validPoints);
        rw.setPendingPoints(pendingPoints);
        return rw;
    }
}
