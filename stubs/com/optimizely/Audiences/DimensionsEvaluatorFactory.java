// Stand-in for the Optimizely SDK's evaluator factory: the evaluator for a condition operator (see AudienceUtils);
// an unknown operator never matches.
package com.optimizely.Audiences;

import com.optimizely.Optimizely;

import java.util.Map;

import org.json.JSONObject;

public class DimensionsEvaluatorFactory {
    public final Optimizely optimizely;

    public DimensionsEvaluatorFactory(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    /**
     * Only "or" is handled here; "and" and "not" nodes, which Optimizely audience conditions also
     * use, fall to the never-matching evaluator below.
     */
    public DimensionsEvaluator get(String operator) {
        if (AudienceUtils.OR.equals(operator)) {
            return new OrDimensionsEvaluator(this);
        }
        if (AudienceUtils.ATTRIBUTE.equals(operator)) {
            return optimizely.getOptimizelyAttributesManager(optimizely.getCurrentContext());
        }
        if (AudienceUtils.PLUGIN.equals(operator)) {
            return new DimensionsEvaluator<Map>() {
                @Override
                public boolean evaluate(Map node) {
                    return new ThirdPartyEvaluator(optimizely).evaluate(new JSONObject(node));
                }
            };
        }
        return new DimensionsEvaluator<Object>() {
            @Override
            public boolean evaluate(Object node) {
                return false;
            }
        };
    }
}
