/*
 * Holds a hotel's location data as Gson-mapped fields: free-text location, city, state, country,
 * street address, latitude and longitude as strings, plus a float distance to the city centre.
 * cloneEntity copies every field into a new instance, and getCompleteAddress joins the address
 * parts into one display line. writeToParcel and the Parcel constructor move all eight fields
 * through an Android Parcel in one fixed order.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

/**
 * This class represents the Geo section of a Hotel entity.
 *
 * @see HotelModel
 */
public class HotelGeoModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("location")
    public String location;

    @Expose
    @SerializedName("city")
    public String city;

    @Expose
    @SerializedName("state")
    public String state;

    @Expose
    @SerializedName("country")
    public String country;

    @Expose
    @SerializedName("address")
    public String address;

    /**
     * Coordinates are kept as the strings they arrive in; a caller that needs numbers has to parse
     * them.
     */
    @Expose
    @SerializedName("latitude")
    public String latitude;

    @Expose
    @SerializedName("longitude")
    public String longitude;

    /**
     * Primitive, so it is 0 when the JSON omits it or the model comes from the empty constructor.
     */
    @Expose
    @SerializedName("distanceToCityCenter")
    public float distanceToCityCenter;

    /**
     * Empty constructor
     */
    public HotelGeoModel() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HotelGeoModel cloneEntity() {
        // All fields are strings or a float, so setting them on a fresh instance gives a copy that
        // shares nothing mutable with this one.
        HotelGeoModel clone = new HotelGeoModel();
        clone.setCity(this.city);
        clone.setCountry(this.country);
        clone.setLocation(this.location);
        clone.setState(this.state);
        clone.setAddress(this.address);
        clone.setLatitude(this.latitude);
        clone.setLongitude(this.longitude);
        clone.setDistanceToCityCenter(this.distanceToCityCenter);
        return clone;
    }

    public String getAddress() {
        return this.address;
    }

    public String getCity() {
        return this.city;
    }

    public String getCompleteAddress() {
        // Joins address, city, state and country in that order, trimming each, and a null part
        // adds nothing. The ", " after each of the first three parts is added whenever that part
        // is non-null, whatever follows it. Address " 1 Main St ", city "Rome", null state and
        // country "Italy" give "1 Main St, Rome, Italy". A non-null state followed by a null
        // country leaves a trailing ", ", and an empty but non-null part still adds its separator.
        StringBuilder completeAddress = new StringBuilder();
        completeAddress.append((this.address != null) ? this.address.trim() : "");
        if (this.address != null) {
            completeAddress.append(", ");
        }
        completeAddress.append((this.city != null) ? this.city.trim() : "");
        if (this.city != null) {
            completeAddress.append(", ");
        }
        completeAddress.append((this.state != null) ? this.state.trim() : "");
        if (this.state != null) {
            completeAddress.append(", ");
        }
        completeAddress.append((this.country != null) ? this.country.trim() : "");
        return completeAddress.toString();
    }

    public String getCountry() {
        return this.country;
    }

    public float getDistanceToCityCenter() {
        return this.distanceToCityCenter;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLocation() {
        return this.location;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getState() {
        return this.state;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDistanceToCityCenter(float distanceToCityCenter) {
        this.distanceToCityCenter = distanceToCityCenter;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor; the float is written last.
        dest.writeString(location);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(address);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeFloat(distanceToCityCenter);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    public HotelGeoModel(Parcel in) {
        location = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        distanceToCityCenter = in.readFloat();
    }

    public static final Creator<HotelGeoModel> CREATOR = new Creator<HotelGeoModel>() {
        @Override
        public HotelGeoModel createFromParcel(Parcel source) {
            return new HotelGeoModel(source);
        }

        @Override
        public HotelGeoModel[] newArray(int size) {
            return new HotelGeoModel[size];
        }
    };
}
