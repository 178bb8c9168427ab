/*
 * Gson maps the client-configuration response onto this object: action results, locale and
 * currency settings, the list of ConfigurationModel entries, a membership type and a total count.
 * On an instance made with new, every field except totalCount starts non-null, so callers get
 * empty lists or objects rather than null until the data is set. The getters return the stored
 * references themselves, so changes made through them change this model.
 */
package com.garvidor.lmtcore.model.configuration.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationCurrenciesModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationLocalesModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationModel;
import com.garvidor.lmtcore.model.enums.MembershipType;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationRestModel extends BaseModel {

    @SerializedName("actionResult")
    @Expose
    public List<ActionResultModel> actionResult = new ArrayList<ActionResultModel>();

    /**
     * The JSON key localeConfig differs from the field name; the field can be renamed freely, but
     * the key must stay as the server sends it.
     */
    @SerializedName("localeConfig")
    @Expose
    public ConfigurationLocalesModel locales = new ConfigurationLocalesModel();

    @SerializedName("currencyConfig")
    @Expose
    public ConfigurationCurrenciesModel currencies = new ConfigurationCurrenciesModel();

    @SerializedName("clientConfiguration")
    @Expose
    public List<ConfigurationModel> clientConfiguration = new ArrayList<>();

    /**
     * Starts as "Guest", taken from MembershipType.Guest.toString(). Because it is stored as a
     * String rather than the enum, any text the server sends is kept unchanged.
     */
    @SerializedName("membershipType")
    @Expose
    public String membershipType = MembershipType.Guest.toString();

    /**
     * A boxed Integer, so unlike the other fields it is null until it is set or parsed, and
     * unboxing it while still null throws.
     */
    @SerializedName("totalCount")
    @Expose
    public Integer totalCount;

    public List<ActionResultModel> getActionResult() {
        return actionResult;
    }

    public List<ConfigurationModel> getClientConfiguration() {
        return clientConfiguration;
    }

    public ConfigurationCurrenciesModel getCurrencies() {
        return currencies;
    }

    public ConfigurationLocalesModel getLocales() {
        return locales;
    }

    public String getMembershipType() {
        return membershipType;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setActionResult(List<ActionResultModel> actionResult) {
        this.actionResult = actionResult;
    }

    /**
     * Replaces the list reference outright; passing null makes getClientConfiguration return null
     * instead of an empty list.
     */
    public void setClientConfiguration(List<ConfigurationModel> clientConfiguration) {
        this.clientConfiguration = clientConfiguration;
    }

    public void setCurrencies(ConfigurationCurrenciesModel currencies) {
        this.currencies = currencies;
    }

    public void setLocales(ConfigurationLocalesModel locales) {
        this.locales = locales;
    }

    public void setMembershipType(String membershipType) {
        this.membershipType = membershipType;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public BaseModel cloneEntity() {
        return null;
    }
}
