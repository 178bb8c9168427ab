/*
 * Request body carrying a card token, whether to save the card, a membership program id, a price
 * with its currency, and registration and offer codes. Every field is @Expose and is written under
 * its @SerializedName key. Strings left null are omitted under Gson defaults, while the boolean
 * and int are always written.
 */
package com.garvidor.lmtcore.model.account.rest.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class MembershipUpgradePostModel extends BaseModel {
    @Expose
    @SerializedName("creditCardToken")
    public String creditCardToken;
    /**
     * Serialized as "saveCC". Being a primitive, it defaults to false and is written even when
     * never set.
     */
    @Expose
    @SerializedName("saveCC")
    public boolean saveCreditCard;
    @Expose
    @SerializedName("membershipProgramId")
    public String membershipProgramId;
    /**
     * A plain int whose unit is not stated here. It defaults to 0, and that 0 is sent if setPrice
     * is never called.
     */
    @Expose
    @SerializedName("price")
    public int price;
    @Expose
    @SerializedName("currency")
    public String currency;
    @Expose
    @SerializedName("registrationCodeApply")
    public String registrationCodeApply;
    @Expose
    @SerializedName("offerCode")
    public String offerCode;

    @Override
    public BaseModel cloneEntity() {
        return null;
    }

    /**
     * The card-token accessors use the short CC names, so getCCToken and setCCToken read and write
     * creditCardToken, and isSaveCC and setSaveCC handle saveCreditCard.
     */
    public String getCCToken() {
        return creditCardToken;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMembershipProgramId() {
        return membershipProgramId;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public int getPrice() {
        return price;
    }

    public String getRegistrationCodeApply() {
        return registrationCodeApply;
    }

    public boolean isSaveCC() {
        return saveCreditCard;
    }

    public void setCCToken(String ccToken) {
        this.creditCardToken = ccToken;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMembershipProgramId(String membershipProgramId) {
        this.membershipProgramId = membershipProgramId;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRegistrationCodeApply(String registrationCodeApply) {
        this.registrationCodeApply = registrationCodeApply;
    }

    public void setSaveCC(boolean saveCreditCard) {
        this.saveCreditCard = saveCreditCard;
    }
}
