// Stand-in for the Optimizely SDK's audiences manager: whether this user matches an audience's conditions.
package com.optimizely.Audiences;

import com.optimizely.Optimizely;

import java.util.Map;

public class OptimizelyAudiencesManager {
    public final Optimizely optimizely;
    public final DimensionsEvaluatorFactory factory;

    public OptimizelyAudiencesManager(Optimizely optimizely, DimensionsEvaluatorFactory factory) {
        this.optimizely = optimizely;
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public boolean checkUserForAudience(String audienceId, Map audiences) {
        Object audience = audiences == null ? null : audiences.get(audienceId);
        if (!(audience instanceof Map)) return false;
        Object conditions = ((Map) audience).get("conditions");
        return conditions != null && factory.get(AudienceUtils.findOperator(conditions)).evaluate(conditions);
    }
}
