/*
 * Describes an account's current membership cycle: period, start and end strings, fee paid,
 * registration promo code, total savings and currency code. It is a plain Parcelable, not a
 * BaseModel, so it has no toJson or cloneEntity. Its only constructor reads from a Parcel, so Java
 * code cannot call new MembershipModel() directly.
 */
package com.garvidor.lmtcore.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.common.PromoCodeModel;

public class MembershipModel implements Parcelable {

    /**
     * The JSON key cyclePeriod maps to this differently named field.
     */
    @Expose
    @SerializedName("cyclePeriod")
    public String membershipCycle;

    @Expose
    @SerializedName("cycleStart")
    public String cycleStart;

    @Expose
    @SerializedName("cycleEnd")
    public String cycleEnd;

    @Expose
    @SerializedName("paidFee")
    public float paidFee;

    @Expose
    @SerializedName("registrationPromoCode")
    public PromoCodeModel registrationPromoCode;

    /**
     * The JSON key totalSavings maps to savings, and the key currency below maps to currencyCode.
     */
    @Expose
    @SerializedName("totalSavings")
    public float savings;

    @Expose
    @SerializedName("currency")
    public String currencyCode;

    /**
     * Android locates this field by the name CREATOR; both methods delegate to the Parcel
     * constructor or plain array creation.
     */
    public static final Parcelable.Creator<MembershipModel> CREATOR
            = new Parcelable.Creator<MembershipModel>() {

                @Override
                public MembershipModel createFromParcel(Parcel in) {
                    return new MembershipModel(in);
                }

                @Override
                public MembershipModel[] newArray(int size) {
                    return new MembershipModel[size];
                }
            };

    /**
     * @return the currencyCode
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * @return the cycleEnd
     */
    public String getCycleEnd() {
        return cycleEnd;
    }

    /**
     * @return the cycleStart
     */
    public String getCycleStart() {
        return cycleStart;
    }

    /**
     * @return the membershipCycle
     */
    public String getMembershipCycle() {
        return membershipCycle;
    }

    /**
     * @return the paidFee
     */
    public float getPaidFee() {
        return paidFee;
    }

    /**
     * @return the registrationPromoCode
     */
    public PromoCodeModel getRegistrationPromoCode() {
        return registrationPromoCode;
    }

    /**
     * @return the savings
     */
    public float getSavings() {
        return savings;
    }

    /**
     * @param currencyCode the currencyCode to set
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * @param cycleEnd the cycleEnd to set
     */
    public void setCycleEnd(String cycleEnd) {
        this.cycleEnd = cycleEnd;
    }

    /**
     * @param cycleStart the cycleStart to set
     */
    public void setCycleStart(String cycleStart) {
        this.cycleStart = cycleStart;
    }

    /**
     * @param membershipCycle the membershipCycle to set
     */
    public void setMembershipCycle(String membershipCycle) {
        this.membershipCycle = membershipCycle;
    }

    /**
     * @param paidFee the paidFee to set
     */
    public void setPaidFee(float paidFee) {
        this.paidFee = paidFee;
    }

    /**
     * @param registrationPromoCode the registrationPromoCode to set
     */
    public void setRegistrationPromoCode(PromoCodeModel registrationPromoCode) {
        this.registrationPromoCode = registrationPromoCode;
    }

    /**
     * @param savings the savings to set
     */
    public void setSavings(float savings) {
        this.savings = savings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is three strings, a float, the promo code, a float and a string, and the
        // Parcel constructor mirrors it. If paidFee and savings traded places on only one side,
        // each would receive the other's value.
        dest.writeString(membershipCycle);
        dest.writeString(cycleStart);
        dest.writeString(cycleEnd);
        dest.writeFloat(paidFee);
        // A null promo code is written as a null marker and comes back as null.
        dest.writeParcelable(registrationPromoCode, flags);
        dest.writeFloat(savings);
        dest.writeString(currencyCode);
    }

    /**
     * Assigns every field, since no other constructor supplies defaults.
     */
    public MembershipModel(Parcel in) {
        this.membershipCycle = in.readString();
        this.cycleStart = in.readString();
        this.cycleEnd = in.readString();
        this.paidFee = in.readFloat();
        // Uses PromoCodeModel's class loader so the Parcel can resolve that class's CREATOR.
        this.registrationPromoCode = in.readParcelable(PromoCodeModel.class.getClassLoader());
        this.savings = in.readFloat();
        this.currencyCode = in.readString();
    }
}
