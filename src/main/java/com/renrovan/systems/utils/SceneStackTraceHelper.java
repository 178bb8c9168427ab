/*
 * Holds an integer state, a transition scene and the transition to play as one mutable value
 * object with a getter and setter for each field; it has no logic of its own.
 */
package com.renrovan.systems.utils;

import android.transition.Scene;
import android.transition.Transition;

public class SceneStackTraceHelper
{
    public int newState;
    public Scene backStackScene;
    public Transition backStackTransition;

    /**
     * The constructor's currentScene becomes the back-stack scene; the references are stored as
     * given, with no copy or null check.
     */
    public SceneStackTraceHelper(int newState, Scene currentScene, Transition transition)
    {
        this.newState = newState;
        this.backStackScene = currentScene;
        this.backStackTransition = transition;
    }

    public Scene getBackStackScene()
    {
        return backStackScene;
    }

    public Transition getBackStackTransition()
    {
        return backStackTransition;
    }

    public int getNewState()
    {
        return newState;
    }

    public void setBackStackScene(Scene backStackScene)
    {
        this.backStackScene = backStackScene;
    }

    public void setBackStackTransition(Transition backStackTransition)
    {
        this.backStackTransition = backStackTransition;
    }

    public void setNewState(int newState)
    {
        this.newState = newState;
    }
}
