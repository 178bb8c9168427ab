/*
 * Passenger record for the DPS booking request, which Gson serializes with a separate key for each
 * field. The email and phone setters keep alias fields in step: setEmail writes email,
 * confirmEmail and mail, and setPhone writes phone and phoneNumber. A caller that sets only those
 * two therefore gets every alias filled. Both copy methods build the new instance through these
 * setters.
 */
package com.garvidor.lmtcore.dps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class DpsIFrameBookPassengerModel extends BaseModel {
    @Expose
    @SerializedName("firstName")
    public String firstName;

    @Expose
    @SerializedName("lastName")
    public String lastName;

    @Expose
    @SerializedName("phone")
    public String phone;

    @Expose
    @SerializedName("phoneNumber")
    public String phoneNumber;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("confirmEmail")
    public String confirmEmail;

    @Expose
    @SerializedName("mail")
    public String mail;

    @Expose
    @SerializedName("paxNumber")
    public int paxNumber;

    @Expose
    @SerializedName("paxReferenceNumber")
    public int paxReferenceNumber;

    @Override
    public DpsIFrameBookPassengerModel cloneEntity() {
        DpsIFrameBookPassengerModel newEntity = new DpsIFrameBookPassengerModel();
        newEntity.setEmail(email);
        newEntity.setFirstName(firstName);
        newEntity.setLastName(lastName);
        newEntity.setPaxNumber(paxNumber);
        newEntity.setPaxReferenceNumber(paxReferenceNumber);
        newEntity.setPhone(phone);
        return newEntity;
    }

    /**
     * Keeps only the names and the two pax numbers; every contact field of the copy stays null.
     */
    public DpsIFrameBookPassengerModel cloneBasic() {
        DpsIFrameBookPassengerModel newEntity = new DpsIFrameBookPassengerModel();
        newEntity.setFirstName(firstName);
        newEntity.setLastName(lastName);
        newEntity.setPaxReferenceNumber(paxReferenceNumber);
        newEntity.setPaxNumber(paxNumber);
        return newEntity;
    }

    public String getConfirmEmail() {
        return confirmEmail;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMail() {
        return mail;
    }

    public int getPaxNumber() {
        return paxNumber;
    }

    public int getPaxReferenceNumber() {
        return paxReferenceNumber;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setConfirmEmail(String confirmEmail) {
        this.confirmEmail = confirmEmail;
    }

    /**
     * A later setConfirmEmail or setMail overrides the alias it writes, while calling either of
     * them before this method is undone by this call.
     */
    public void setEmail(String email) {
        this.email = email;
        this.confirmEmail = email;
        this.mail = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setPaxNumber(int paxNumber) {
        this.paxNumber = paxNumber;
    }

    public void setPaxReferenceNumber(int paxReferenceNumber) {
        this.paxReferenceNumber = paxReferenceNumber;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        this.phoneNumber = phone;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
