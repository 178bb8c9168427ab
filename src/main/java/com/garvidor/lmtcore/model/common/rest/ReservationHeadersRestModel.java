/*
 * Holds a reservation-headers reply: the action results, the total points used and the reservation
 * list as Gson maps them, plus a list position set by the app. It is Parcelable, so writeToParcel
 * and the Parcel constructor must move the same four fields in the same order: actionResult,
 * totalPointsUsed, reservations, firstPastReservationPosition.
 */
package com.garvidor.lmtcore.model.common.rest;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.common.ReservationHeadersModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.List;

public class ReservationHeadersRestModel extends BaseModel implements Parcelable{
    @SerializedName("actionResult")
    @Expose
    public List<ActionResultModel> actionResult = null;
    @SerializedName("totalPointsUsed")
    @Expose
    public int totalPointsUsed;
    @SerializedName("reservations")
    @Expose
    public List<ReservationHeadersModel> reservations = null;
    /**
     * Has no Gson annotations; it keeps its initial -1 until setFirstPastReservationPosition is
     * called, and whatever value it holds is carried through the parcel.
     */
    public int firstPastReservationPosition = -1;

    public ReservationHeadersRestModel() {

    }

    /**
     * Reads the fields in the order writeToParcel wrote them; reordering either side would feed an
     * int into a list read, or a list into an int read.
     */
    public ReservationHeadersRestModel(Parcel in) {
        // A list written as null comes back as null, because writeTypedList marks a null list with
        // -1 and createTypedArrayList returns null for that mark.
        actionResult = in.createTypedArrayList(ActionResultModel.CREATOR);
        totalPointsUsed = in.readInt();
        reservations = in.createTypedArrayList(ReservationHeadersModel.CREATOR);
        firstPastReservationPosition=in.readInt();
    }

    /**
     * Used by Android to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<ReservationHeadersRestModel> CREATOR = new Creator<ReservationHeadersRestModel>() {
        @Override
        public ReservationHeadersRestModel createFromParcel(Parcel in) {
            return new ReservationHeadersRestModel(in);
        }

        @Override
        public ReservationHeadersRestModel[] newArray(int size) {
            return new ReservationHeadersRestModel[size];
        }
    };

    /**
     * @return The actionResult
     */
    public List<ActionResultModel> getActionResult() {
        return actionResult;
    }

    /**
     * @return The firstPastReservationPosition
     */
    public int getFirstPastReservationPosition() {
        return firstPastReservationPosition;
    }

    /**
     * @return The reservations
     */
    public List<ReservationHeadersModel> getReservationHeaders() {
        return reservations;
    }

    /**
     * @return The totalPointsUsed
     */
    public int getTotalPointsUsed() {
        return totalPointsUsed;
    }

    /**
     * @param actionResult The actionResult
     */
    public void setActionResult(List<ActionResultModel> actionResult) {
        this.actionResult = actionResult;
    }

    /**
     * @param totalPointsUsed The totalPointsUsed
     */
    public void setTotalPointsUsed(int totalPointsUsed) {
        this.totalPointsUsed = totalPointsUsed;
    }

    /**
     * @param reservationHeaders The reservations
     */
    public void setReservationHeaders(List<ReservationHeadersModel> reservationHeaders) {
        this.reservations = reservationHeaders;
    }

    /**
     * @param firstPastReservationPosition The firstPastReservationPosition
     */
    public void setFirstPastReservationPosition(int firstPastReservationPosition) {
        this.firstPastReservationPosition = firstPastReservationPosition;
    }

    @Override
    public BaseModel cloneEntity() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(actionResult);
        parcel.writeInt(totalPointsUsed);
        parcel.writeTypedList(reservations);
        parcel.writeInt(firstPastReservationPosition);
    }
}
