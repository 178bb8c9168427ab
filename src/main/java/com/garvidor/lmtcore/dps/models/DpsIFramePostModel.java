/*
 * Configuration posted to the DPS payment iframe: the booking id, the API path derived from it,
 * the base URL, a fees label, and the header model created from the market id. setPreBookingId is
 * the only method that writes the booking id, the label and the API path, and it writes all three
 * together.
 */
package com.garvidor.lmtcore.dps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class DpsIFramePostModel extends BaseModel {
    @Expose
    @SerializedName("bookingId")
    public String bookingId;

    @Expose
    @SerializedName("apiAddress")
    public String apiAddress;

    @Expose
    @SerializedName("displayCardPrice")
    public boolean displayCardPrice = true;

    @Expose
    @SerializedName("baseUrl")
    public String baseUrl;

    @Expose
    @SerializedName("includeFeesLabel")
    public String includeFeesLabel;

    @Expose
    @SerializedName("headers")
    public DpsIFrameHeadersModel headers;

    public DpsIFramePostModel(String marketId) {
        this.headers = new DpsIFrameHeadersModel(marketId);
    }

    @Override
    public BaseModel cloneEntity() {
        return null;
    }

    public String getApiAddress() {
        return apiAddress;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public DpsIFrameHeadersModel getHeaders() {
        return headers;
    }

    public String getIncludeFeesLabel() {
        return includeFeesLabel;
    }

    public String getPreBookingId() {
        return bookingId;
    }

    public boolean isDisplayCardPrice() {
        return displayCardPrice;
    }

    public void setBaseUrl(String baseUrl) {
        if (baseUrl.endsWith("/")) {
            this.baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        } else {
            this.baseUrl = baseUrl;
        }
    }

    public void setDisplayCardPrice(boolean displayCardPrice) {
        this.displayCardPrice = displayCardPrice;
    }

    public void setHeaders(DpsIFrameHeadersModel headers) {
        this.headers = headers;
    }

    public void setPreBookingId(String preBookingId) {
        // For id ABC, bookingId and includeFeesLabel become ABC and apiAddress becomes
        // packagebookingapi/1.0/hotelonly/prebookings/ABC/shoppingcart; a null id puts null inside
        // that path.
        this.bookingId = preBookingId;
        this.includeFeesLabel = preBookingId;
        this.apiAddress = "packagebookingapi/1.0/hotelonly/prebookings/" + this.bookingId + "/shoppingcart";
    }
}
