// Stand-in for the Optimizely SDK's attribute: a dimension (segment or custom dimension) as the attributes manager
// reads and sets it, by attribute id and api name.
package com.optimizely.Audiences;

import com.optimizely.Core.OptimizelySegmentsManager;
import com.optimizely.JSON.OptimizelyCustomDimension;
import com.optimizely.JSON.OptimizelySegment;

public class OptimizelyAttribute extends OptimizelyDimension {
    public OptimizelyAttribute(OptimizelyAttribute attribute) {
        super(attribute);
    }

    public OptimizelyAttribute(OptimizelySegment segment, OptimizelySegmentsManager segmentsManager) {
        super(segment, segmentsManager);
    }

    public OptimizelyAttribute(OptimizelyCustomDimension dimension) {
        super(dimension);
    }

    public String getAttributeId() {
        return getDimensionId();
    }

    public String getAttributeApiName() {
        return getDimensionAPIName();
    }

    public String getAttributeValue() {
        return getDimensionValue();
    }

    public void setAttributeValue(String value) {
        setDimensionValue(value);
    }
}
