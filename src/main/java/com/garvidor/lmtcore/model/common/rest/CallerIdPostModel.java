package com.garvidor.lmtcore.model.common.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for the caller-id call, built from plain strings. No field here is parsed or
 * validated, so each value is sent to the server exactly as set.
 */
public class CallerIdPostModel {
    @SerializedName("accountId")
    @Expose
    public String accountId;
    /**
     * Held as text, so the date format is whatever the caller supplies. Nothing checks that
     * check-in comes before check-out.
     */
    @SerializedName("checkInDate")
    @Expose
    public String checkInDate;
    @SerializedName("checkOutDate")
    @Expose
    public String checkOutDate;
    @SerializedName("firstName")
    @Expose
    public String firstName;
    @SerializedName("hotelId")
    @Expose
    public String hotelId;
    @SerializedName("lastName")
    @Expose
    public String lastName;
    @SerializedName("hotelName")
    @Expose
    public String hotelName;
    @SerializedName("regionName")
    @Expose
    public String regionName;
    @SerializedName("deepLink")
    @Expose
    public String deepLink;
    /**
     * A field left null is omitted from the JSON, because Gson skips nulls unless serializeNulls
     * is enabled.
     */
    @SerializedName("phone")
    @Expose
    public String phone;
    /**
     * The public fields and the setters write the same storage, so either path gives the same
     * request.
     */
    @SerializedName("email")
    @Expose
    public String email;

    /**
     * @return The accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * @return The checkInDate
     */
    public String getCheckInDate() {
        return checkInDate;
    }

    /**
     * @return The checkOutDate
     */
    public String getCheckOutDate() {
        return checkOutDate;
    }

    /**
     * @return The deepLink
     */
    public String getDeepLink() {
        return deepLink;
    }

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @return The firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @return The hotelId
     */
    public String getHotelId() {
        return hotelId;
    }

    /**
     * @return The hotelName
     */
    public String getHotelName() {
        return hotelName;
    }

    /**
     * @return The lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @return The phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @return The regionName
     */
    public String getRegionName() {
        return regionName;
    }

    /**
     * @param accountId The accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * @param checkInDate The checkInDate
     */
    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    /**
     * @param checkOutDate The checkOutDate
     */
    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    /**
     * @param deepLink The deepLink
     */
    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    /**
     * @param email The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @param firstName The firstName
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @param hotelId The hotelId
     */
    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    /**
     * @param hotelName The hotelName
     */
    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    /**
     * @param lastName The lastName
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @param phone The phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @param regionName The regionName
     */
    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

}
