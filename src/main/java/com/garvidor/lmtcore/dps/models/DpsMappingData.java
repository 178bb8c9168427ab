/*
 * Holds a hotel mapping (hotel code, office id, contract name and a list of per-room
 * distributions), filled by Gson from the annotated keys and passed between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor must keep the same field order, and the
 * distributions list is delegated to DpsMappingDataDistributionModel's own CREATOR. cloneEntity
 * builds a new instance whose list is new but shares its element objects.
 */
package com.garvidor.lmtcore.dps.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.List;

public class DpsMappingData extends BaseModel implements Parcelable {
    @Expose
    @SerializedName("hotelCode")
    public String hotelCode;

    @Expose
    @SerializedName("officeId")
    public String officeId;

    @Expose
    @SerializedName("contractName")
    public String contractName;

    @Expose
    @SerializedName("distributions")
    public List<DpsMappingDataDistributionModel> distributions;

    public DpsMappingData() {
    }

    public String getContractName() {
        return contractName;
    }

    public List<DpsMappingDataDistributionModel> getDistributions() {
        return distributions;
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public String getOfficeId() {
        return officeId;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public void setDistributions(List<DpsMappingDataDistributionModel> distributions) {
        this.distributions = distributions;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; it only forwards to the Parcel
     * constructor.
     */
    public static final Creator<DpsMappingData> CREATOR = new Creator<DpsMappingData>() {
        @Override
        public DpsMappingData createFromParcel(Parcel in) {
            return new DpsMappingData(in);
        }

        @Override
        public DpsMappingData[] newArray(int size) {
            return new DpsMappingData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotelCode);
        dest.writeString(officeId);
        dest.writeString(contractName);
        // writeTypedList writes each element through its own writeToParcel; a null list is written
        // as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(distributions);
    }

    /**
     * Used by cloneEntity; it leaves distributions null, and the copy keeps that unless the list
     * check passes.
     */
    public DpsMappingData(String hotelCode, String officeId, String contractName) {
        this.hotelCode = hotelCode;
        this.officeId = officeId;
        this.contractName = contractName;
    }

    @Override
    public DpsMappingData cloneEntity() {
        DpsMappingData newEntity = new DpsMappingData(getHotelCode(),
                getOfficeId(), getContractName());
        // When the check fails, the copy keeps a null list rather than an empty one. Otherwise the
        // new ArrayList holds the same element references, so editing an element through the copy
        // also changes the original.
        if (com.garvidor.lmtcore.utils.Objects.listNotNullOrEmpty(getDistributions())) {
            List<DpsMappingDataDistributionModel> distributionsCopy = new ArrayList();
            for (DpsMappingDataDistributionModel model : getDistributions()) {
                distributionsCopy.add(model);
            }
            newEntity.setDistributions(distributionsCopy);
        }
        return newEntity;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; swapping two readString calls
     * would silently put hotelCode into officeId.
     */
    public DpsMappingData(Parcel in) {
        hotelCode = in.readString();
        officeId = in.readString();
        contractName = in.readString();
        distributions = in.createTypedArrayList(DpsMappingDataDistributionModel.CREATOR);
    }
}
