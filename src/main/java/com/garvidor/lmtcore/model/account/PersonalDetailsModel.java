package com.garvidor.lmtcore.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.utils.Objects;

/**
 * Personal details model.
 */

public class PersonalDetailsModel extends BaseModel implements Parcelable{

    @Expose
    @SerializedName("firstName")
    public String firstName;

    @Expose
    @SerializedName("lastName")
    public String lastName;

    @Expose
    @SerializedName("gender")
    public String gender;

    @Expose
    @SerializedName("dateOfBirth")
    public String dateOfBirth;

    @Expose
    @SerializedName("phone")
    public String phone;

    @Expose
    @SerializedName("userImage")
    public String userImage;

    public PersonalDetailsModel() {}

    /**
     * Gets date of birth.
     *
     * @return the date of birth
     */
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Gets first name.
     *
     * @return the first name
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Gets full name.
     *
     * @return the full name
     */
    public String getFullName(){
        // A null or empty part becomes "", but the Objects.space() separator is always included.
        // If one or both names are missing, the result still carries that separator, so it is
        // never null and never simply empty. For example, first name "Ann" with a null last name
        // gives "Ann" followed by the separator.
        return (!Objects.stringIsNullOrEmpty(getFirstName()) ? getFirstName() : "")
                + Objects.space() + (!Objects.stringIsNullOrEmpty(getLastName()) ? getLastName() : "");
    }

    /**
     * Gets gender.
     *
     * @return the gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * Gets last name.
     *
     * @return the last name
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Gets phone.
     *
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Gets user image.
     *
     * @return the user image
     */
    public String getUserImage() {
        return userImage;
    }

    /**
     * Sets date of birth.
     *
     * @param dateOfBirth the date of birth
     */
    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * Sets first name.
     *
     * @param firstName the first name
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Sets gender.
     *
     * @param gender the gender
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Sets last name.
     *
     * @param lastName the last name
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Sets phone.
     *
     * @param phone the phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Sets user image.
     *
     * @param userImage the user image
     */
    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is first name, last name, gender, date of birth, phone, then user image.
        // The Parcel constructor reads in this same order, so a new field must be added to both at
        // the same position.
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(gender);
        dest.writeString(dateOfBirth);
        dest.writeString(phone);
        dest.writeString(userImage);
    }

    public static final Parcelable.Creator<PersonalDetailsModel> CREATOR  =
            new Parcelable.Creator<PersonalDetailsModel>(){

                /**
                 * Create from parcel personal details model.
                 *
                 * @param source the source
                 * @return the personal details model
                 */
                public PersonalDetailsModel createFromParcel(Parcel source){
                    return new PersonalDetailsModel(source);
                }

                /**
                 * New personal details model [ ].
                 *
                 * @param size the size
                 * @return the personal details model [ ]
                 */
                public PersonalDetailsModel[] newArray(int size){
                    return new PersonalDetailsModel[size];
                }
            };

    /**
     * Reads in the same order writeToParcel writes. A mismatch shifts every following field.
     */
    public PersonalDetailsModel(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        gender = in.readString();
        dateOfBirth = in.readString();
        phone = in.readString();
        userImage = in.readString();
    }

    /**
     * Copies the same six fields the Parcel carries. Strings are immutable, so copying their
     * references gives an independent copy. A new field must also be added here, or clones will
     * silently drop it.
     */
    @Override
    public PersonalDetailsModel cloneEntity() {

        PersonalDetailsModel clone = new PersonalDetailsModel();

        clone.setFirstName(this.getFirstName());
        clone.setLastName(this.getLastName());
        clone.setDateOfBirth(this.getDateOfBirth());
        clone.setGender(this.getGender());
        clone.setPhone(this.getPhone());
        clone.setUserImage(this.getUserImage());

        return clone;
    }
}
