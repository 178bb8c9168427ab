/*
 * Holds a guest's first name, last name, phone number and email as public strings and passes them
 * between Android components as a Parcelable. Unlike the other models here, it extends no base
 * class and has no cloneEntity. Its only constructor reads from a Parcel.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseGuestDetailsModel implements Parcelable {

    public String firstName;
    public String lastName;
    public String phone;
    public String email;


    /**
     * Reads the four strings in the order writeToParcel writes them: first name, last name, phone,
     * email.
     */
    public BaseGuestDetailsModel(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        phone = in.readString();
        email = in.readString();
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

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. Any new field must be added at the same position here
        // and in the Parcel constructor.
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phone);
        dest.writeString(email);
    }

    public static final Creator<BaseGuestDetailsModel> CREATOR = new Creator<BaseGuestDetailsModel>() {
        @Override
        public BaseGuestDetailsModel createFromParcel(Parcel in) {
            return new BaseGuestDetailsModel(in);
        }

        @Override
        public BaseGuestDetailsModel[] newArray(int size) {
            return new BaseGuestDetailsModel[size];
        }
    };
}
