package com.optimizely.JSON;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The data about an app's custom dimension.
 */
public class OptimizelyCustomDimension {
    /**
     * Sentinel compared by identity, so a property whose value is null still counts as found and
     * get returns null instead of throwing.
     */
    public static final Object NOT_FOUND_VALUE = new Object();
    /**
     * Returns false for an unknown key so set can report it; a known key given a value that is
     * neither null nor a String throws instead.
     */
    public boolean declaredProperty(String k, Object v) {
        if ("key".equals(k)) {
            if (v != null && !(v instanceof String)) {
                throw new IllegalArgumentException("property \"" + "key" + "\"" + " is of type \"String\", but got " + v.getClass().toString());
            }
            setKey((String)v);
            return true;
        }
        if ("id".equals(k)) {
            if (v != null && !(v instanceof String)) {
                throw new IllegalArgumentException("property \"" + "id" + "\"" + " is of type \"String\", but got " + v.getClass().toString());
            }
            setId((String)v);
            return true;
        }
        if ("segmentId".equals(k)) {
            if (v != null && !(v instanceof String)) {
                throw new IllegalArgumentException("property \"" + "segmentId" + "\"" + " is of type \"String\", but got " + v.getClass().toString());
            }
            setSegmentId((String)v);
            return true;
        }
        return false;
    }

    /**
     * The caller chooses the not-found marker, so it must be an object that no property can hold.
     */
    public Object declaredPropertyOrNotFound(String k, Object notFound) {
        if ("key".equals(k)) {
            return getKey();
        }
        if ("id".equals(k)) {
            return getId();
        }
        if ("segmentId".equals(k)) {
            return getSegmentId();
        }
        return notFound;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String k) {
        // A null field is a valid result here; only the sentinel itself means the key is unknown.
        Object v = declaredPropertyOrNotFound(k, NOT_FOUND_VALUE);
        if (NOT_FOUND_VALUE == v) {
            throw new IllegalArgumentException("property \"" + k + "\" is not defined");
        }
        // Unchecked: a wrong T fails with ClassCastException where the caller uses the result, not
        // here.
        return (T)v;
    }

    /**
     * Unlike declaredProperty, an unknown key throws here instead of returning false.
     */
    public void set(String k, Object v) {
        if (!declaredProperty(k, v)) {
            throw new IllegalArgumentException("property \"" + k + "\" is not defined");
        }
    }

    /***
     * The custom dimension's id.
     */
    @Expose
    @SerializedName("id")
    public String id;

    /***
     * The key that the custom dimension knows this dimension by. ie "Gender"
     */
    @Expose
    @SerializedName("key")
    public String key;

    /***
     * The segmentId that the custom dimension is associated with.
     */
    @Expose
    @SerializedName("segmentId")
    public String segmentId;

    /***
     * @return the custom dimension's id.
     */
    public String getId() {
        return id;
    }

    /***
     * @return the key that the custom dimension knows this dimension by. ie "Gender"
     */
    public String getKey() {
        return key;
    }

    /***
     * @return the segmentId that the custom dimension is associated with.
     */
    public String getSegmentId() {
        return segmentId;
    }

    /**
     * @param id the id of the custom dimension to set.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param key the key of the custom dimension to set.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @param segmentId the segmentId of the custom dimension to set.
     */
    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }
}
