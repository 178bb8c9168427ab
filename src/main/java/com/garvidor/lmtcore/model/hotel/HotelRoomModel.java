/*
 * Represents one room being booked: its traveler, guest limits, bedding and supplements. It also
 * carries the adult count, child count and child ages held in the BaseHotelRoomModel fields
 * mAdultNum, mChildNum and mChildAges. Gson fills it from JSON, the parcel code writes it field by
 * field including those inherited values, and cloneEntity deep-copies it. The parcel begins with
 * the traveler, then seqNum, the two counts and the limits, then the three lists, and ends with
 * note; the reading constructor mirrors that order. The clone gets new lists, and each supplement
 * and child-age entry is itself cloned.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.common.CheckoutTravelerModel;
import com.garvidor.lmtcore.model.hotel.rest.post.ChildAgePostModel;

import java.util.ArrayList;
import java.util.List;

public class HotelRoomModel extends BaseHotelRoomModel implements Parcelable
{
	@SerializedName("traveler")
	@Expose
	public CheckoutTravelerModel traveler;
	@SerializedName("seqNum")
	@Expose
	public int seqNum;
	@SerializedName("maxGuests")
	@Expose
	public int maxGuests;
	@SerializedName("maxChild")
	@Expose
	public int maxChild;
	@SerializedName("bedding")
	@Expose
	public List<String> bedding = new ArrayList<String>();
	@SerializedName("supplements")
	@Expose
	public List<HotelRoomSupplementModel> supplements = new ArrayList<HotelRoomSupplementModel>();
	@SerializedName("note")
	@Expose
	public String note;

	public HotelRoomModel()
	{
	}

	public List<String> getBedding()
	{
		return bedding;
	}

	public int getMaxChild()
	{
		return maxChild;
	}

	public int getMaxGuests()
	{
		return maxGuests;
	}

	public String getNote()
	{
		return note;
	}

	public int getSeqNum()
	{
		return seqNum;
	}
	
	public List<HotelRoomSupplementModel> getSupplements()
	{
		return supplements;
	}

	public CheckoutTravelerModel getTraveler()
	{
		return traveler;
	}

	public void setBedding(List<String> bedding)
	{
		this.bedding = bedding;
	}

	public void setMaxChild(int maxChild)
	{
		this.maxChild = maxChild;
	}

	public void setMaxGuests(int maxGuests)
	{
		this.maxGuests = maxGuests;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public void setSeqNum(int seqNum)
	{
		this.seqNum = seqNum;
	}
	
	public void setSupplements(List<HotelRoomSupplementModel> supplements)
	{
		this.supplements = supplements;
	}

	public void setTraveler(CheckoutTravelerModel traveler)
	{
		this.traveler = traveler;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// This method makes no superclass write, so the inherited counts and child ages are
		// written explicitly below, between seqNum and maxGuests and after supplements.
		out.writeParcelable(traveler, flags);
		out.writeInt(seqNum);
		out.writeInt(mAdultNum);
		out.writeInt(mChildNum);
		out.writeInt(maxGuests);
		out.writeInt(maxChild);
		out.writeStringList(bedding);
		// writeTypedList writes each supplement through its own writeToParcel without a class
		// name, so the reader must supply HotelRoomSupplementModel.CREATOR.
		out.writeTypedList(supplements);
		out.writeTypedList(mChildAges);
		out.writeString(note);
	}

	public static final Parcelable.Creator<HotelRoomModel> CREATOR = new Parcelable.Creator<HotelRoomModel>()
	{
		public HotelRoomModel createFromParcel(Parcel in)
		{
			return new HotelRoomModel(in);
		}

		public HotelRoomModel[] newArray(int size)
		{
			return new HotelRoomModel[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel wrote: traveler, seqNum, adults, children,
	 * maxGuests, maxChild, bedding, supplements, child ages, note.
	 */
	public HotelRoomModel(Parcel in)
	{
		this.traveler = in.readParcelable(CheckoutTravelerModel.class.getClassLoader());
		this.seqNum = in.readInt();
		this.mAdultNum = in.readInt();
		this.mChildNum = in.readInt();
		this.maxGuests = in.readInt();
		this.maxChild = in.readInt();
		this.bedding = in.createStringArrayList();
		this.supplements = in.createTypedArrayList(HotelRoomSupplementModel.CREATOR);
		// ChildAgePostModel.CREATOR rebuilds each child-age entry, matching the writeTypedList
		// call in writeToParcel.
		this.mChildAges = in.createTypedArrayList(ChildAgePostModel.CREATOR);
		this.note = in.readString();
	}

	@Override
	public HotelRoomModel cloneEntity()
	{
		HotelRoomModel cloned = new HotelRoomModel();
		// A null traveler stays null; otherwise the traveler is cloned, so the copy does not share
		// it.
		cloned.setTraveler(traveler == null ? null : traveler.cloneEntity());
		cloned.setSeqNum(seqNum);
		cloned.setAdultNum(mAdultNum);
		cloned.setChildNum(mChildNum);
		cloned.setMaxGuests(maxGuests);
		cloned.setMaxChild(maxChild);
		
		// Bedding is copied into a new list, and its strings are shared because they cannot
		// change.
		List<String> clonedBedding = new ArrayList<>();
		if(bedding.isEmpty() == false)
		{
			for (String bed : bedding)
			{
				clonedBedding.add(bed);
			}
		}
		cloned.setBedding(clonedBedding);

		// Each child-age entry is cloned, so changing an age on the copy leaves the source
		// untouched; two ages give a new list of two new entries.
		List<ChildAgePostModel> clonedChilds = new ArrayList<>();
		if(mChildAges.isEmpty() == false)
		{
			for (ChildAgePostModel childAgePostModel : mChildAges)
			{
				clonedChilds.add(childAgePostModel.cloneEntity());
			}
		}
		cloned.setChildAges(clonedChilds);

		// Supplements are cloned one by one as well, and each supplement's cloneEntity also clones
		// a non-null age group.
		List<HotelRoomSupplementModel> clonedSupplements = new ArrayList<>();
		if(supplements.isEmpty() == false)
		{
			for (HotelRoomSupplementModel roomSupplementModel : supplements)
			{
				clonedSupplements.add(roomSupplementModel.cloneEntity());
			}
		}
		cloned.setSupplements(clonedSupplements);
		cloned.setNote(getNote());
		return cloned;
	}
}
