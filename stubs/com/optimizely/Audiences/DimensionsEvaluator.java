// Stand-in for the Optimizely SDK's audience-condition evaluator.
package com.optimizely.Audiences;

public interface DimensionsEvaluator<T> {
    boolean evaluate(T node);
}
