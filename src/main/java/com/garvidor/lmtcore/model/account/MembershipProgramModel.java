package com.garvidor.lmtcore.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Membership program model.
 */

public class MembershipProgramModel implements Parcelable{

    /**
     * The constructor that takes a Parcel reads these fields back in the exact order writeToParcel
     * writes them, so any new field must go into both at the same position.
     */
    @SerializedName("id")
    public String id;

    @SerializedName("currentMembershipType")
    public String currentMembershipType;

    @SerializedName("targetMembershipType")
    public String targetMembershipType;

    @SerializedName("cycle")
    public String cycle;

    @SerializedName("price")
    public float price;

    @SerializedName("currency")
    public String currency;

    @SerializedName("saveCC")
    public boolean saveCC;

    /**
     * Used when the model is built without a Parcel. The strings stay null, price stays 0 and
     * saveCC stays false until they are set.
     */
    public MembershipProgramModel() {}

    /**
     * Gets currency.
     *
     * @return the currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Gets current membership type.
     *
     * @return the current membership type
     */
    public String getCurrentMembershipType() {
        return currentMembershipType;
    }

    /**
     * Gets cycle.
     *
     * @return the cycle
     */
    public String getCycle() {
        return cycle;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets price.
     *
     * @return the price
     */
    public float getPrice() {
        return price;
    }

    /**
     * Gets target membership type.
     *
     * @return the target membership type
     */
    public String getTargetMembershipType() {
        return targetMembershipType;
    }

    /**
     * Is save cc boolean.
     *
     * @return the boolean
     */
    public boolean isSaveCC() {
        return saveCC;
    }

    /**
     * Sets currency.
     *
     * @param currency the currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Sets current membership type.
     *
     * @param currentMembershipType the current membership type
     */
    public void setCurrentMembershipType(String currentMembershipType) {
        this.currentMembershipType = currentMembershipType;
    }

    /**
     * Sets cycle.
     *
     * @param cycle the cycle
     */
    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets price.
     *
     * @param price the price
     */
    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * Sets save cc.
     *
     * @param saveCC the save cc
     */
    public void setSaveCC(boolean saveCC) {
        this.saveCC = saveCC;
    }

    /**
     * Sets target membership type.
     *
     * @param targetMembershipType the target membership type
     */
    public void setTargetMembershipType(String targetMembershipType) {
        this.targetMembershipType = targetMembershipType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, current type, target type, cycle, price, currency, then saveCC.
        // It must match the read order in the Parcel constructor, or every later field is read
        // from the wrong slot.
        dest.writeString(id);
        dest.writeString(currentMembershipType);
        dest.writeString(targetMembershipType);
        dest.writeString(cycle);
        dest.writeFloat(price);
        dest.writeString(currency);
        // Parcel has no boolean write here, so saveCC travels as a byte: 1 for true, 0 for false.
        dest.writeByte((byte) (saveCC ? 1 : 0));
    }

    /**
     * Android needs this static CREATOR to rebuild the model from a Parcel.
     */
    public static final Parcelable.Creator<MembershipProgramModel> CREATOR  =
            new Parcelable.Creator<MembershipProgramModel>(){

                /**
                 * Create model from parcel.
                 *
                 * @param source the source
                 * @return the model
                 */
                public MembershipProgramModel createFromParcel(Parcel source){
                    return new MembershipProgramModel(source);
                }

                /**
                 * Create model array.
                 *
                 * @param size the size
                 * @return the model[]
                 */
                public MembershipProgramModel[] newArray(int size){
                    return new MembershipProgramModel[size];
                }
            };

    /**
     * Reads in the same order writeToParcel writes.
     */
    public MembershipProgramModel(Parcel in) {
        id = in.readString();
        currentMembershipType = in.readString();
        targetMembershipType = in.readString();
        cycle = in.readString();
        price = in.readFloat();
        currency = in.readString();
        // Any nonzero byte reads back as true.
        saveCC = in.readByte() != 0;
    }
}
