/*
 * Holds what a hotel deep link carries (search params, star and review filter arrays, booking
 * details, affiliation and tracking strings, user token, partner id, locale and login prompt
 * flags) and carries it between Android components as a Parcelable. Validity is a stored flag that
 * starts true and changes only through setValid. writeToParcel and the Parcel constructor move all
 * nineteen fields in one fixed order, so a field added to one must be added to the other at the
 * same position.
 */
package com.renrovan.systems.deeplinks;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;

@SuppressWarnings("WeakerAccess")
public class HotelDLHelper implements Parcelable {
	// SEARCH PARAMS
	public HotelSearchParamsModel params;

	// FILTERS
	public int[] starsRating = new int[5];
	/**
	 * Both filter arrays start with five zeroed slots. The setters replace the array reference,
	 * and the getters return the live arrays, so writing into a returned array changes this
	 * helper.
	 */
	public int[] reviewsRating = new int[5];

	// BOOKING
	public HotelModel hotel;
	public String promoCode;
	public String roomTypeId;
	public HotelCheckoutModel checkout;

	// STATUS
	public boolean valid = true;

	// AFFILIATION STUFF
	public String gaSource;
	public String gaMedium;
	public String gaCampaign;
	public String trackId;
	public String tHotelId;
	public String userToken;
	public String partnerId;
	public String locale;
	public boolean forceLocale = false;
	public boolean showLogin = false;
	public String loginViewState;

	public HotelDLHelper() {
	}

	//<editor-fold desc="Desc: Getters">
	public HotelCheckoutModel getCheckout() {
		return checkout;
	}

	public String getGACampaign() {
		return gaCampaign;
	}

	public String getGAMedium() {
		return gaMedium;
	}

	public String getGASource() {
		return gaSource;
	}

	public HotelModel getHotel() {
		return hotel;
	}

	public String getLocale() {
		return locale;
	}

	public String getLoginViewState() {
		// A null view state reads as the login mode, so a helper with showLogin set but no state
		// opens the login view.
		return (loginViewState == null) ? "modeLogIn" : loginViewState;
	}

	public HotelSearchParamsModel getParams() {
		return params;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public int[] getReviewsRating() {
		return reviewsRating;
	}

	public String getRoomTypeId() {
		return roomTypeId;
	}

	public int[] getStarsRating() {
		return starsRating;
	}

	public String getTHotelId() {
		return tHotelId;
	}

	public String getTrackId() {
		return trackId;
	}

	public String getUserToken() {
		return userToken;
	}

	public boolean isForceLocale() {
		return forceLocale;
	}

	/**
	 * Returns the stored flag, true from construction until setValid(false); nothing in this class
	 * inspects params to decide it.
	 */
	public boolean isValid() {
		return valid;
	}
	//</editor-fold>

	//<editor-fold desc="Desc: Setters">
	public void setCheckout(HotelCheckoutModel checkout) {
		this.checkout = checkout;
	}

	public void setForceLocale(boolean forceLocale) {
		this.forceLocale = forceLocale;
	}

	public void setGACampaign(String gaCampaign) {
		this.gaCampaign = gaCampaign;
	}

	public void setGAMedium(String gaMedium) {
		this.gaMedium = gaMedium;
	}

	public void setGASource(String gaSource) {
		this.gaSource = gaSource;
	}

	public void setHotel(HotelModel hotel) {
		this.hotel = hotel;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setLoginViewState(String loginViewState) {
		this.loginViewState = loginViewState;
	}

	public void setParams(HotelSearchParamsModel params) {
		this.params = params;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public void setReviewsRating(int[] reviewsRating) {
		this.reviewsRating = reviewsRating;
	}

	public void setRoomTypeId(String roomTypeId) {
		this.roomTypeId = roomTypeId;
	}

	public void setShowLogin(boolean showLogin) {
		this.showLogin = showLogin;
	}

	public void setStarsRating(int[] starsRating) {
		this.starsRating = starsRating;
	}

	public void setTHotelId(String tHotelId) {
		this.tHotelId = tHotelId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean showLogin() {
		return this.showLogin;
	}
	//</editor-fold>

	//<editor-fold desc="Desc: Parcelable">
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.params, flags);
		// writeIntArray records the length before the elements, so createIntArray rebuilds arrays
		// of any size, including ones swapped in through the setters, and a null array comes back
		// as null.
		dest.writeIntArray(this.starsRating);
		dest.writeIntArray(this.reviewsRating);
		// Nested models are written with their class name, which is why each matching read below
		// passes that model's class loader.
		dest.writeParcelable(this.hotel, flags);
		dest.writeString(this.promoCode);
		dest.writeString(this.roomTypeId);
		dest.writeParcelable(this.checkout, flags);
		// Each boolean is one byte, 1 for true, and the reader treats any nonzero byte as true.
		dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
		dest.writeString(this.gaSource);
		dest.writeString(this.gaMedium);
		dest.writeString(this.gaCampaign);
		dest.writeString(this.trackId);
		dest.writeString(this.tHotelId);
		dest.writeString(this.userToken);
		dest.writeString(this.partnerId);
		dest.writeString(this.locale);
		dest.writeByte(this.forceLocale ? (byte) 1 : (byte) 0);
		dest.writeByte(this.showLogin ? (byte) 1 : (byte) 0);
		dest.writeString(this.loginViewState);
	}

	/**
	 * Reads in exactly the order writeToParcel wrote; Parcel data has no field names, so an
	 * out-of-order read assigns values to the wrong fields without an error.
	 */
	public HotelDLHelper(Parcel in) {
		this.params = in.readParcelable(HotelSearchParamsModel.class.getClassLoader());
		this.starsRating = in.createIntArray();
		this.reviewsRating = in.createIntArray();
		this.hotel = in.readParcelable(HotelModel.class.getClassLoader());
		this.promoCode = in.readString();
		this.roomTypeId = in.readString();
		this.checkout = in.readParcelable(HotelCheckoutModel.class.getClassLoader());
		this.valid = in.readByte() != 0;
		this.gaSource = in.readString();
		this.gaMedium = in.readString();
		this.gaCampaign = in.readString();
		this.trackId = in.readString();
		this.tHotelId = in.readString();
		this.userToken = in.readString();
		this.partnerId = in.readString();
		this.locale = in.readString();
		this.forceLocale = in.readByte() != 0;
		this.showLogin = in.readByte() != 0;
		this.loginViewState = in.readString();
	}

	/**
	 * Android rebuilds instances from a Parcel through this static CREATOR field, and calls
	 * newArray when it needs a typed array of them.
	 */
	public static final Creator<HotelDLHelper> CREATOR = new Creator<HotelDLHelper>() {
		@Override
		public HotelDLHelper createFromParcel(Parcel source) {
			return new HotelDLHelper(source);
		}

		@Override
		public HotelDLHelper[] newArray(int size) {
			return new HotelDLHelper[size];
		}
	};
	//</editor-fold>
}
