/*
 * Models a user account as exchanged with the server, holding identity, login tokens, membership
 * type, profile, settings, rewards and locale data. The constructor fills the lists and most
 * nested models with empty instances, so a fresh object is usable before any data arrives. Fields
 * without @Expose (registrationDate, billingInfo, currentMembership and configurations) are left
 * out of toJson output. cloneEntity builds a copy by calling cloneEntity on the nested models and
 * on each reservation entry, and shares the configurations list.
 */
package com.garvidor.lmtcore.model.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationCurrenciesModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationLocalesModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationModel;
import com.garvidor.lmtcore.model.enums.MembershipType;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailsModel extends BaseModel {

    @Expose
    @SerializedName("accountId")
    public String accountId;

    @Expose
    @SerializedName("sessionId")
    public String sessionId;

    @Expose
    @SerializedName("facebookToken")
    public String facebookToken;

    /**
     * Serialized under the key gPlusToken, while LMTLoginModel maps its own googleToken field to
     * the key googleToken.
     */
    @Expose
    @SerializedName("gPlusToken")
    public String googleToken;

    @Expose
    @SerializedName("userImage")
    public String userImage;

    @Expose
    @SerializedName("email")
    public String email;

    /**
     * An account whose JSON lacks membershipType keeps this Guest default.
     */
    @Expose
    @SerializedName("membershipType")
    public String membershipType = MembershipType.Guest.toString();

    /**
     * The default comes from LMTCore each time an instance is built, before the constructor body
     * runs. When Gson parses JSON that contains userTypeId, the parsed value replaces this
     * default.
     */
    @Expose
    @SerializedName("userTypeId")
    public int userTypeId = Integer.valueOf(LMTCore.getDefaultUserTypeId());

    @SerializedName("registrationDate")
    public String registrationDate = null;

    @Expose
    @SerializedName("personalDetails")
    public PersonalDetailsModel personalDetails;

    @Expose
    @SerializedName("userSettings")
    public UserSettingsModel userSettings;

    /**
     * Not exposed, so it is absent from toJson output. Unlike most other nested models, the
     * constructor leaves it null.
     */
    @SerializedName("billingInfo")
    public BillingInfoModel billingInfo;

    /**
     * Not exposed and not created by the constructor, so it stays null until it is set.
     */
    @SerializedName("currentMembership")
    public MembershipModel currentMembership;

    /**
     * Created at declaration, so a new account has a zero-valued points object for getRewardPoints
     * and cloneEntity.
     */
    @Expose
    @SerializedName("rewardPoints")
    public AccountRewardPoints rewardPoints = new AccountRewardPoints();

    @Expose
    @SerializedName("redeemedReservations")
    public List<AccountRedeemedReservations> redeemedReservations;

    @Expose
    @SerializedName("rewardingReservations")
    public List<AccountRedeemedReservations> rewardingReservations;

    @Expose
    @SerializedName("isNewAccount")
    public boolean isNewAccount;

    @Expose
    @SerializedName("isMigrated")
    public boolean isMigrated;

    /**
     * Not exposed, so toJson omits it. cloneEntity hands this same list instance to the copy.
     */
    @SerializedName("configuration")
    public List<ConfigurationModel> configurations;

    @Expose
    @SerializedName("userLocale")
    public ConfigurationLocalesModel locales;

    @Expose
    @SerializedName("userCurrency")
    public ConfigurationCurrenciesModel currencies;

    /**
     * Pre-creates the lists and nested models so that reads and cloneEntity on a new account find
     * empty values instead of null. personalDetails, billingInfo and currentMembership stay null.
     */
    public AccountDetailsModel() {
        super();
        configurations = new ArrayList<ConfigurationModel>();
        userSettings = new UserSettingsModel();
        redeemedReservations = new ArrayList<AccountRedeemedReservations>();
        rewardingReservations = new ArrayList<AccountRedeemedReservations>();
        currencies = new ConfigurationCurrenciesModel();
        locales = new ConfigurationLocalesModel();
    }

    /**
     * @return the accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * @return the billingInfo
     */
    public BillingInfoModel getBillingInfo() {
        return billingInfo;
    }

    /**
     * @return the configurations
     */
    public List<ConfigurationModel> getConfigurations() {
        return configurations;
    }

    /**
     * @return the currencies
     */
    public ConfigurationCurrenciesModel getCurrencies() {
        return currencies;
    }

    /**
     * @return the currentMembership
     */
    public MembershipModel getCurrentMembership() {
        return currentMembership;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @return the facebookToken
     */
    public String getFacebookToken() {
        return facebookToken;
    }

    /**
     * @return the googleToken
     */
    public String getGoogleToken() {
        return googleToken;
    }

    /**
     * @return the locales
     */
    public ConfigurationLocalesModel getLocales() {
        return locales;
    }

    /**
     * @return the membershipType
     */
    public String getMembershipType() {
        return membershipType;
    }

    /**
     * Returns a new empty model when the field is null but does not store it, so changes made to
     * that returned object are lost. Call setPersonalDetails to keep them.
     */
    public PersonalDetailsModel getPersonalDetails() {
        return personalDetails == null ? new PersonalDetailsModel() : personalDetails;
    }

    /**
     * @return the redeemedReservations
     */
    public List<AccountRedeemedReservations> getRedeemedReservations() {
        return redeemedReservations;
    }

    /**
     * @return the registrationDate
     */
    public String getRegistrationDate() {
        return registrationDate;
    }

    /**
     * @return the rewardPoints
     */
    public AccountRewardPoints getRewardPoints() {
        return rewardPoints;
    }

    /**
     * @return the rewardingReservations
     */
    public List<AccountRedeemedReservations> getRewardingReservations() {
        return rewardingReservations;
    }

    /**
     * @return the userImage
     */
    public String getUserImage() {
        return userImage;
    }

    /**
     * @return the userSettings
     */
    public UserSettingsModel getUserSettings() {
        return userSettings;
    }

    /**
     * @return the sessionId
     */
    public String getUserToken() {
        // The token lives in sessionId and serializes under the JSON key sessionId. setUserToken
        // writes the same field.
        return sessionId;
    }

    /**
     * @return the userTypeId
     */
    public int getUserTypeId() {
        return userTypeId;
    }

    /**
     * @return the isMigrated
     */
    public boolean isMigrated() {
        return isMigrated;
    }

    /**
     * @return the isNewAccount
     */
    public boolean isNewAccount() {
        return isNewAccount;
    }

    /**
     * @param accountId the accountId to set
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * @param billingInfo the billingInfo to set
     */
    public void setBillingInfo(BillingInfoModel billingInfo) {
        this.billingInfo = billingInfo;
    }

    /**
     * @param configurations the configurations to set
     */
    public void setConfigurations(List<ConfigurationModel> configurations) {
        this.configurations = configurations;
    }

    /**
     * @param currencies the currencies to set
     */
    public void setCurrencies(ConfigurationCurrenciesModel currencies) {
        this.currencies = currencies;
    }

    /**
     * @param currentMembership the currentMembership to set
     */
    public void setCurrentMembership(MembershipModel currentMembership) {
        this.currentMembership = currentMembership;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @param facebookToken the facebookToken to set
     */
    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    /**
     * @param googleToken the googleToken to set
     */
    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    /**
     * @param locales the locales to set
     */
    public void setLocales(ConfigurationLocalesModel locales) {
        this.locales = locales;
    }

    /**
     * @param membershipType the membershipType to set
     */
    public void setMembershipType(String membershipType) {
        this.membershipType = membershipType;
    }

    /**
     * @param isMigrated the isMigrated to set
     */
    public void setMigrated(boolean isMigrated) {
        this.isMigrated = isMigrated;
    }

    /**
     * @param isNewAccount the isNewAccount to set
     */
    public void setNewAccount(boolean isNewAccount) {
        this.isNewAccount = isNewAccount;
    }

    /**
     * @param personalDetails the personalDetails to set
     */
    public void setPersonalDetails(PersonalDetailsModel personalDetails) {
        this.personalDetails = personalDetails;
    }

    /**
     * @param redeemedReservations the redeemedReservations to set
     */
    public void setRedeemedReservations(List<AccountRedeemedReservations> redeemedReservations) {
        this.redeemedReservations = redeemedReservations;
    }

    /**
     * @param registrationDate the registrationDate to set
     */
    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    /**
     * @param rewardPoints the rewardPoints to set
     */
    public void setRewardPoints(AccountRewardPoints rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    /**
     * @param rewardingReservations the rewardingReservations to set
     */
    public void setRewardingReservations(List<AccountRedeemedReservations> rewardingReservations) {
        this.rewardingReservations = rewardingReservations;
    }

    /**
     * @param userImage the userImage to set
     */
    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    /**
     * @param userSettings the usersettings to set
     */
    public void setUserSettings(UserSettingsModel userSettings) {
        this.userSettings = userSettings;
    }

    /**
     * @param sessionId the sessionId to set
     */
    public void setUserToken(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @param userTypeId the userTypeId to set
     */
    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }

    /**
     * Builds the copy field by field. Primitives are copied, strings are shared as immutable
     * references, nested models are copied through their own cloneEntity, and the configurations
     * list is shared.
     */
    @Override
    public AccountDetailsModel cloneEntity() {
        // Starting from a new instance means any field not set below keeps the constructor's
        // default in the copy.
        AccountDetailsModel model = new AccountDetailsModel();
        model.setAccountId(getAccountId());
        model.setUserTypeId(getUserTypeId());
        model.setMembershipType(getMembershipType());
        model.setUserToken(getUserToken());
        model.setFacebookToken(getFacebookToken());
        model.setGoogleToken(getGoogleToken());
        model.setUserImage(getUserImage());
        model.setEmail(getEmail());
        // getPersonalDetails substitutes an empty model for null, so the copy always receives a
        // non-null personalDetails.
        model.setPersonalDetails(getPersonalDetails().cloneEntity());
        model.setUserSettings(getUserSettings().cloneEntity());
        model.setBillingInfo(getBillingInfo().cloneEntity());
        // This is the same list object, not a copy, so adding or removing configurations on either
        // model affects both.
        model.setConfigurations(getConfigurations());
        // The constructor creates locales and currencies as empty models, so a fresh account has
        // objects to clone here.
        model.setLocales(getLocales().cloneEntity());
        model.setCurrencies(getCurrencies().cloneEntity());
        model.setNewAccount(isNewAccount());
        model.setMigrated(isMigrated());
        // When Objects.listNotNullOrEmpty is false, the copy keeps the empty list its constructor
        // created. Otherwise each entry is cloned, so a source list of two entries yields a new
        // list of two independent entries.
        if (Objects.listNotNullOrEmpty(redeemedReservations)) {
            List<AccountRedeemedReservations> rrList = new ArrayList<AccountRedeemedReservations>();
            for (AccountRedeemedReservations rr : redeemedReservations) {
                rrList.add(rr.cloneEntity());
            }
            model.setRedeemedReservations(rrList);
        }
        // Same handling as for redeemedReservations, giving the copy its own list of cloned
        // rewarding entries.
        if (Objects.listNotNullOrEmpty(rewardingReservations)) {
            List<AccountRedeemedReservations> rrList = new ArrayList<AccountRedeemedReservations>();
            for (AccountRedeemedReservations rr : rewardingReservations) {
                rrList.add(rr.cloneEntity());
            }
            model.setRewardingReservations(rrList);
        }
        // Reads the field directly rather than through the getter; the copy gets its own points
        // object with the same two counts.
        model.setRewardPoints(rewardPoints.cloneEntity());
        return model;
    }
}
