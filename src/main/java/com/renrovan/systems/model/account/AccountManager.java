/*
 * Keeps the process-wide account state in one lazily created static instance: account details, the
 * bridged flag, two Gson-exposed DPS identifiers and the login method. The membership type inside
 * the account details drives both isLoggedIn and the Channel chosen by getChannel. voidInstance
 * swaps in a fresh default object rather than setting the field to null, so getInstance still
 * returns usable state after a reset.
 */
package com.renrovan.systems.model.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.enums.MembershipType;

public class AccountManager {

    public static AccountManager instance;
    @SerializedName("isBridged")
    @Expose
    public boolean bridged;
    /**
     * Starts as a new model so the membership checks have an object to call on before any details
     * are set; setting this to null makes isLoggedIn and getChannel throw NullPointerException.
     */
    public AccountDetailsModel accountDetails = new AccountDetailsModel();
    @SerializedName("dpsUserTypeId")
    @Expose
    public String dpsUserTypeId;
    @SerializedName("dpsCoBrandId")
    @Expose
    public String dpsCoBrandId;
    public LoginMethod loginMethod;

    /**
     * The first call creates the instance; later calls return that same object until voidInstance
     * replaces it.
     */
    public static AccountManager getInstance() {
        if(instance == null) {
            instance = new AccountManager();
        }

        return instance;
    }

    public static void voidInstance() {
        instance = new AccountManager();
    }

    public AccountDetailsModel getAccountDetails() {
        return accountDetails;
    }

    public void setAccountDetails(AccountDetailsModel accountDetails) {
        this.accountDetails = accountDetails;
    }

    public boolean isBridged() {
        return bridged;
    }

    public void setBridged(boolean bridged) {
        this.bridged = bridged;
    }

    public String getDpsCoBrandId() {
        return dpsCoBrandId;
    }

    public void setDpsCoBrandId(String dpsCoBrandId) {
        this.dpsCoBrandId = dpsCoBrandId;
    }

    public String getDpsUserTypeId() {
        return dpsUserTypeId;
    }

    public void setDpsUserTypeId(String dpsUserTypeId) {
        this.dpsUserTypeId = dpsUserTypeId;
    }

    public LoginMethod getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(LoginMethod loginMethod) {
        this.loginMethod = loginMethod;
    }

    /**
     * Any membership other than the Guest text counts as logged in; because equals is called on
     * the membership value, a null membership type throws instead of counting as guest.
     */
    public boolean isLoggedIn() {
        return !accountDetails.getMembershipType().equals(MembershipType.Guest.toString());
    }

    /**
     * Guest and Basic map to Publish, Club maps to Secure, and any other membership text falls
     * through to Publish; for example a Club member yields "Secure".
     */
    public String getChannel() {
        if(accountDetails.getMembershipType().equals(MembershipType.Guest.toString())) {

            return Channel.Publish.toString();

        } else if(accountDetails.getMembershipType().equals(MembershipType.Basic.toString())) {

            return Channel.Publish.toString();

        } else if(accountDetails.getMembershipType().equals(MembershipType.Club.toString())) {

            return Channel.Secure.toString();

        }

        return Channel.Publish.toString();

    }

    public enum Channel {
        Publish, Secure;

        /**
         * Each constant has its own case, so the throw after the switch is reached only if a
         * constant is added without one.
         */
        public String toString() {
            switch (this) {
                case Publish:
                    return "Publish";

                case Secure:
                    return "Secure";
            }
            throw new IllegalArgumentException();
        }
    }

    public enum LoginMethod {
        Facebook, Google, Email;

        /**
         * Matching is exact and case-sensitive: "Facebook" and "Google" map to their constants,
         * and anything else, including "Email", "google" or unknown text, yields Email; a null str
         * throws NullPointerException from the string switch.
         */
        public static LoginMethod fromString(String str) {
            switch (str) {
                case "Facebook":
                    return Facebook;
                case "Google":
                    return Google;
            }

            return Email;
        }

        /**
         * Produces the same strings that fromString accepts, so a stored login method reads back
         * as the same constant.
         */
        public String toString() {
            switch (this) {
                case Facebook:
                    return "Facebook";

                case Google:
                    return "Google";

                case Email:
                    return "Email";
            }

            throw new IllegalArgumentException();
        }
    }

}
