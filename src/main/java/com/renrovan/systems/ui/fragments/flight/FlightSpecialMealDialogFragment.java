/*
 * Special meal dialog: the base selection list offers every SpecialMeal value except NOT_REQUESTED
 * and checks the passenger's current meal. A pick or a clear is forwarded to the callbacks from
 * newInstance, and the base class closes the dialog after each.
 */
package com.renrovan.systems.ui.fragments.flight;

import com.garvidor.lmtcore.model.enums.SpecialMeal;
import com.renrovan.systems.ui.fragments.base.BaseSelectionDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick a special meal for a passenger, or clear it.
 */
public class FlightSpecialMealDialogFragment extends BaseSelectionDialogFragment<SpecialMeal> {

    /**
     * Only newInstance sets this, and it is not saved in the arguments, so a recreated instance
     * has none and the base class dismisses it.
     */
    public ISpecialMealCallbacks callbacks;
    public SpecialMeal selectedSpecialMeal;

    public FlightSpecialMealDialogFragment() {
    }

    public static FlightSpecialMealDialogFragment newInstance(ISpecialMealCallbacks callbacks, SpecialMeal selectedSpecialMeal) {
        FlightSpecialMealDialogFragment fragment = new FlightSpecialMealDialogFragment();
        fragment.callbacks = callbacks;
        fragment.selectedSpecialMeal = selectedSpecialMeal;
        return fragment;
    }

    @Override
    public List<SpecialMeal> getChoices() {
        // Every meal but NOT_REQUESTED, which is what clearing stores.
        List<SpecialMeal> meals = new ArrayList<>(Arrays.asList(SpecialMeal.values()));
        // The removal runs on a modifiable copy, because the fixed-size list from Arrays.asList
        // throws UnsupportedOperationException on remove.
        meals.remove(SpecialMeal.NOT_REQUESTED);
        return meals;
    }

    @Override
    public boolean hasCallbacks() {
        return callbacks != null;
    }

    @Override
    public SpecialMeal getSelected() {
        // A null here leaves every row unchecked, since the adapter's equals test against null is
        // false.
        return selectedSpecialMeal;
    }

    @Override
    public void onChosen(SpecialMeal choice) {
        if (callbacks != null) {
            callbacks.onSpecialMealSelected(choice);
        }
    }

    @Override
    public void onCleared() {
        if (callbacks != null) {
            callbacks.onSelectionCleared();
        }
    }

    public interface ISpecialMealCallbacks {
        void onSpecialMealSelected(SpecialMeal specialMeal);

        void onSelectionCleared();
    }
}
