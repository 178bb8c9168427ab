/*
 * Holds a per-room reservation summary with status, email, traveler name, total price and points
 * used; Gson fills it from JSON, and it can be passed as a Parcelable or copied with cloneEntity.
 * The parcel uses its own order rather than the field declaration order, and the writer and reader
 * must match value for value. cloneEntity copies every field into a new instance. All fields are
 * strings or primitives, so the copy shares nothing mutable with the source.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class HotelReservationRoomModel extends BaseModel implements Parcelable
{
    /**
     * This is text here, while HotelReservationModel keeps reservationId as an int, so the two
     * cannot be compared without a conversion.
     */
    @SerializedName("reservationId")
    @Expose
    public String reservationId;

    @SerializedName("email")
    @Expose
    public String email;

    @SerializedName("reservationDate")
    @Expose
    public String reservationDate;

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("totalPrice")
    @Expose
    public float totalPrice;

    /**
     * Points are counted in whole units, unlike totalPrice, which is a float.
     */
    @SerializedName("resTotalPointsUsed")
    @Expose
    public int resTotalPointsUsed;

    @SerializedName("travelerName")
    @Expose
    public String travelerName;

    /**
     * Used by cloneEntity and by Gson.
     */
    public HotelReservationRoomModel()
    {
    }

    public String getEmail()
    {
        return email;
    }

    public int getResTotalPointsUsed()
    {
        return resTotalPointsUsed;
    }

    public String getReservationDate()
    {
        return reservationDate;
    }

    public String getReservationId()
    {
        return reservationId;
    }

    public String getStatus()
    {
        return status;
    }

    public float getTotalPrice()
    {
        return totalPrice;
    }

    public String getTravelerName()
    {
        return travelerName;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setResTotalPointsUsed(int resTotalPointsUsed)
    {
        this.resTotalPointsUsed = resTotalPointsUsed;
    }

    public void setReservationDate(String reservationDate)
    {
        this.reservationDate = reservationDate;
    }

    public void setReservationId(String reservationId)
    {
        this.reservationId = reservationId;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setTotalPrice(float totalPrice)
    {
        this.totalPrice = totalPrice;
    }

    public void setTravelerName(String travelerName)
    {
        this.travelerName = travelerName;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The sequence is reservationId, status, email, travelerName, totalPrice,
        // resTotalPointsUsed, reservationDate. The Parcel constructor reads exactly this sequence,
        // so any new field must be added at the same position in both places.
        out.writeString(reservationId);
        out.writeString(status);
        out.writeString(email);
        out.writeString(travelerName);
        out.writeFloat(totalPrice);
        out.writeInt(resTotalPointsUsed);
        out.writeString(reservationDate);
    }
    /**
     * Android finds this field by name when unparceling.
     */
    public static final Parcelable.Creator<HotelReservationRoomModel> CREATOR = new Parcelable.Creator<HotelReservationRoomModel>()
    {
        public HotelReservationRoomModel createFromParcel(Parcel in)
        {
            return new HotelReservationRoomModel(in);
        }

        public HotelReservationRoomModel[] newArray(int size)
        {
            return new HotelReservationRoomModel[size];
        }
    };
    public HotelReservationRoomModel(Parcel in)
    {
        this.reservationId = in.readString();
        this.status = in.readString();
        this.email = in.readString();
        this.travelerName = in.readString();
        // The float and then the int must be read in this order; reading them swapped would
        // reinterpret the bytes of one as the other.
        this.totalPrice = in.readFloat();
        this.resTotalPointsUsed = in.readInt();
        // reservationDate comes last in the parcel even though it is declared third.
        this.reservationDate = in.readString();
    }

    @Override
    public HotelReservationRoomModel cloneEntity()
    {
        // This reads the fields directly rather than through the getters; the result is the same,
        // because the getters return the fields unchanged.
        HotelReservationRoomModel cloned = new HotelReservationRoomModel();
        cloned.setEmail(email);
        cloned.setReservationDate(reservationDate);
        cloned.setReservationId(reservationId);
        cloned.setResTotalPointsUsed(resTotalPointsUsed);
        cloned.setStatus(status);
        cloned.setTotalPrice(totalPrice);
        cloned.setTravelerName(travelerName);
        return cloned;
    }
}
