/*
 * Describes one requested distribution for a prebooking: occupancy, rate price, board and room
 * codes, refundability, contract id and office id. It is a plain Gson model with public fields and
 * matching accessors; unlike DpsMappingDataDistributionModel it is not Parcelable, so it can only
 * be passed on as JSON or in memory.
 */
package com.garvidor.lmtcore.dps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DpsPreBookingDistributionModel {
    @Expose
    @SerializedName("occupancy")
    public DpsPrebookingOccupancyModel occupancy;

    /**
     * A primitive float, so a payload without this key leaves it at 0.
     */
    @Expose
    @SerializedName("ratePrice")
    public float ratePrice;

    @Expose
    @SerializedName("boardCode")
    public String boardCode;

    @Expose
    @SerializedName("roomCode")
    public String roomCode;

    /**
     * A primitive boolean, so a payload without this key leaves it false rather than null.
     */
    @Expose
    @SerializedName("refundable")
    public boolean refundable;

    @Expose
    @SerializedName("contractId")
    public String contractId;

    @Expose
    @SerializedName("officeId")
    public String officeId;

    public DpsPreBookingDistributionModel() {
    }

    public String getBoardCode() {
        return boardCode;
    }

    public String getContractId() {
        return contractId;
    }

    public DpsPrebookingOccupancyModel getOccupancy() {
        return occupancy;
    }

    public String getOfficeId() {
        return officeId;
    }

    public float getRatePrice() {
        return ratePrice;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public boolean isRefundable() {
        return refundable;
    }

    public void setBoardCode(String boardCode) {
        this.boardCode = boardCode;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setOccupancy(DpsPrebookingOccupancyModel occupancy) {
        this.occupancy = occupancy;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public void setRatePrice(float ratePrice) {
        this.ratePrice = ratePrice;
    }

    public void setRefundable(boolean refundable) {
        this.refundable = refundable;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }
}
