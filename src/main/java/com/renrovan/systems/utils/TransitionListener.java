package com.renrovan.systems.utils;

import android.transition.Transition;

/**
 * A Transition.TransitionListener that does nothing on every event, so a listener overrides only
 * the events it cares about.
 */
public class TransitionListener implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
