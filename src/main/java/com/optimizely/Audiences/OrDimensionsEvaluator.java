package com.optimizely.Audiences;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * This implementation of the <code>DimensionsEvaluator</code> interface evaluates all operand nodes and returns true if
 * any of them are true.
 *
 */
public class OrDimensionsEvaluator implements DimensionsEvaluator<List> {
    public DimensionsEvaluatorFactory factory;

    /**
     * Constructor for <code>OrDimensionsEvaluator</code>.
     *
     * @param factory A <code>DimensionsEvaluatorFactory</code> instance
     */
    public OrDimensionsEvaluator(@NonNull DimensionsEvaluatorFactory factory) {
        this.factory = factory;
    }

    /**
     * Evaluates all operand nodes and returns true if any of them are true.
     * @param node The node to be evaluated; its first element is skipped
     * @return Whether any of the nodes passed the evaluation
     */
    @Override
    public boolean evaluate(@NonNull List node) {
        // Element 0 is skipped. The loop stops at the first true operand. A list with no operands
        // after element 0 yields false.
        for (int i = 1; i < node.size(); ++i) {
            Object callee = node.get(i);
            // Each operand picks its evaluator from its own operator, so nested conditions are
            // evaluated recursively.
            String operatorString = AudienceUtils.findOperator(callee);
            DimensionsEvaluator evaluator = factory.get(operatorString);
            if (evaluator.evaluate(callee)) {
                return true;
            }
        }
        return false;
    }
}
