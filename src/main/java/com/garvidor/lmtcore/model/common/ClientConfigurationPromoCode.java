/*
 * Describes one promo code from client configuration: display text, a minimum and a maximum
 * integer value, the code itself and a currency. It has plain accessors and a cloneEntity that
 * copies every field into a new instance. ClientConfigurationPromoCodes holds a list of these and
 * clones them one by one.
 */
package com.garvidor.lmtcore.model.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class ClientConfigurationPromoCode extends BaseModel {
    @Expose
    @SerializedName("text")
    public String text;
    /**
     * minValue and maxValue are stored as given. Nothing here checks that minValue is not above
     * maxValue, and both stay 0 when missing from JSON.
     */
    @Expose
    @SerializedName("minValue")
    public int minValue;
    @Expose
    @SerializedName("maxValue")
    public int maxValue;
    @Expose
    @SerializedName("code")
    public String code;
    @Expose
    @SerializedName("currency")
    public String currency;

    public String getCode() {
        return code;
    }

    public String getCurrency() {
        return currency;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public String getText() {
        return text;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ClientConfigurationPromoCode() {
    }

    @Override
    public ClientConfigurationPromoCode cloneEntity() {
        ClientConfigurationPromoCode clone = new ClientConfigurationPromoCode();
        clone.setText(text);
        clone.setMinValue(minValue);
        clone.setMaxValue(maxValue);
        clone.setCode(code);
        clone.setCurrency(currency);

        return clone;
    }
}
