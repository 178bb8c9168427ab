package com.optimizely.Audiences;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.Core.OptimizelySegmentsManager;
import com.optimizely.Core.OptimizelyStorage;
import com.optimizely.Core.OptimizelyStorageFactory;
import com.optimizely.JSON.OptimizelyCustomDimension;
import com.optimizely.JSON.OptimizelySegment;
import com.optimizely.Optimizely;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  The `OptimizelyAttributesManager` is a mediator between `Optimizely` and the attributes that
 *  contain information about the current user. A collection of `OptimizelyAttribute` instances
 *  correspond to the Optimizely Segments and Custom Dimensions added to a project and can be set
 *  to give information for how the current user and its events will be segregated and for the
 *  purpose of targeting a device if it matches the attribute's requirements. To read and update
 *  the value for a particular attribute the `attributeId` or `attributeApiName` can be provided.
 */
public class OptimizelyAttributesManager implements DimensionsEvaluator<Map<String, String>> {
    /**
     * Both maps hold the same attribute instances, so a value set through one lookup is visible
     * through the other. Callers only ever receive copies of these instances.
     */
    public final Optimizely optimizely;
    public final OptimizelySegmentsManager segmentsManager;

    public Map<String, OptimizelyAttribute> attributesById;
    public Map<String, OptimizelyAttribute> attributesByApiName;

    @NonNull
    public OptimizelyStorage storage;

    public OptimizelyAttributesManager(@NonNull Optimizely optimizely, @NonNull OptimizelyStorage storage,
                                       @NonNull OptimizelySegmentsManager segmentsManager) {
        this.optimizely = optimizely;
        this.segmentsManager = segmentsManager;
        this.attributesById = new HashMap<>();
        this.attributesByApiName = new HashMap<>();
        this.storage = storage;
    }

    /**
     *  Add the values of all attributes that have one to the supplied event dict
     *  @param eventDict The event dict to add values to
     *  @exception JSONException details in message
     */
    public void addAttributeInformationToEventDict(JSONObject eventDict) throws JSONException {
        for (OptimizelyAttribute attribute : attributesById.values()) {
            if (attribute.getAttributeValue() != null) {
                // The key is "s" plus the segment id: segment id "123" gives key "s123".
                // Attributes with a null value are left out. If two attributes share a segment id,
                // the one iterated last wins, and HashMap iteration order is unspecified.
                eventDict.put("s" + attribute.getSegmentId(), attribute.getAttributeValue());
            }
        }
    }

    /**
     * Returns a list of all the attributes known to this manager. The list holds copies of the attributes.
     *
     * @return A list of all the attributes.
     */
    @NonNull
    public ArrayList<OptimizelyAttribute> getAttributes() {
        // Copies are returned so that a caller changing an attribute does not change the cached
        // value.
        ArrayList<OptimizelyAttribute> attributes = new ArrayList<>(attributesById.size());
        for (String key : attributesById.keySet()) {
            attributes.add(copyAttribute(attributesById.get(key)));
        }
        return attributes;
    }

    @NonNull
    public ArrayList<OptimizelyDimension> getDimensions() {
        // Holds the same copies as getAttributes, typed as dimensions.
        ArrayList<OptimizelyDimension> list = new ArrayList<>(attributesById.size());
        for(String key : attributesById.keySet()) {
            list.add (copyAttribute(attributesById.get(key)));
        }
        return list;
    }

    /**
     * Returns the value of the attribute with the given attributeApiName.
     *
     * @param attributeApiName The apiName of the attribute value being looked up.
     * @return The value of the attribute with the given attributeApiName.
     */
    @Nullable
    public String getValueForAttributeApiName(@NonNull String attributeApiName) {
        return getValueForAttributeApiName(attributeApiName, null);
    }

    /**
     * Returns the value of the attribute with the given attributeApiName. When Optimizely is not active,
     * the value is read from the persisted storage if a context is given.
     *
     * @param attributeApiName The apiName of the attribute value being looked up.
     * @param context The context of the function
     * @return The string value of the attribute with the given attributeApiName.
     */
    @Nullable
    public String getValueForAttributeApiName(@NonNull String attributeApiName, @Nullable Context context) {
        // When active, only the in-memory cache is read. An unknown name is logged, any value
        // persisted under that key is removed, and null is returned.
        if (optimizely.isActive()) {
            OptimizelyAttribute attribute = attributesByApiName.get(attributeApiName);
            if (attribute == null) {
                optimizely.verboseLog(true, "Optimizely Attributes Manager",
                        "An OptimizelyAttribute with attributeAPIName %s could not be found.",
                        attributeApiName);
                storage.remove(attributeApiName);
                return null;
            }

            return attribute.getAttributeValue();
        }
        else if (context != null) {
            // The storage field is replaced by the instance for this context, and later calls keep
            // using it.
            storage = OptimizelyStorageFactory.getStorageInstance(context);

            return storage.getString(attributeApiName);
        }

        // Not active and no context: storage is not consulted.
        return null;
    }

