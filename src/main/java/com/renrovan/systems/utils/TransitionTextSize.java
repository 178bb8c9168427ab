/*
 * Records a TextView's pixel text size under one key when each scene is captured, and compares the
 * two sizes in createAnimator. When they differ, it puts the end view at the start size and
 * returns an ObjectAnimator that drives the TEXT_SIZE property to the end size. A view that is not
 * a TextView records nothing, so it gets no animator.
 */
package com.renrovan.systems.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.Property;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Animates the text size of each TextView that changes size between two scenes. Sizes are kept
 * in pixels.
 */
public class TransitionTextSize extends Transition {

    /**
     * The key carries the class name so it cannot clash with keys that other transitions put into
     * the same values map.
     */
    public static final String PROPNAME_TEXT_SIZE = "TransitionTextSize:textSize";

    /**
     * Returned by getTransitionProperties, so the framework compares only this key when it decides
     * whether a view changed.
     */
    public static final String[] TRANSITION_PROPERTIES = {PROPNAME_TEXT_SIZE};

    public static final Property<TextView, Float> TEXT_SIZE = new Property<TextView, Float>(Float.class, "textSize") {
        @Override
        public Float get(TextView textView) {
            return textView.getTextSize();
        }

        @Override
        public void set(TextView textView, Float size) {
            // Pixels are required here because getTextSize reports pixels. A plain setTextSize
            // call would read the value as sp and scale it by the font settings a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    };

    @Override
    public String[] getTransitionProperties() {
        return TRANSITION_PROPERTIES;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    public void captureValues(TransitionValues transitionValues) {
        if (transitionValues.view instanceof TextView) {
            transitionValues.values.put(PROPNAME_TEXT_SIZE, ((TextView) transitionValues.view).getTextSize());
        }
    }

    /**
     * The end view starts at the start size and grows or shrinks to its own size.
     */
    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null || endValues == null
                || startValues.values.get(PROPNAME_TEXT_SIZE) == null || endValues.values.get(PROPNAME_TEXT_SIZE) == null) {
            return null;
        }
        float startSize = (Float) startValues.values.get(PROPNAME_TEXT_SIZE);
        float endSize = (Float) endValues.values.get(PROPNAME_TEXT_SIZE);
        // Equal sizes give no animator, so the view keeps the size it was laid out with.
        if (startSize == endSize) {
            return null;
        }
        TextView view = (TextView) endValues.view;
        // The view is set to the start size before the animator is returned. Otherwise it would
        // show its end size until the first frame ran.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, startSize);
        return ObjectAnimator.ofFloat(view, TEXT_SIZE, startSize, endSize);
    }
}
