/*
 * Request body for a prebooking: hotel code, from and to values sent under the keys "from" and
 * "to", and the requested distributions. Only the two date setters normalize input, cutting it to
 * ten characters; Gson reads and writes the public fields directly, so values assigned to the
 * fields or parsed from JSON are never cut.
 */
package com.garvidor.lmtcore.dps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.utils.Objects;

import java.util.List;

public class DpsPreBookingPostModel {
    @Expose
    @SerializedName("distributions")
    public List<DpsPreBookingDistributionModel> distributions;

    @Expose
    @SerializedName("from")
    public String fromDate;

    @Expose
    @SerializedName("to")
    public String endDate;

    @Expose
    @SerializedName("hotelCode")
    public String hotelCode;

    public DpsPreBookingPostModel() {
    }

    public List<DpsPreBookingDistributionModel> getDistributions() {
        return distributions;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public void setDistributions(List<DpsPreBookingDistributionModel> distributions) {
        this.distributions = distributions;
    }

    public void setEndDate(String endDate) {
        // Keep only the first 10 characters of longer values
        if (!com.garvidor.lmtcore.utils.Objects.stringIsNullOrEmpty(endDate) && endDate.length() > 10) {
            this.endDate = endDate.substring(0, 10);
        } else {
            this.endDate = endDate;
        }
    }

    public void setFromDate(String fromDate) {
        // Keep only the first 10 characters of longer values
        if (!com.garvidor.lmtcore.utils.Objects.stringIsNullOrEmpty(fromDate) && fromDate.length() > 10) {
            this.fromDate = fromDate.substring(0, 10);
        } else {
            this.fromDate = fromDate;
        }
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }
}
