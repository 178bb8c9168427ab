/*
 * Represents a hotel as mapped from JSON by Gson. It holds identity, rating, rank, brand, phone
 * and status scalars, the nested geo, biData, TripAdvisor data, region and room-type objects, and
 * lists of images, flags, amenities, descriptions and reviews. cloneEntity builds a deep copy by
 * calling cloneEntity on every nested object and list element. writeToParcel and the Parcel
 * constructor serialise the same fields in one shared order, so a hotel can be passed between
 * Android components. isDeal derives its answer from bestValue, and distanceFromMe is the one
 * field with no Gson annotation.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.common.BaseImageModel;
import com.garvidor.lmtcore.model.common.BaseRegionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the top level of an Hotel entity.
 */
public class HotelModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("stars")
    public float stars;
    @Expose
    @SerializedName("bestValue")
    public int bestValue;
    @Expose
    @SerializedName("propertyType")
    public String propertyType;
    /**
     * Starts at 999999999 and keeps that value unless the JSON carries "rank" or setRank is
     * called; Gson builds instances through the no-argument constructor, so this initialiser runs
     * before mapping.
     */
    @Expose
    @SerializedName("rank")
    public int rank = 999999999;
    @Expose
    @SerializedName("geo")
    public HotelGeoModel geo;
    @SerializedName("biData")
    public HotelBiData biData;
    @Expose
    @SerializedName("taData")
    public HotelTripAdvisorDataModel tripAdvisorData;
    @Expose
    @SerializedName("region")
    public BaseRegionModel region;
    /**
     * The lists start empty rather than null, so a new instance, or one whose JSON omits the key,
     * can be iterated without a null check.
     */
    @Expose
    @SerializedName("images")
    public List<BaseImageModel> images = new ArrayList<>();
    @Expose
    @SerializedName("flags")
    public List<HotelFlagModel> flags = new ArrayList<>();
    @Expose
    @SerializedName("amenities")
    public List<HotelAmenityModel> amenities = new ArrayList<>();
    @Expose
    @SerializedName("descriptions")
    public List<HotelDescriptionModel> descriptions = new ArrayList<>();
    @Expose
    @SerializedName("reviews")
    public List<HotelTripAdvisorReviewModel> tripAdvisorReviews = new ArrayList<>();
    @Expose
    @SerializedName("roomType")
    public HotelRoomTypeModel roomType;
    @Expose
    @SerializedName("callOnly")
    public boolean callOnly;
    @Expose
    @SerializedName("isBlocked")
    public boolean isBlocked;

    @Expose
    @SerializedName("brandID")
    public int brandId;

    @Expose
    @SerializedName("brandName")
    public String brandName;

    @Expose
    @SerializedName("hotelPhone")
    public String hotelPhone;

    @Expose
    @SerializedName("voucherRemark")
    public String voucherRemark;

    /**
     * Has no Gson annotations at all; its value lives only in memory and survives cloneEntity and
     * parcelling because both copy it explicitly.
     */
    public int distanceFromMe;

    /**
     * Empty constructor.
     */
    public HotelModel() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HotelModel cloneEntity() {
        // Starts from a fresh instance, so any field not set below keeps its initialiser value,
        // such as rank 999999999 or empty lists.
        HotelModel clone = new HotelModel();
        clone.setId(this.id);
        clone.setName(this.name);
        clone.setStars(this.stars);
        clone.setBestValue(this.bestValue);
        clone.setRank(this.rank);
        clone.setPropertyType(this.propertyType);
        // A nested object is cloned only when present; a null one stays null in the clone.
        if (biData != null) {
            clone.setmBiData(this.biData.cloneEntity());
        }
        if (geo != null) {
            clone.setGeo(this.geo.cloneEntity());
        }
        if (tripAdvisorData != null) {
            clone.setTripAdvisorData(this.tripAdvisorData.cloneEntity());
        }
        if (region != null) {
            clone.setRegion(this.region.cloneEntity());
        }

        // When a source list is null, the clone keeps the empty ArrayList from its field
        // initialiser, so null becomes empty rather than null. Each element is copied through its
        // own cloneEntity, so changes to the clone's elements do not reach the original.
        if (this.images != null) {
            List<BaseImageModel> imagesClone = new ArrayList<>();

            if (!this.images.isEmpty()) {
                for (BaseImageModel image : this.images) {
                    imagesClone.add(image.cloneEntity());
                }
            }

            clone.setImages(imagesClone);
        }

        if (this.flags != null) {
            List<HotelFlagModel> flagsClone = new ArrayList<>();

            if (!this.flags.isEmpty()) {
                for (HotelFlagModel flag : this.flags) {
                    flagsClone.add(flag.cloneEntity());
                }
            }

            clone.setFlags(flagsClone);
        }

        if (this.amenities != null) {
            // Pre-sizing to the source size only avoids regrowth; the copying rule is the same as
            // for images and flags.
            List<HotelAmenityModel> amenitiesClone = new ArrayList<>(this.amenities.size());

            if (!this.amenities.isEmpty()) {
                for (HotelAmenityModel amenity : this.amenities) {
                    amenitiesClone.add(amenity.cloneEntity());
                }
            }

            clone.setAmenities(amenitiesClone);
        }

        if (this.descriptions != null) {
            List<HotelDescriptionModel> descriptionsClone = new ArrayList<HotelDescriptionModel>(this.descriptions.size());

            if (!this.descriptions.isEmpty()) {
                for (HotelDescriptionModel description : this.descriptions) {
                    descriptionsClone.add(description.cloneEntity());
                }
            }

            clone.setDescription(descriptionsClone);
        }

        if (this.tripAdvisorReviews != null) {
            List<HotelTripAdvisorReviewModel> tripAdvisorReviewsClone = new ArrayList<>(this.tripAdvisorReviews.size());

            if (!this.tripAdvisorReviews.isEmpty()) {
                for (HotelTripAdvisorReviewModel tripAdvisorReview : tripAdvisorReviews) {
                    tripAdvisorReviewsClone.add(tripAdvisorReview.cloneEntity());
                }
            }

            clone.setTripAdvisorReviews(tripAdvisorReviewsClone);
        }

        if (this.roomType != null) {
            clone.setRoomType(this.roomType.cloneEntity());
        }

        // Primitives and immutable strings are copied directly; sharing the string references
        // still leaves the two models independent.
        clone.setCallOnly(this.callOnly);
        clone.setIsBlocked(this.isBlocked);
        clone.setDistanceFromMe(this.distanceFromMe);
        clone.setBrandId(this.brandId);
        clone.setBrandName(this.brandName);
        clone.setHotelPhone(hotelPhone);
        clone.setVoucherRemark(this.voucherRemark);
        return clone;
    }

    public List<HotelAmenityModel> getAmenities() {
        return this.amenities;
    }

    public int getBestValue() {
        return this.bestValue;
    }

    public int getBrandId() {
        return this.brandId;
    }

    public String getBrandName() {
        return this.brandName;
    }

    /**
     * Returns the descriptions list itself, not a copy, as the other list getters do; changes made
     * through it alter this model.
     */
    public List<HotelDescriptionModel> getDescription() {
        return this.descriptions;
    }

    public int getDistanceFromMe() {
        return this.distanceFromMe;
    }

    public List<HotelFlagModel> getFlags() {
        return this.flags;
    }

    public HotelGeoModel getGeo() {
        return this.geo;
    }

    public String getHotelPhone() {
        return this.hotelPhone;
    }

    public String getId() {
        return this.id;
    }

    public List<BaseImageModel> getImages() {
        return this.images;
    }

    public String getName() {
        return this.name;
    }

    public String getPropertyType() {
        return this.propertyType;
    }

    public int getRank() {
        return this.rank;
    }

    public BaseRegionModel getRegion() {
        return this.region;
    }

    public HotelRoomTypeModel getRoomType() {
        return this.roomType;
    }

    public float getStars() {
        return this.stars;
    }

    public HotelTripAdvisorDataModel getTripAdvisorData() {
        return this.tripAdvisorData;
    }

    public List<HotelTripAdvisorReviewModel> getTripAdvisorReviews() {
        return this.tripAdvisorReviews;
    }

    public String getVoucherRemark() {
        return voucherRemark;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isCallOnly() {
        return this.callOnly;
    }

    public HotelBiData getmBiData() {
        return biData;
    }

    /**
     * A hotel counts as a deal only when bestValue is exactly 1; 0, 2 or any other value gives
     * false.
     */
    public boolean isDeal() {
        return bestValue == 1;
    }

    public void setAmenities(List<HotelAmenityModel> amenities) {
        this.amenities = amenities;
    }

    public void setBestValue(int bestValue) {
        this.bestValue = bestValue;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCallOnly(boolean callOnly) {
        this.callOnly = callOnly;
    }

    public void setDescription(List<HotelDescriptionModel> descriptions) {
        this.descriptions = descriptions;
    }

    public void setDistanceFromMe(int distanceFromMe) {
        this.distanceFromMe = distanceFromMe;
    }

    public void setFlags(List<HotelFlagModel> flags) {
        this.flags = flags;
    }

    public void setGeo(HotelGeoModel geo) {
        this.geo = geo;
    }

    public void setHotelPhone(String hotelPhone) {
        this.hotelPhone = hotelPhone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(List<BaseImageModel> images) {
        this.images = images;
    }

    public void setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRegion(BaseRegionModel region) {
        this.region = region;
    }

    public void setRoomType(HotelRoomTypeModel roomType) {
        this.roomType = roomType;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public void setTripAdvisorData(HotelTripAdvisorDataModel tripAdvisorData) {
        this.tripAdvisorData = tripAdvisorData;
    }

    public void setTripAdvisorReviews(List<HotelTripAdvisorReviewModel> tripAdvisorReviews) {
        this.tripAdvisorReviews = tripAdvisorReviews;
    }

    public void setVoucherRemark(String voucherRemark) {
        this.voucherRemark = voucherRemark;
    }

    public void setmBiData(HotelBiData hotelBiData) {
        this.biData = hotelBiData;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must be matched by a read of the same type at the same position in the Parcel
        // constructor. Booleans go as single bytes (1 or 0), and nested Parcelable values are
        // written with their class so they can be rebuilt.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeFloat(stars);
        dest.writeInt(bestValue);
        dest.writeInt(rank);
        dest.writeString(propertyType);
        dest.writeParcelable(geo, flags);
        // writeParcelable accepts null, and readParcelable then returns null.
        dest.writeParcelable(biData, flags);
        dest.writeParcelable(tripAdvisorData, flags);
        dest.writeParcelable(region, flags);
        // writeTypedList writes a length and then each element. A null list is written as -1, and
        // createTypedArrayList then returns null, unlike a fresh instance whose lists start empty.
        dest.writeTypedList(images);
        // "this." is required here because the int parameter named flags hides the list field of
        // the same name; that parameter is what gets passed on to writeParcelable.
        dest.writeTypedList(this.flags);
        dest.writeTypedList(amenities);
        dest.writeTypedList(descriptions);
        dest.writeTypedList(tripAdvisorReviews);
        dest.writeParcelable(roomType, flags);
        dest.writeByte((byte) (callOnly ? 1 : 0));
        dest.writeByte((byte) (isBlocked ? 1 : 0));
        dest.writeInt(brandId);
        dest.writeString(brandName);
        dest.writeString(hotelPhone);
        dest.writeString(voucherRemark);
        dest.writeInt(distanceFromMe);
    }

    /**
     * Mirrors writeToParcel field by field. readParcelable uses the given class loaders to find
     * each nested type's CREATOR, and each list is built with its element type's CREATOR.
     */
    public HotelModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        stars = in.readFloat();
        bestValue = in.readInt();
        rank = in.readInt();
        propertyType = in.readString();
        geo = in.readParcelable(HotelGeoModel.class.getClassLoader());
        biData = in.readParcelable(HotelBiData.class.getClassLoader());
        tripAdvisorData = in.readParcelable(HotelTripAdvisorDataModel.class.getClassLoader());
        region = in.readParcelable(BaseRegionModel.class.getClassLoader());
        images = in.createTypedArrayList(BaseImageModel.CREATOR);
        flags = in.createTypedArrayList(HotelFlagModel.CREATOR);
        amenities = in.createTypedArrayList(HotelAmenityModel.CREATOR);
        descriptions = in.createTypedArrayList(HotelDescriptionModel.CREATOR);
        tripAdvisorReviews = in.createTypedArrayList(HotelTripAdvisorReviewModel.CREATOR);
        roomType = in.readParcelable(HotelRoomTypeModel.class.getClassLoader());
        // Any non-zero byte reads as true, matching the 1/0 encoding used by writeToParcel.
        callOnly = in.readByte() != 0;
        isBlocked = in.readByte() != 0;
        brandId = in.readInt();
        brandName = in.readString();
        hotelPhone = in.readString();
        voucherRemark = in.readString();
        distanceFromMe = in.readInt();
    }

    /**
     * Used by Parcel reads and by typed-list reads of HotelModel elsewhere to rebuild instances.
     */
    public static final Creator<HotelModel> CREATOR = new Creator<HotelModel>() {
        @Override
        public HotelModel createFromParcel(Parcel source) {
            return new HotelModel(source);
        }

        @Override
        public HotelModel[] newArray(int size) {
            return new HotelModel[size];
        }
    };
}
