/*
 * Gathers what a hotel checkout needs: hotel identity, the chosen room type, per-room occupancy,
 * the traveler, check-in and check-out strings and several booking flags, on top of the state held
 * by BaseCheckoutModel. The derived totals come from two sources: adult, child and room counts
 * from roomType's room list, while the occupancy deep link is built from the rooms list. The whole
 * state, including the inherited credit-card token, currency and promo code, travels through a
 * Parcel in one fixed order, and cloneEntity deep-copies the nested room type, rooms and traveler.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.common.BaseCheckoutModel;
import com.garvidor.lmtcore.model.common.CheckoutTravelerModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomPostModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HotelCheckoutModel extends BaseCheckoutModel implements Parcelable {

    @Expose
    @SerializedName("hotelId")
    public int hotelId;

    @SerializedName("hotelName")
    public String hotelName;

    @SerializedName("hotelAddress")
    public String hotelAddress;

    @Expose
    @SerializedName("roomType")
    public HotelRoomTypeModel roomType;

    @Expose
    @SerializedName("rooms")
    public List<HotelRoomPostModel> rooms;

    @Expose
    @SerializedName("traveler")
    public CheckoutTravelerModel traveler;

    @Expose
    @SerializedName("checkInDate")
    public String checkInDate;

    @Expose
    @SerializedName("checkOutDate")
    public String checkOutDate;

    /**
     * stars, imageUrl, taUrl, yapqEnabled and isBlocked have no JSON annotations, but they are
     * still written to the Parcel and copied by cloneEntity.
     */
    public float stars;

    public String imageUrl;

    public String taUrl;

    @Expose
    @SerializedName("saveCC")
    public boolean saveCC;

    @Expose
    @SerializedName("redeemLoyaltyPoints")
    public boolean redeemLoyaltyPoints = false;

    public boolean yapqEnabled = false;

    public boolean isBlocked = false;

    /**
     * Starts with an empty rooms list so code that iterates it sees no rooms instead of null.
     */
    public HotelCheckoutModel() {
        rooms = new ArrayList<>();
    }

    /**
     * Sums the adult count of each room in roomType, not of the rooms list, and returns 0 when
     * roomType or its room list is null or empty. For two rooms with 2 and 1 adults the result is
     * 3.
     */
    public int getAdultsTotal(){
        int adultTotal = 0;
        if (roomType != null && roomType.getRooms() != null && roomType.getRooms().size() > 0){
            for (HotelRoomModel room: roomType.getRooms()){
                adultTotal = adultTotal + room.getAdultNum();
            }
        }
        return adultTotal;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    /**
     * Same rule as getAdultsTotal, applied to the child counts of roomType's rooms.
     */
    public int getChildrenTotal(){
        int childrenTotal = 0;
        if (roomType != null && roomType.getRooms() != null && roomType.getRooms().size() > 0){
            for (HotelRoomModel room: roomType.getRooms()){
                childrenTotal = childrenTotal + room.getChildNum();
            }
        }
        return childrenTotal;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public int getHotelId() {
        return hotelId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Both date strings must be non-null and at least 13 characters long, or substring throws. The
     * last 13 characters are cut off and the rest must match yyyy-MM-dd followed by a literal T.
     * If parsing fails, the stack trace is printed and that calendar keeps the current time; the
     * day count itself comes from Dates.daysBetween.
     */
    public int getNightsTotal(){
        String checkInTemp = checkInDate.substring(0, checkInDate.length() - 13);
        // One formatter serves both dates; it parses in the default time zone, so both calendars
        // land at local midnight of their day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'");
        Calendar calendarCheckIn = Calendar.getInstance();
        try {
            calendarCheckIn.setTime(sdf.parse(checkInTemp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String checkOutTemp = checkOutDate.substring(0, checkOutDate.length() - 13);
        Calendar calendarCheckOut = Calendar.getInstance();
        try {
            calendarCheckOut.setTime(sdf.parse(checkOutTemp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Dates datesInstance = new Dates();
        return datesInstance.daysBetween(calendarCheckIn, calendarCheckOut);
    }

    public HotelRoomTypeModel getRoomType() {
        return roomType;
    }

    public List<HotelRoomPostModel> getRooms() {
        return rooms;
    }

    /**
     * Counts the rooms in roomType, giving 0 when roomType or its room list is null.
     */
    public int getRoomsTotal(){
        return roomType != null && roomType.getRooms() != null ? roomType.getRooms().size() : 0;
    }

    public float getStars() {
        return stars;
    }

    public String getTAUrl() {
        return taUrl;
    }

    /**
     * Never returns null: a missing traveler yields a fresh CheckoutTravelerModel, which is not
     * stored back in the field.
     */
    public CheckoutTravelerModel getTraveler() {
        return traveler == null ? new CheckoutTravelerModel() : traveler;
    }

    public boolean isSaveCC() {
        return saveCC;
    }

    public boolean isYapqEnabled() {
        return yapqEnabled;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isRedeemLoyaltyPoints() {
        return redeemLoyaltyPoints;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public void setHotelId(int hotelId) {
        this.hotelId = hotelId;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public void setRedeemLoyaltyPoints(boolean redeemLoyaltyPoints) {
        this.redeemLoyaltyPoints = redeemLoyaltyPoints;
    }

    public void setRoomType(HotelRoomTypeModel roomType) {
        this.roomType = roomType;
    }

    public void setRooms(List<HotelRoomPostModel> rooms) {
        this.rooms = rooms;
    }

    public void setSaveCC(boolean saveCC) {
        this.saveCC = saveCC;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public void setTAUrl(String taUrl) {
        this.taUrl = taUrl;
    }

    public void setTraveler(CheckoutTravelerModel traveler) {
        this.traveler = traveler;
    }

    public void setYapqEnabled(boolean yapqEnabled) {
        this.yapqEnabled = yapqEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parent's data is written first, then this class's fields; the Parcel constructor reads
     * them in exactly this order, so a new field must go at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(hotelId);
        dest.writeString(hotelName);
        dest.writeString(hotelAddress);
        dest.writeParcelable(roomType, flags);
        dest.writeTypedList(rooms);
        dest.writeParcelable(traveler, flags);
        dest.writeString(checkInDate);
        dest.writeString(checkOutDate);
        dest.writeFloat(stars);
        dest.writeString(taUrl);
        dest.writeString(imageUrl);
        // The inherited credit-card token, currency and promo code are written here, after the
        // parent's own data.
        dest.writeString(mCreditCardToken);
        dest.writeString(mCurrency);
        dest.writeString(mPromoCode);
        // Each boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (saveCC ? 1 : 0));
        dest.writeByte((byte) (yapqEnabled ? 1 : 0));
        dest.writeByte((byte) (isBlocked ? 1 : 0));
        dest.writeByte((byte) (redeemLoyaltyPoints ? 1 : 0));
    }

    public static final Creator<HotelCheckoutModel> CREATOR = new Creator<HotelCheckoutModel>() {
        @Override
        public HotelCheckoutModel createFromParcel(Parcel in) {
            return new HotelCheckoutModel(in);
        }

        @Override
        public HotelCheckoutModel[] newArray(int size) {
            return new HotelCheckoutModel[size];
        }
    };

    /**
     * Returns an empty string unless Objects.listNotNullOrEmpty accepts rooms. Adults become a
     * comma list in room order. Each child becomes roomNumber_age, with room numbers counted from
     * 1, taken from getChildAges and only for rooms whose child count is above 0. For one room of
     * 2 adults with a child aged 5 and a second room of 1 adult with no children, the result is
     * adults=2,1&children=1_5.
     */
    public String getOccupancyDeepLink() {
        if (!Objects.listNotNullOrEmpty(rooms)) return "";
        StringBuilder occupancy = new StringBuilder();
        StringBuilder adults = new StringBuilder();
        StringBuilder children = new StringBuilder();
        for (int i = 0; i < rooms.size(); i++){
            adults.append(rooms.get(i).getAdultNum());
            if (i < rooms.size() - 1){
                adults.append(",");
            }
            if (rooms.get(i).getChildNum() > 0){
                // A comma goes before a room's children only when earlier rooms have already added
                // some.
                if (children.toString().length() > 0){
                    children.append(",");
                }
                for (int j = 0; j < rooms.get(i).getChildAges().size(); j++){
                    children.append(i + 1).append("_").append(rooms.get(i).getChildAges().get(j).getAge());
                    if (j < rooms.get(i).getChildAges().size() - 1){
                        children.append(",");
                    }
                }
            }
        }
        occupancy.append("adults=").append(adults.toString()).append("&").append("children=").append(children);
        return occupancy.toString();
    }

    /**
     * Nested objects are cloned through their own cloneEntity. Because getTraveler never returns
     * null, the copy always gets a traveler, a fresh empty one when this model has none.
     */
    @Override
    public HotelCheckoutModel cloneEntity() {
        HotelCheckoutModel checkoutModel = new HotelCheckoutModel();
        checkoutModel.setHotelId(getHotelId());
        checkoutModel.setHotelName(getHotelName());
        checkoutModel.setHotelAddress(getHotelAddress());
        checkoutModel.setRoomType(getRoomType() != null ? getRoomType().cloneEntity() : null);
        List<HotelRoomPostModel> rooms = new ArrayList<>();
        if (getRooms() != null && getRooms().size() > 0){
            for (int i = 0; i < getRooms().size(); i++){
                rooms.add(getRooms().get(i).cloneEntity());
            }
        }
        checkoutModel.setTraveler(getTraveler() != null ? getTraveler().cloneEntity() : null);
        checkoutModel.setCheckInDate(getCheckInDate());
        checkoutModel.setCheckOutDate(getCheckOutDate());
        checkoutModel.setImageUrl(getImageUrl());
        checkoutModel.setStars(getStars());
        checkoutModel.setTAUrl(getTAUrl());
        checkoutModel.setRooms(rooms);
        checkoutModel.setCreditCardToken(getCreditCardToken());
        checkoutModel.setCurrency(getCurrency());
        checkoutModel.setPromoCode(getPromoCode());
        checkoutModel.setYapqEnabled(isYapqEnabled());
        checkoutModel.setIsBlocked(isBlocked());
        checkoutModel.setSaveCC(isSaveCC());
        checkoutModel.setRedeemLoyaltyPoints(isRedeemLoyaltyPoints());
        return checkoutModel;
    }

    public HotelCheckoutModel(Parcel in) {
        // super(in) must run first because writeToParcel wrote the parent's data before this
        // class's fields.
        super(in);
        redeemLoyaltyPoints = false;
        yapqEnabled = false;
        isBlocked = false;
        hotelId = in.readInt();
        hotelName = in.readString();
        hotelAddress = in.readString();
        roomType = in.readParcelable(HotelRoomTypeModel.class.getClassLoader());
        rooms = in.createTypedArrayList(HotelRoomPostModel.CREATOR);
        traveler = in.readParcelable(CheckoutTravelerModel.class.getClassLoader());
        checkInDate = in.readString();
        checkOutDate = in.readString();
        stars = in.readFloat();
        taUrl = in.readString();
        imageUrl = in.readString();
        mCreditCardToken = in.readString();
        mCurrency = in.readString();
        mPromoCode = in.readString();
        saveCC = in.readByte() != 0;
        yapqEnabled = in.readByte() != 0;
        isBlocked = in.readByte() != 0;
        redeemLoyaltyPoints = in.readByte() != 0;
    }
}