    /**
     * Returns the value of the attribute with the given attributeId.
     *
     * @param attributeId The id of the attribute value being looked up.
     * @return The value of the attribute with the given attributeId
     */
    @Nullable
    public String getValueForAttributeId(@NonNull String attributeId) {
        return getValueForAttributeId(attributeId, null);
    }

    /**
     * Returns the value of the attribute with the given attributeId
     *
     * @param attributeId The Id of the attribute  value being looked up.
     * @param context The context
     * @return The string value of the attribute with the given attributeId
     */
    @Nullable
    public String getValueForAttributeId(@NonNull String attributeId, @Nullable Context context) {
        // Same rules as the apiName lookup, keyed by id instead.
        if (optimizely.isActive()) {
            OptimizelyAttribute attribute = attributesById.get(attributeId);
            if (attribute == null) {
                optimizely.verboseLog(true, "Optimizely Attributes Manager",
                        "An OptimizelyAttribute with attributeID %s could not be found.",
                        attributeId);
                storage.remove(attributeId);
                return null;
            }

            return attribute.getAttributeValue();
        }
        else if (context != null) {
            storage = OptimizelyStorageFactory.getStorageInstance(context);

            return storage.getString(attributeId);
        }

        return null;
    }

    /**
     * Reloads the cache of attributes from the segments and custom dimensions of the Optimizely data.
     */
    public void reloadAttributes() {
        // The maps are not cleared first, so entries missing from the new data stay cached. Custom
        // dimensions are added after segments, so they win if a key collides. Segment values come
        // from the segments manager, not from storage.
        for (OptimizelySegment segment : optimizely.getOptimizelyData().getSegments()) {
            OptimizelyAttribute attribute = attributeFromSegment(segment);
            attributesById.put(attribute.getAttributeId(), attribute);
            attributesByApiName.put(attribute.getAttributeApiName(), attribute);
        }

        // Add Attributes from custom dimensions, with values from the persisted storage
        for (OptimizelyCustomDimension dimension : optimizely.getOptimizelyData().getCustomDimensions()) {
            OptimizelyAttribute attribute = attributeFromCustomDimension(dimension);

            // The value stored under the apiName is applied first. A value stored under the id
            // then overrides it, so the id-keyed value wins when both exist.
            if (storage.getString(attribute.getAttributeApiName()) != null) {
                attribute.setAttributeValue(storage.getString(attribute.getAttributeApiName()));
            }

            if (storage.getString(attribute.getAttributeId()) != null) {
                attribute.setAttributeValue(storage.getString(attribute.getAttributeId()));
            }

            attributesById.put(attribute.getAttributeId(), attribute);
            attributesByApiName.put(attribute.getAttributeApiName(), attribute);
        }
    }

    /**
     * Sets a value to the attribute with the given attributeApiName. This attribute value will be
     * persisted across sessions.
     *
     * @param value The value to set to the attribute with the given attributeApiName.
     * @param attributeApiName The apiName of the attribute being set.
     * @return If the operation was successful.
     */
    @NonNull
    public boolean setValueForAttributeApiName(@Nullable String value, @NonNull String attributeApiName) {
        return setValueForAttributeApiName(value, attributeApiName, null);
    }

    /**
     * Sets a value to the attribute with the given attributeId. This attribute value will be persisted
     * across sessions. If no attribute with the given id is known, nothing is stored and false is returned.
     *
     * @param value The value to set to the attribute with the given attributeId.
     * @param attributeId The ID of the attribute being set.
     * @return If the operation was successful.
     */
    @NonNull
    public boolean setValueForAttributeId(@Nullable String value, @NonNull String attributeId) {
        return setValueForAttributeId(value, attributeId, null);
    }

