package com.optimizely.Audiences;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.Core.OptimizelySegmentsManager;
import com.optimizely.JSON.OptimizelyCustomDimension;
import com.optimizely.JSON.OptimizelySegment;

/**
 * Storage class for an Optimizely dimension. Dimensions are built from Optimizely's
 * segments and custom dimensions. Each dimension is associated with a segment via its
 * `segmentId`.
 *
 * For more information on attributes, see the docs for `OptimizelyAttributesManager`.
 */
public class OptimizelyDimension {
    @NonNull
    public String dimensionId;

    @Nullable
    public String dimensionApiName;

    @Nullable
    public String dimensionValue;

    @NonNull
    public String segmentId;

    @Deprecated
    @NonNull
    public String dimensionName;

    @Deprecated
    @Nullable
    public String dimensionDescription;

    /**
     * Creates a duplicate of an existing dimension
     * @param dimension The dimension to copy.
     */
    public OptimizelyDimension(OptimizelyDimension dimension) {
        // Argument order is apiName, id, value, segmentId. The deprecated name and description are
        // not copied.
        this (
                dimension.getDimensionAPIName(),
                dimension.dimensionId,
                dimension.getDimensionValue(),
                dimension.getSegmentId()
        );
    }
    /**
     * Sets the value associated with the given dimension instance.
     *
     * @param dimensionValue The value to set for the dimension.
     */
    public void setDimensionValue(@Nullable String dimensionValue) {
        this.dimensionValue = dimensionValue;
    }

    /**
     * The ApiName of the segment or custom dimension corresponding to the
     * dimension instance.
     *
     * @return The apiName of the dimension.
     */
    @Nullable
    public String getDimensionAPIName() {
        return this.dimensionApiName;
    }

    @Deprecated
    @Nullable
    public String getDimensionDescription() {
        return this.dimensionDescription;
    }

    /**
     * The id of the dimension.
     * @return The id of the dimension.
     */
    @NonNull
    public String getDimensionId() {
        return this.dimensionId;
    }

    @Deprecated
    @NonNull
    public String getDimensionName() {
        return this.dimensionName;
    }

    /**
     * The string value of a dimension.
     *
     * @return The value of the dimension.
     */
    @Nullable
    public String getDimensionValue() {
        return this.dimensionValue;
    }

    /**
     * The segmentId of a dimension.
     *
     * @return The segmentId of the dimension.
     */
    @NonNull
    public String getSegmentId() {
        return this.segmentId;
    }

    /**
     * Returns a string representation of a dimension.
     * @return The description of the dimension.
     */
    @Override
    public String toString() {
        // Null fields are rendered as "null" by String.format.
        final String template =
                "Dimension Id: %s\n" +
                        "Dimension API Name: %s\n" +
                        "Dimension Value: %s\n" +
                        "Segment Id: %s";

        return (
                String.format(
                        template,
                        getDimensionId(),
                        getDimensionAPIName(),
                        getDimensionValue(),
                        getSegmentId()
                )
        );
    }

    public OptimizelyDimension(OptimizelyCustomDimension dimension) {
        // The custom dimension's key becomes the apiName. The value starts as null.
        this(
                dimension.getKey(),
                dimension.getId(),
                null,
                dimension.getSegmentId()
        );
    }

    public OptimizelyDimension(OptimizelySegment segment, OptimizelySegmentsManager segmentsManager) {
        // The id gets a "segment-" prefix, so segment "42" has dimensionId "segment-42" and
        // segmentId "42". The value is read once here and does not follow later changes in the
        // segments manager.
        this(
                segment.getApiName(),
                "segment-" + segment.getSegmentId(),
                segmentsManager.getSegmentValue(segment.getApiName()),
                segment.getSegmentId()
        );
    }

    /**
     * The deprecated name and description fields are never assigned by any constructor.
     */
    public OptimizelyDimension(String dimensionApiName, String dimensionId, String dimensionValue, String segmentId) {
        this.dimensionApiName = dimensionApiName;
        this.dimensionId = dimensionId;
        this.dimensionValue = dimensionValue;
        this.segmentId = segmentId;
    }
}
