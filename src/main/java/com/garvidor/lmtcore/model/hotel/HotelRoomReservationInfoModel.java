/*
 * Describes one room within a reservation: identifiers, dates, money amounts including a points
 * price, guest counts and the nested room type. Gson reads it from JSON, and it is passed between
 * components as a Parcelable. Unlike HotelReservationModel, it neither extends BaseModel nor
 * offers cloneEntity, and its fields carry no @Expose. writeToParcel and the Parcel constructor
 * handle twelve values in one fixed order ending with the room type, so every change must be made
 * in both.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HotelRoomReservationInfoModel implements Parcelable
{
    @SerializedName("reservationId")
    public String reservationId;

    @SerializedName("status")
    public String status;

    @SerializedName("checkInDate")
    public String checkInDate;

    @SerializedName("checkOutDate")
    public String checkOutDate;

    @SerializedName("currency")
    public String currency;

    @SerializedName("totalTax")
    public float totalTax;

    @SerializedName("price")
    public float price;

    /**
     * The JSON key totalPriceInPoints is stored under the shorter name priceInPoints and is
     * parcelled right after price.
     */
    @SerializedName("totalPriceInPoints")
    public float priceInPoints;

    @SerializedName("note")
    public String note;

    @SerializedName("numOfAdults")
    public int numOfAdults;

    @SerializedName("numOfChildren")
    public int numOfChildren;

    /**
     * The nested room type is parcelled with writeParcelable, so a null value survives the round
     * trip as null.
     */
    @SerializedName("roomType")
    public HotelRoomTypeModel roomType;


    public String getCheckInDate()
    {
        return checkInDate;
    }

    public String getCheckOutDate()
    {
        return checkOutDate;
    }

    public String getCurrency()
    {
        return currency;
    }


    public String getNote()
    {
        return note;
    }
    public int getNumOfAdults()
    {
        return numOfAdults;
    }
    public int getNumOfChildren()
    {
        return numOfChildren;
    }
    public float getPrice()
    {
        return price;
    }
    public float getPriceInPoints()
    {
        return priceInPoints;
    }
    public String getReservationId()
    {
        return reservationId;
    }
    public HotelRoomTypeModel getRoomType()
    {
        return roomType;
    }
    public String getStatus()
    {
        return status;
    }
    public float getTotalTax()
    {
        return totalTax;
    }

    public void setCheckInDate(String checkInDate)
    {
        this.checkInDate = checkInDate;
    }
    public void setCheckOutDate(String checkOutDate)
    {
        this.checkOutDate = checkOutDate;
    }
    public void setCurrency(String currency)
    {
        this.currency = currency;
    }
    public void setNote(String note)
    {
        this.note = note;
    }
    public void setNumOfAdults(int numOfAdults)
    {
        this.numOfAdults = numOfAdults;
    }
    public void setNumOfChildren(int numOfChildren)
    {
        this.numOfChildren = numOfChildren;
    }
    public void setPrice(float price)
    {
        this.price = price;
    }
    public void setReservationId(String reservationId)
    {
        this.reservationId = reservationId;
    }
    public void setRoomType(HotelRoomTypeModel roomType)
    {
        this.roomType = roomType;
    }
    public void setStatus(String status)
    {
        this.status = status;
    }
    public void setTotalTax(float totalTax)
    {
        this.totalTax = totalTax;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // This sequence is the wire format: five strings, then three floats (totalTax, price,
        // priceInPoints), then note, the two counts and roomType. The constructor must read the
        // same sequence.
        out.writeString(reservationId);
        out.writeString(status);
        out.writeString(checkInDate);
        out.writeString(checkOutDate);
        out.writeString(currency);
        out.writeFloat(totalTax);
        out.writeFloat(price);
        out.writeFloat(priceInPoints);
        out.writeString(note);
        out.writeInt(numOfAdults);
        out.writeInt(numOfChildren);
        out.writeParcelable(roomType, flags);
    }
    /**
     * Android reads this static field by name to unparcel instances, including ones nested inside
     * other parcels.
     */
    public static final Parcelable.Creator<HotelRoomReservationInfoModel> CREATOR = new Parcelable.Creator<HotelRoomReservationInfoModel>()
    {
        public HotelRoomReservationInfoModel createFromParcel(Parcel in)
        {
            return new HotelRoomReservationInfoModel(in);
        }

        public HotelRoomReservationInfoModel[] newArray(int size)
        {
            return new HotelRoomReservationInfoModel[size];
        }
    };
    /**
     * As the only declared constructor, it leaves no no-argument form; new instances come from a
     * Parcel, while Gson can allocate one without calling any constructor.
     */
    public HotelRoomReservationInfoModel(Parcel in)
    {
        this.reservationId = in.readString();
        this.status = in.readString();
        this.checkInDate = in.readString();
        this.checkOutDate = in.readString();
        this.currency = in.readString();
        // The three floats must be read in the order they were written; swapping price and
        // priceInPoints here would exchange their values on arrival with no error.
        this.totalTax = in.readFloat();
        this.price = in.readFloat();
        this.priceInPoints = in.readFloat();
        this.note = in.readString();
        this.numOfAdults = in.readInt();
        this.numOfChildren = in.readInt();
        // The HotelRoomTypeModel class loader is used so the nested parcelable's class resolves,
        // and a null written earlier comes back as null.
        this.roomType = in.readParcelable(HotelRoomTypeModel.class.getClassLoader());
    }
}