    /**
     * Sets a value to the attribute with the given ApiName. This attribute value will be
     * persisted across sessions. Before Optimizely is started, a context must be given so
     * that the value can be stored.
     *
     * @param value The value to set to the attribute with the given ApiName.
     * @param attributeApiName The API Name of the attribute being set.
     * @param context The context
     * @return If the operation was successful.
     */
    @NonNull
    public boolean setValueForAttributeApiName(@Nullable String value, @NonNull String attributeApiName, @Nullable Context context) {
        // The value is persisted before the lookup. For an unknown name the write is then undone
        // by the remove, which also erases any value stored earlier under that key, and false is
        // returned.
        if (optimizely.isActive()) {
            // Persist apiName value and set it in the attributesManager
            storage.putString(attributeApiName, value);

            OptimizelyAttribute attribute = attributesByApiName.get(attributeApiName);
            if (attribute == null) {
                optimizely.verboseLog(true, "Optimizely Attributes Manager",
                        "An OptimizelyAttribute with attributeAPIName %s was not found.",
                        attributeApiName);

                storage.remove(attributeApiName);
                return false;
            }

            attribute.setAttributeValue(value);

            optimizely.verboseLog(false, "Optimizely Attributes Manager",
                    "Set value %s for Optimizely Attribute %s", value, attributeApiName);
        }

        // If persisted storage, set that value
        else if (context != null) {
            // Persist apiName value
            storage = OptimizelyStorageFactory.getStorageInstance(context);
            // Before start, the value is stored without checking the name against known
            // attributes. reloadAttributes later applies it only if a custom dimension has this
            // apiName.
            storage.putString(attributeApiName, value);

            optimizely.verboseLog(false, "Optimizely Attributes Manager",
                    "Storing value %s for attributeAPIName %s", value, attributeApiName);
        }
        else {
            // Not active and no context: nothing is stored and false is returned.
            optimizely.verboseLog(true, "Optimizely Attributes Manager",
                    "Must pass in the application's context to use setValueForAttributeApiName before starting Optimizely");
            return false;
        }

        return true;
    }

    /**
     * Sets a value to the attribute with the given ID. This attribute value will be persisted
     * across sessions. If no attribute with the given ID is known while Optimizely is active,
     * nothing is stored and false is returned.
     *
     * @param value The value to set for the specified attribute.
     * @param attributeId The ID of the attribute.
     * @param context The Android context.
     * @return Whether or not the operation was successful.
     */
    @NonNull
    public boolean setValueForAttributeId(@Nullable String value, @NonNull String attributeId, @Nullable Context context) {
        // Same flow as the apiName setter. An unknown id ends with no persisted value under that
        // key and false is returned.
        if (optimizely.isActive()) {
            // Persisted ID as storage key
            storage.putString(attributeId, value);

            OptimizelyAttribute attribute = attributesById.get(attributeId);
            if (attribute == null) {
                optimizely.verboseLog(true, "Optimizely Attributes Manager",
                        "An OptimizelyAttribute with attributeId %s was not found.",
                        attributeId);

                storage.remove(attributeId);
                return false;
            }

            attribute.setAttributeValue(value);

            optimizely.verboseLog(false, "Optimizely Attributes Manager",
                    "Set Value %s for Optimizely Attribute %s", value, attributeId);
        }

        // If persisted storage, just set that value and return
        else if (context != null) {
            // Persisted ID as storage key
            storage = OptimizelyStorageFactory.getStorageInstance(context);
            // Stored without validation. reloadAttributes applies it only to a custom dimension
            // with this id.
            storage.putString(attributeId, value);

            optimizely.verboseLog(false, "Optimizely Attributes Manager",
                    "Storing value %s for attributeId %s", value, attributeId);
        }
        else {
            optimizely.verboseLog(true, "Optimizely Attributes Manager",
                    "Must pass in the application's context to use setValueForAttributeId before starting Optimizely");

            return false;
        }

        return true;
    }

    @NonNull
    public final OptimizelyAttribute copyAttribute(@NonNull OptimizelyAttribute attribute) {
        return new OptimizelyAttribute(attribute);
    }

    @NonNull
    public final OptimizelyAttribute attributeFromSegment(@NonNull OptimizelySegment segment) {
        // The value is taken from the segments manager at construction time.
        return new OptimizelyAttribute(segment, segmentsManager);
    }

    @NonNull
    public final OptimizelyAttribute attributeFromCustomDimension(@NonNull OptimizelyCustomDimension dimension) {
        // Starts with no value. reloadAttributes fills it from storage.
        return new OptimizelyAttribute(dimension);
    }

    @Override
    public boolean evaluate(@NonNull Map<String, String> node) {
        String id = node.get("id");
        String value = node.get("value");
        // The node needs both "id" and "value", otherwise the result is false. No context is
        // passed, so when Optimizely is not active the lookup returns null and the result is
        // false. The match is exact and case-sensitive.
        return (id == null || value == null) ? false : value.equals(getValueForAttributeId(id));
    }
}
