/*
 * Adds step snapping and a minimum gap between thumbs to the generic range seek bar. The
 * constructor turns the step and the minimum distance into normalized values. Touch tracking
 * converts the pointer position to a normalized value, snaps it to a step and passes it to the
 * setters, which reject any move that would bring the thumbs closer than the minimum distance.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.view.MotionEvent;

import com.renrovan.systems.ui.views.base.BaseRangeSeekBarView;

public class RangeSeekBarView<T extends Number> extends BaseRangeSeekBarView<T> {

    public double stepNormalized;

    public double minDistanceNormalized;

    public RangeSeekBarView(T minValue, T maxValue, T stepValue, T minDistanceValue, Context context) throws IllegalArgumentException {

        super(minValue, maxValue, context);
        // Normalizing minValue plus the step expresses the step on the same normalized scale the
        // thumbs use.
        stepNormalized = valueToNormalized((T) numberType.toNumber(minValue.doubleValue() + stepValue.doubleValue()));
        minDistanceNormalized = valueToNormalized((T) numberType.toNumber(minValue.doubleValue() + minDistanceValue.doubleValue()));
    }

    /**
     * Picks the nearer of the two surrounding step multiples, with ties going up. For example,
     * with step 0.25 and value 0.6, lower is 0.5 and higher is 0.75; 0.1 < 0.15 returns 0.5. The
     * higher step is capped at 1, so a final partial step can snap to the end.
     */
    public final double snapToStep(double value) {

        int numOfSteps = (int) Math.floor(value / stepNormalized);
        double lowerStep = stepNormalized * numOfSteps;
        double higherStep = Math.min(stepNormalized * (numOfSteps + 1), 1);
        if (value - lowerStep < higherStep - value)
            return lowerStep;
        else
            return higherStep;
    }

    @Override
    public void setNormalizedMinValue(double value) {

        // Clamped to 0..1 and never past the max. The move is dropped unless the gap stays
        // at least minDistance.
        double newValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        if (normalizedMaxValue - newValue >= minDistanceNormalized) {
            normalizedMinValue = newValue;
            invalidate();
        }
    }

    @Override
    public void setNormalizedMaxValue(double value) {

        // Mirrors the min setter: clamped to 0..1, never below the min thumb, and ignored when the
        // gap would drop below minDistanceNormalized.
        double newValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        if (newValue - normalizedMinValue >= minDistanceNormalized) {
            normalizedMaxValue = newValue;
            invalidate();
        }
    }

    @Override
    public void trackTouchEvent(MotionEvent event) {

        final int pointerIndex = event.findPointerIndex(mActivePointerId);
        final float x = event.getX(pointerIndex);
        if (Thumb.MIN.equals(pressedThumb))
            setNormalizedMinValue(snapToStep(screenToNormalized(x)));
        else if (Thumb.MAX.equals(pressedThumb))
            setNormalizedMaxValue(snapToStep(screenToNormalized(x)));
    }
}
