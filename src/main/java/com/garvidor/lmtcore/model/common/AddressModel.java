/*
 * Holds a postal address as five nullable strings that Gson fills from the JSON keys city,
 * country, state, street and zip, and that pass between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: street, city,
 * country, state, zip. That order differs from the declaration order. CREATOR is the entry point
 * Android uses to rebuild instances. cloneEntity copies each field into a new object, and because
 * Java strings are immutable the copy shares nothing that can change.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class AddressModel extends BaseModel implements Parcelable {

    @SerializedName("city")
    @Expose
    public String city;

    @SerializedName("country")
    @Expose
    public String country;

    @SerializedName("state")
    @Expose
    public String state;

    @SerializedName("street")
    @Expose
    public String street;

    /**
     * The JSON key is zip while the field and its accessors use zipCode, so renaming the field
     * leaves the payload format unchanged.
     */
    @SerializedName("zip")
    @Expose
    public String zipCode;

    /**
     * Used by cloneEntity and available to Gson; every field starts as null.
     */
    public AddressModel() {
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getStreet() {
        return street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout, with street first rather than city. A new field must be
        // appended here and read at the same position in AddressModel(Parcel).
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(zipCode);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, because a Parcel stores values by position;
     * reordering these lines would put the city value into street.
     */
    public AddressModel(Parcel in) {
        street = in.readString();
        city = in.readString();
        country = in.readString();
        state = in.readString();
        zipCode = in.readString();
    }

    @Override
    public AddressModel cloneEntity() {
        AddressModel object = new AddressModel();

        object.setCity(getCity());
        object.setCountry(getCountry());
        object.setState(getState());
        object.setStreet(getStreet());
        object.setZipCode(getZipCode());

        return object;
    }

    public static final Creator<AddressModel> CREATOR = new Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel in) {
            return new AddressModel(in);
        }

        @Override
        public AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };
}
