/*
 * Represents one location suggestion. It holds display text, ids and names for the place and its
 * parent region, a score, a display type, a document id, and current and recent flags, all mapped
 * by Gson. getDefault builds a preset location by parsing a fixed JSON literal and does not use
 * the instance it is called on. The parcel layout writes the ten string and float fields, with
 * score second, followed by the two booleans as bytes. The Parcel constructor mirrors that order.
 * BaseAutoSuggestModel rebuilds its suggestion list through this class's CREATOR.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class BaseLocationModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("current")
    public boolean current;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("score")
    public float score;

    @Expose
    @SerializedName("displayText")
    public String displayText;

    /**
     * The id is a string both in JSON and here, even when it holds only digits, as in the
     * getDefault literal.
     */
    @Expose
    @SerializedName("id")
    public String id;

    /**
     * Declared as a String even though getDefault's JSON gives it as a bare number. Gson's string
     * adapter accepts a numeric token and keeps its text, so 71406 becomes "71406", and likewise
     * for parentRegionId.
     */
    @Expose
    @SerializedName("regionId")
    public String regionId;

    @Expose
    @SerializedName("regionName")
    public String regionName;

    @Expose
    @SerializedName("parentRegionId")
    public String parentRegionId;

    @Expose
    @SerializedName("parentRegionName")
    public String parentRegionName;

    @Expose
    @SerializedName("displayType")
    public String displayType;

    @Expose
    @SerializedName("docId")
    public String docId;

    @Expose
    @SerializedName("recent")
    public boolean recent;

    public BaseLocationModel() {
    }

    /**
     * Creates a new Gson instance on each call and returns a new object every time, so callers may
     * change the result freely. Fields absent from the literal keep their Java defaults, so
     * current and recent are false. The score literal 100007 becomes the float 100007.0, stored
     * exactly because it is below 2^24.
     */
    public BaseLocationModel getDefault() {
        Gson gson = new Gson();

        BaseLocationModel defaultLocation = gson.fromJson("{\n" +
                "      \"displayText\": \"New York, New York, USA\",\n" +
                "      \"name\": \"New York\",\n" +
                "      \"score\": 100007,\n" +
                "      \"id\": \"71406\",\n" +
                "      \"regionId\": 71406,\n" +
                "      \"regionName\": \"New York\",\n" +
                "      \"parentRegionId\": 234,\n" +
                "      \"parentRegionName\": \"New York\",\n" +
                "      \"displayType\": \"Areas\",\n" +
                "      \"docId\": \"TmV3IFlvcmssIE5ldyBZb3JrLCBVU0FBcmVhczcxNDA2\"\n" +
                "    }", BaseLocationModel.class);

        // Forces displayType to Areas after parsing, whatever the literal supplied for it.
        defaultLocation.setDisplayType("Areas");

        return defaultLocation;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getDocId() {
        return docId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentRegionId() {
        return parentRegionId;
    }

    public String getParentRegionName() {
        return parentRegionName;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public float getScore() {
        return score;
    }

    public boolean isCurrent() {
        return current;
    }

    public boolean isRecent() {
        return recent;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentRegionId(String parentRegionId) {
        this.parentRegionId = parentRegionId;
    }

    public void setParentRegionName(String parentRegionName) {
        this.parentRegionName = parentRegionName;
    }

    public void setRecent(boolean recent) {
        this.recent = recent;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setScore(float score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel identifies values only by position, so the constructor below must read these
        // ten values in exactly this order before the two flag bytes.
        dest.writeString(displayText);
        dest.writeFloat(score);
        dest.writeString(id);
        dest.writeString(regionId);
        dest.writeString(name);
        dest.writeString(regionName);
        dest.writeString(parentRegionId);
        dest.writeString(parentRegionName);
        dest.writeString(displayType);
        dest.writeString(docId);
        // Booleans are written as bytes, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (current ? 1 : 0));
        dest.writeByte((byte) (recent ? 1 : 0));
    }

    public BaseLocationModel(Parcel in) {

        displayText = in.readString();
        score = in.readFloat();
        id = in.readString();
        regionId = in.readString();
        name = in.readString();
        regionName = in.readString();
        parentRegionId = in.readString();
        parentRegionName = in.readString();
        displayType = in.readString();
        docId = in.readString();
        current = in.readByte() != 0;
        recent = in.readByte() != 0;
    }

    @Override
    public BaseLocationModel cloneEntity() {
        // Builds a separate instance and fills the string fields and score through the setters.
        BaseLocationModel object = new BaseLocationModel();

        object.setDisplayType(getDisplayType());
        object.setDisplayText(getDisplayText());
        object.setDocId(getDocId());
        object.setId(getId());
        object.setParentRegionId(getParentRegionId());
        object.setParentRegionName(getParentRegionName());
        object.setRegionId(getRegionId());
        object.setName(getName());
        object.setRegionName(getRegionName());
        object.setScore(getScore());

        return object;
    }

    public static final Creator<BaseLocationModel> CREATOR = new Creator<BaseLocationModel>() {
        @Override
        public BaseLocationModel createFromParcel(Parcel in) {
            return new BaseLocationModel(in);
        }

        @Override
        public BaseLocationModel[] newArray(int size) {
            return new BaseLocationModel[size];
        }
    };
}
