/*
 * Describes one reserved room: its identifiers and status, stay dates, currency, price, tax and
 * points, guest counts and limits, booking date, room type and name. It also holds a board-base
 * object, string lists for bedding and child ages, a supplements list and a traveler. Gson maps
 * each field through @SerializedName, and several Java names differ from their JSON keys. For
 * Parcelable support, scalars are written first, then the nested objects and lists. The Parcel
 * constructor reads them back in the same order.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.common.CheckoutTravelerModel;

import java.util.ArrayList;
import java.util.List;

public class HotelReservationDetailsRoomModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName(value = "reservationId")
    public String reservationId;

    @Expose
    @SerializedName(value = "status")
    public String status;

    @Expose
    @SerializedName(value = "checkInDate")
    public String checkInDate;

    @Expose
    @SerializedName(value = "checkOutDate")
    public String checkOutDate;

    @Expose
    @SerializedName(value = "currency")
    public String currency;

    /**
     * The JSON key is "seqNum", while the Java side calls it sequenceNum.
     */
    @Expose
    @SerializedName(value = "seqNum")
    public int sequenceNum;

    @Expose
    @SerializedName(value = "totalTax")
    public float totalTax;

    @Expose
    @SerializedName(value = "price")
    public float price;

    @Expose
    @SerializedName(value = "pointsUsed")
    public int pointsUsed;

    @Expose
    @SerializedName(value = "note")
    public String note;

    @Expose
    @SerializedName(value = "numOfAdults")
    public int numOfAdults;

    @Expose
    @SerializedName(value = "numOfChildren")
    public int numOfChildren;

    @Expose
    @SerializedName(value = "maxGuests")
    public int maxGuests;

    /**
     * The JSON key and field are "maxChild", but the accessors below are named getMaxChildren and
     * setMaxChildren.
     */
    @Expose
    @SerializedName(value = "maxChild")
    public int maxChild;

    @Expose
    @SerializedName(value = "bookingDate")
    public String bookingDate;

    @Expose
    @SerializedName(value = "roomTypeId")
    public int roomTypeId;

    @Expose
    @SerializedName(value = "roomName")
    public String roomName;

    @Expose
    @SerializedName(value = "totalPrice")
    public float totalPrice;

    /**
     * The JSON key is lowercase "boardbase", so it must be written that way in the payload for
     * Gson to fill this field.
     */
    @Expose
    @SerializedName(value = "boardbase")
    public HotelBoardBaseModel boardBase;

    /**
     * All three lists start empty, so a new instance returns empty lists instead of null until a
     * setter or Parcel read replaces them.
     */
    @Expose
    @SerializedName(value = "bedding")
    public List<String> bedding = new ArrayList<>();

    @Expose
    @SerializedName(value = "supplements")
    public List<HotelRoomSupplementModel> supplements = new ArrayList<>();

    /**
     * Child ages are held as strings, not numbers, both in JSON and in the Parcel.
     */
    @Expose
    @SerializedName(value = "childAges")
    public List<String> childAges = new ArrayList<>();

    @Expose
    @SerializedName(value = "traveler")
    public CheckoutTravelerModel traveler;

    public HotelReservationDetailsRoomModel() {
        super();
    }

    public List<String> getBedding() {
        return bedding;
    }

    public HotelBoardBaseModel getBoardBase() {
        return boardBase;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public List<String> getChildAges() {
        return childAges;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Reads maxChild; the accessor name does not match the field name.
     */
    public int getMaxChildren() {
        return maxChild;
    }

    public int getMaxGuests() {
        return maxGuests;
    }

    public String getNote() {
        return note;
    }

    public int getNumOfAdults() {
        return numOfAdults;
    }

    public int getNumOfChildren() {
        return numOfChildren;
    }

    public int getPointsUsed() {
        return pointsUsed;
    }

    public float getPrice() {
        return price;
    }

    public String getReservationId() {
        return reservationId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getRoomTypeId() {
        return roomTypeId;
    }

    public int getSequenceNum() {
        return sequenceNum;
    }

    public String getStatus() {
        return status;
    }

    public List<HotelRoomSupplementModel> getSupplements() {
        return supplements;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public float getTotalTax() {
        return totalTax;
    }

    public CheckoutTravelerModel getTraveler() {
        return traveler;
    }

    public void setBedding(List<String> bedding) {
        this.bedding = bedding;
    }

    public void setBoardBase(HotelBoardBaseModel boardBase) {
        this.boardBase = boardBase;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public void setChildAges(List<String> childAges) {
        this.childAges = childAges;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Writes maxChild despite the plural method name.
     */
    public void setMaxChildren(int maxChild) {
        this.maxChild = maxChild;
    }

    public void setMaxGuests(int maxGuests) {
        this.maxGuests = maxGuests;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNumOfAdults(int numOfAdults) {
        this.numOfAdults = numOfAdults;
    }

    public void setNumOfChildren(int numOfChildren) {
        this.numOfChildren = numOfChildren;
    }

    public void setPointsUsed(int pointsUsed) {
        this.pointsUsed = pointsUsed;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomTypeId(int roomTypeId) {
        this.roomTypeId = roomTypeId;
    }

    public void setSequenceNum(int sequenceNum) {
        this.sequenceNum = sequenceNum;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSupplements(List<HotelRoomSupplementModel> supplements) {
        this.supplements = supplements;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalTax(float totalTax) {
        this.totalTax = totalTax;
    }

    public void setTraveler(CheckoutTravelerModel traveler) {
        this.traveler = traveler;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ints, floats and strings are interleaved in field-declaration order, followed by boardBase,
     * bedding, supplements, childAges and traveler. The Parcel constructor reads back this exact
     * sequence, so any change must be made on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reservationId);
        dest.writeString(this.status);
        dest.writeString(this.checkInDate);
        dest.writeString(this.checkOutDate);
        dest.writeString(this.currency);
        dest.writeInt(this.sequenceNum);
        dest.writeFloat(this.totalTax);
        dest.writeFloat(this.price);
        dest.writeInt(this.pointsUsed);
        dest.writeString(this.note);
        dest.writeInt(this.numOfAdults);
        dest.writeInt(this.numOfChildren);
        dest.writeInt(this.maxGuests);
        dest.writeInt(this.maxChild);
        dest.writeString(this.bookingDate);
        dest.writeInt(this.roomTypeId);
        dest.writeString(this.roomName);
        dest.writeFloat(this.totalPrice);
        // flags are passed through to the nested Parcelable. A null boardBase is written as a null
        // marker.
        dest.writeParcelable(this.boardBase, flags);
        // writeStringList records a null list as null. createStringArrayList then returns null for
        // it, so the empty-list default is not restored.
        dest.writeStringList(this.bedding);
        // Each supplement is written by its own writeToParcel. The read side uses
        // HotelRoomSupplementModel.CREATOR to match.
        dest.writeTypedList(this.supplements);
        dest.writeStringList(this.childAges);
        dest.writeParcelable(this.traveler, flags);
    }

    /**
     * Reads positionally in the same order as writeToParcel. A field missing or misplaced here
     * causes every later value to be read from the wrong bytes.
     */
    public HotelReservationDetailsRoomModel(Parcel in) {
        this.reservationId = in.readString();
        this.status = in.readString();
        this.checkInDate = in.readString();
        this.checkOutDate = in.readString();
        this.currency = in.readString();
        this.sequenceNum = in.readInt();
        this.totalTax = in.readFloat();
        this.price = in.readFloat();
        this.pointsUsed = in.readInt();
        this.note = in.readString();
        this.numOfAdults = in.readInt();
        this.numOfChildren = in.readInt();
        this.maxGuests = in.readInt();
        this.maxChild = in.readInt();
        this.bookingDate = in.readString();
        this.roomTypeId = in.readInt();
        this.roomName = in.readString();
        this.totalPrice = in.readFloat();
        // The nested class's own loader lets readParcelable resolve the concrete class recorded in
        // the stream.
        this.boardBase = in.readParcelable(HotelBoardBaseModel.class.getClassLoader());
        this.bedding = in.createStringArrayList();
        // This must use the same element type that writeTypedList wrote, or the elements will not
        // decode.
        this.supplements = in.createTypedArrayList(HotelRoomSupplementModel.CREATOR);
        this.childAges = in.createStringArrayList();
        // traveler is last on both sides, so any new field should be inserted on both sides at the
        // same point.
        this.traveler = in.readParcelable(CheckoutTravelerModel.class.getClassLoader());
    }

    /**
     * Android finds this static field by name when recreating rooms, including inside a parent
     * model's typed list.
     */
    public static final Creator<HotelReservationDetailsRoomModel> CREATOR = new Creator<HotelReservationDetailsRoomModel>() {
        @Override
        public HotelReservationDetailsRoomModel createFromParcel(Parcel source) {
            return new HotelReservationDetailsRoomModel(source);
        }

        @Override
        public HotelReservationDetailsRoomModel[] newArray(int size) {
            return new HotelReservationDetailsRoomModel[size];
        }
    };

    @Override
    public BaseModel cloneEntity() {
        return null;
    }
}
