/*
 * Body of the DPS booking request sent after pre-booking. It names the pre-booking, hotel, market
 * and partner, the booking person and the passenger list, and carries a headers map built at
 * construction. The defaults are product lmt, no partner offers and a deposit of 0. Passenger
 * models are held by reference, so changes made to them after setPassengers show up in the
 * serialized body.
 */
package com.garvidor.lmtcore.dps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.dps.rest.DpsPrebookingHelper;
import com.garvidor.lmtcore.model.BaseModel;

import java.util.HashMap;
import java.util.List;

public class DpsIFrameBookPostModel extends BaseModel {

    @Expose
    @SerializedName("preBookingId")
    public String preBookingId;

    @Expose
    @SerializedName("hotelId")
    public String hotelId;

    @Expose
    @SerializedName("marketId")
    public String marketId;

    @Expose
    @SerializedName("partnerId")
    public String partnerId;

    /**
     * Stays lmt unless setProduct changes it.
     */
    @Expose
    @SerializedName("product")
    public String product = "lmt";

    @Expose
    @SerializedName("bookPerson")
    public DpsIFrameBookPassengerModel bookPerson;

    /**
     * Serialized under passengers, separately from bookPerson; this class never adds the booking
     * person to the list.
     */
    @Expose
    @SerializedName("passengers")
    public List<DpsIFrameBookPassengerModel> passengers;

    @Expose
    @SerializedName("indPartnerOffers")
    public boolean indPartnerOffers = false;

    @Expose
    @SerializedName("deposit")
    public float deposit = 0;

    @Expose
    @SerializedName("headers")
    public HashMap<String, String> headers;

    /**
     * The three arguments go only to DpsPrebookingHelper to build the headers map. The marketId
     * field itself stays null until setMarketId is called, so both must be given the same value if
     * they have to agree.
     */
    public DpsIFrameBookPostModel(String marketId, String whiteLabelId, String dpsSessionId) {
        this.headers = DpsPrebookingHelper.getDpsIFrameBookPostModelHeaders(marketId, whiteLabelId, dpsSessionId);
    }

    @Override
    public BaseModel cloneEntity() {
        return null;
    }

    public DpsIFrameBookPassengerModel getBookPerson() {
        return bookPerson;
    }

    public float getDeposit() {
        return deposit;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getHotelId() {
        return hotelId;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public List<DpsIFrameBookPassengerModel> getPassengers() {
        return passengers;
    }

    public String getPreBookingId() {
        return preBookingId;
    }

    public String getProduct() {
        return product;
    }

    public boolean isIndPartnerOffers() {
        return indPartnerOffers;
    }

    public void setBookPerson(DpsIFrameBookPassengerModel bookPerson) {
        this.bookPerson = bookPerson;
    }

    public void setDeposit(float deposit) {
        this.deposit = deposit;
    }

    /**
     * Replaces the map built in the constructor entirely; nothing from the earlier headers is
     * merged in.
     */
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setIndPartnerOffers(boolean indPartnerOffers) {
        this.indPartnerOffers = indPartnerOffers;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPassengers(List<DpsIFrameBookPassengerModel> passengers) {
        this.passengers = passengers;
    }

    public void setPreBookingId(String preBookingId) {
        this.preBookingId = preBookingId;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
