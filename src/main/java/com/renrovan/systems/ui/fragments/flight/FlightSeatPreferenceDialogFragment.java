/*
 * Seat preference dialog: the base selection list offers aisle and window and checks the
 * passenger's current seat type. A pick or a clear goes on to the callbacks given to newInstance,
 * and the base class closes the dialog after each. It also closes at once when hasCallbacks is
 * false.
 */
package com.renrovan.systems.ui.fragments.flight;

import com.garvidor.lmtcore.model.enums.SeatType;
import com.renrovan.systems.ui.fragments.base.BaseSelectionDialogFragment;

import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick a seat preference for a passenger, or clear it.
 */
public class FlightSeatPreferenceDialogFragment extends BaseSelectionDialogFragment<SeatType> {

    /**
     * Only newInstance sets this, and it is not kept in the arguments, so an instance the system
     * recreates has it null and the base class closes it at once.
     */
    public ISeatPreferenceCallbacks callbacks;
    public SeatType selectedSeatType;

    public FlightSeatPreferenceDialogFragment() {
    }

    /**
     * Use this rather than the empty constructor, which leaves both fields null.
     */
    public static FlightSeatPreferenceDialogFragment newInstance(ISeatPreferenceCallbacks callbacks, SeatType selectedSeatType) {
        FlightSeatPreferenceDialogFragment fragment = new FlightSeatPreferenceDialogFragment();
        fragment.callbacks = callbacks;
        fragment.selectedSeatType = selectedSeatType;
        return fragment;
    }

    @Override
    public List<SeatType> getChoices() {
        // NOT_REQUESTED is what clearing stores, so it is not offered as a choice.
        return Arrays.asList(SeatType.AISLE, SeatType.WINDOW);
    }

    @Override
    public boolean hasCallbacks() {
        return callbacks != null;
    }

    @Override
    public SeatType getSelected() {
        return selectedSeatType;
    }

    @Override
    public void onChosen(SeatType choice) {
        if (callbacks != null) {
            callbacks.onSeatPreferenceSelected(choice);
        }
    }

    @Override
    public void onCleared() {
        if (callbacks != null) {
            callbacks.onSelectionCleared();
        }
    }

    public interface ISeatPreferenceCallbacks {
        void onSeatPreferenceSelected(SeatType seatType);

        void onSelectionCleared();
    }
}
