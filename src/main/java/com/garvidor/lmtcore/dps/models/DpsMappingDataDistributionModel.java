/*
 * Describes one priced distribution within a mapping: occupancy, room and board codes, a sequence
 * number and three float amounts. Gson fills it from the annotated keys, and it travels inside
 * DpsMappingData's parcel as a typed list element. Its parcel layout follows writeToParcel's
 * order, not the field declaration order, and the nested occupancy is written as a Parcelable with
 * its class name.
 */
package com.garvidor.lmtcore.dps.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DpsMappingDataDistributionModel implements Parcelable {
    @Expose
    @SerializedName("occupancy")
    public DpsPrebookingOccupancyModel occupancy;

    @Expose
    @SerializedName("occupPrice")
    public float occupPrice;

    @Expose
    @SerializedName("ratePrice")
    public float ratePrice;

    @Expose
    @SerializedName("roomCode")
    public String roomCode;

    @Expose
    @SerializedName("tax")
    public float tax;

    @Expose
    @SerializedName("boardCode")
    public String boardCode;

    @Expose
    @SerializedName("seqNum")
    public String seqNum;

    public DpsMappingDataDistributionModel() {
    }

    public String getBoardCode() {
        return boardCode;
    }

    public float getOccupPrice() {
        return occupPrice;
    }

    public DpsPrebookingOccupancyModel getOccupancy() {
        return occupancy;
    }

    public float getRatePrice() {
        return ratePrice;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public String getSeqNum() {
        return seqNum;
    }

    public float getTax() {
        return tax;
    }

    public void setBoardCode(String boardCode) {
        this.boardCode = boardCode;
    }

    public void setOccupPrice(float occupPrice) {
        this.occupPrice = occupPrice;
    }

    public void setOccupancy(DpsPrebookingOccupancyModel occupancy) {
        this.occupancy = occupancy;
    }

    public void setRatePrice(float ratePrice) {
        this.ratePrice = ratePrice;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public void setSeqNum(String seqNum) {
        this.seqNum = seqNum;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    /**
     * Used by DpsMappingData's createTypedArrayList to rebuild each list element.
     */
    public static final Creator<DpsMappingDataDistributionModel> CREATOR = new Creator<DpsMappingDataDistributionModel>() {
        @Override
        public DpsMappingDataDistributionModel createFromParcel(Parcel in) {
            return new DpsMappingDataDistributionModel(in);
        }

        @Override
        public DpsMappingDataDistributionModel[] newArray(int size) {
            return new DpsMappingDataDistributionModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is seqNum, occupPrice, ratePrice, roomCode, tax, boardCode, occupancy; the
        // Parcel constructor reads the same sequence, so a field added here must be added at the
        // same position there.
        dest.writeString(getSeqNum());
        dest.writeFloat(getOccupPrice());
        dest.writeFloat(getRatePrice());
        dest.writeString(getRoomCode());
        dest.writeFloat(getTax());
        dest.writeString(getBoardCode());
        // writeParcelable records the class name before the object, and a null occupancy is
        // written so that readParcelable returns null.
        dest.writeParcelable(getOccupancy(), flags);
    }

    public DpsMappingDataDistributionModel(Parcel in) {
        seqNum = in.readString();
        occupPrice = in.readFloat();
        ratePrice = in.readFloat();
        roomCode = in.readString();
        tax = in.readFloat();
        boardCode = in.readString();
        // The class loader lets readParcelable find DpsPrebookingOccupancyModel and its CREATOR
        // from the stored class name.
        occupancy = in.readParcelable(DpsPrebookingOccupancyModel.class.getClassLoader());
    }
}
