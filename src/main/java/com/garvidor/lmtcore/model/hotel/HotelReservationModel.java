/*
 * Holds one hotel reservation that Gson fills from JSON through the SerializedName keys. It can
 * travel between Android components as a Parcelable and be duplicated through cloneEntity.
 * writeToParcel and the Parcel constructor must stay in lockstep: each handles the same eleven
 * values in the same order, ending with the nested hotel. cloneEntity builds a fresh instance
 * through the setters, and the nested hotel is cloned rather than shared.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class HotelReservationModel  extends BaseModel implements Parcelable
{
	@SerializedName("reservationId")
	@Expose
	public int reservationId;
	@SerializedName("status")
	@Expose
	public String status;
	@SerializedName("checkInDate")
	@Expose
	public String checkInDate;
	@SerializedName("checkOutDate")
	@Expose
	public String checkOutDate;
	@SerializedName("currency")
	@Expose
	public String currency;
	@SerializedName("totalTax")
	@Expose
	public float totalTax;
	@SerializedName("price")
	@Expose
	public float price;
	@SerializedName("note")
	@Expose
	public String note;
	@SerializedName("numOfAdults")
	@Expose
	public int numOfAdults;
	@SerializedName("numOfChildren")
	@Expose
	public int numOfChildren;
	@SerializedName("hotel")
	public HotelModel hotel;

	/**
	 * cloneEntity needs this constructor, and Gson can use it to create the object before filling
	 * the fields.
	 */
	public HotelReservationModel()
	{
	}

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

	public HotelModel getHotel()
	{
		return hotel;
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
	public int getReservationId()
	{
		return reservationId;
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
	public void setHotel(HotelModel hotel)
	{
		this.hotel = hotel;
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
	public void setReservationId(int reservationId)
	{
		this.reservationId = reservationId;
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
		// Zero means the parcel carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// This order is the wire format, and the Parcel constructor reads it by position.
		// Inserting or moving one write shifts every later read; for example, swapping totalTax
		// and price would silently exchange the two floats on the receiving side.
		out.writeInt(reservationId);
		out.writeString(status);
		out.writeString(checkInDate);
		out.writeString(checkOutDate);
		out.writeString(currency);
		out.writeFloat(totalTax);
		out.writeFloat(price);
		out.writeString(note);
		out.writeInt(numOfAdults);
		out.writeInt(numOfChildren);
		// A null hotel is written as a null marker, and readParcelable then gives back null.
		out.writeParcelable(hotel, flags);
	}
	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<HotelReservationModel> CREATOR = new Parcelable.Creator<HotelReservationModel>()
	{
		public HotelReservationModel createFromParcel(Parcel in)
		{
			return new HotelReservationModel(in);
		}

		// Used when a Parcel holds an array of these; every slot starts out null.
		public HotelReservationModel[] newArray(int size)
		{
			return new HotelReservationModel[size];
		}
	};
	public HotelReservationModel(Parcel in)
	{
		this.reservationId = in.readInt();
		this.status = in.readString();
		this.checkInDate = in.readString();
		this.checkOutDate = in.readString();
		this.currency = in.readString();
		this.totalTax = in.readFloat();
		this.price = in.readFloat();
		this.note = in.readString();
		this.numOfAdults = in.readInt();
		this.numOfChildren = in.readInt();
		// The HotelModel class loader is passed so the nested parcelable's class can be resolved
		// while reading.
		this.hotel = in.readParcelable(HotelModel.class.getClassLoader());
	}

	@Override
	public HotelReservationModel cloneEntity()
	{
		HotelReservationModel cloned = new HotelReservationModel();
		cloned.setCurrency(getCurrency());
		cloned.setCheckInDate(getCheckInDate());
		cloned.setCheckOutDate(getCheckOutDate());
		// The hotel is copied deeply through its own cloneEntity, and a null hotel leaves the
		// clone's default null in place. Strings and primitives are copied as they are, since
		// strings cannot change.
		if(getHotel() != null)
			cloned.setHotel(getHotel().cloneEntity());
		cloned.setNote(getNote());
		cloned.setNumOfAdults(getNumOfAdults());
		cloned.setNumOfChildren(getNumOfChildren());
		cloned.setPrice(getPrice());
		cloned.setReservationId(getReservationId());
		cloned.setStatus(getStatus());
		cloned.setTotalTax(getTotalTax());
		return cloned;
	}
}
