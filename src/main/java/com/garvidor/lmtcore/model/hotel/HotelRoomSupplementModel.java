/*
 * Describes one extra that can be attached to a room, flagged as mandatory or not. It holds an id,
 * name, type, charge type, current and published prices and an age group, and Gson maps it from
 * JSON. It writes its fields to the parcel in declaration order, with the mandatory flag as a byte
 * and the age group as a nested parcelable, and reads them back in the same order. cloneEntity
 * copies all values and clones the age group when one is set.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class HotelRoomSupplementModel  extends BaseModel implements Parcelable
{
	@SerializedName("suppId")
	@Expose
	public int id;
	@SerializedName("suppName")
	@Expose
	public String name;
	/**
	 * The JSON keys supptType and SuppAgeGroup are matched exactly as written, spelling and case
	 * included, so changing either string would stop that value from being read.
	 */
	@SerializedName("supptType")
	@Expose
	public int type;
	@SerializedName("suppIsMandatory")
	@Expose
	public boolean mandatory;
	@SerializedName("suppChargeType")
	@Expose
	public String chargeType;
	@SerializedName("price")
	@Expose
	public float price;
	@SerializedName("publishPrice")
	@Expose
	public float publishPrice;
	@SerializedName("SuppAgeGroup")
	@Expose
	public HotelSupplementAgeGroup suppAgeGroup;
	
	/**
	 * These are named chargeType values, but this class stores chargeType as a plain string and
	 * never checks it against them.
	 */
	public static final String TYPE_CHARGE_ADDITION = "ADDITION";
	public static final String TYPE_CHARGE_AT_PROPERTY = "AT_PROPERTY";
	public static final String TYPE_CHARGE_INCLUDED = "INCLUDED";

	public HotelRoomSupplementModel()
	{
	}

	public String getChargeType()
	{
		return chargeType;
	}
	public int getId()
	{
		return id;
	}
	public boolean getMandatory()
	{
		return mandatory;
	}
	public String getName()
	{
		return name;
	}
	public float getPrice()
	{
		return price;
	}
	public float getPublishPrice()
	{
		return publishPrice;
	}
	public HotelSupplementAgeGroup getSuppAgeGroup()
	{
		return suppAgeGroup;
	}
	public int getType()
	{
		return type;
	}

	public void setChargeType(String chargeType)
	{
		this.chargeType = chargeType;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public void setMandatory(boolean mandatory)
	{
		this.mandatory = mandatory;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setPrice(float price)
	{
		this.price = price;
	}
	public void setPublishPrice(float publishPrice)
	{
		this.publishPrice = publishPrice;
	}
	public void setSuppAgeGroup(HotelSupplementAgeGroup suppAgeGroup)
	{
		this.suppAgeGroup = suppAgeGroup;
	}
	public void setType(int type)
	{
		this.type = type;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeInt(id);
		out.writeString(name);
		out.writeInt(type);
		// true is sent as 1 and false as 0, and the constructor treats any nonzero byte as true.
		out.writeByte((byte) (mandatory ? 1 : 0));
		out.writeString(chargeType);
		out.writeFloat(price);
		out.writeFloat(publishPrice);
		// A null age group is written as a null marker and read back as null.
		out.writeParcelable(suppAgeGroup, flags);
	}
	/**
	 * Android finds this field by name, and HotelRoomModel also passes it to createTypedArrayList
	 * to rebuild its supplements list.
	 */
	public static final Parcelable.Creator<HotelRoomSupplementModel> CREATOR = new Parcelable.Creator<HotelRoomSupplementModel>()
	{
		public HotelRoomSupplementModel createFromParcel(Parcel in)
		{
			return new HotelRoomSupplementModel(in);
		}

		public HotelRoomSupplementModel[] newArray(int size)
		{
			return new HotelRoomSupplementModel[size];
		}
	};
	public HotelRoomSupplementModel(Parcel in)
	{
		this.id = in.readInt();
		this.name = in.readString();
		this.type = in.readInt();
		this.mandatory = in.readByte() != 0;
		this.chargeType = in.readString();
		this.price = in.readFloat();
		this.publishPrice = in.readFloat();
		this.suppAgeGroup = in.readParcelable(HotelSupplementAgeGroup.class.getClassLoader());
	}

	@Override
	public HotelRoomSupplementModel cloneEntity()
	{
		HotelRoomSupplementModel cloned = new HotelRoomSupplementModel();
		cloned.setId(id);
		cloned.setName(name);
		cloned.setType(type);
		cloned.setMandatory(mandatory);
		cloned.setChargeType(chargeType);
		cloned.setPrice(price);
		cloned.setPublishPrice(publishPrice);
		// The age group gets its own copy; when it is null, the clone keeps its default null
		// rather than sharing anything.
		if(getSuppAgeGroup() != null)
			cloned.setSuppAgeGroup(getSuppAgeGroup().cloneEntity());
		return cloned;
	}
}
