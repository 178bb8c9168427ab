package com.renrovan.systems.ui.fragments.flight;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvidor.lmtcore.model.enums.SpecialMeal;
import com.renrovan.systems.lmtdeal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick a special meal for a passenger, or clear it. Results go only through
 * callbacks, and the dialog closes after every action.
 */
public class FlightSpecialMealDialogFragment extends DialogFragment {

    public ISpecialMealCallbacks callbacks;
    /**
     * The current meal, checked in the list; null when none was chosen.
     */
    public SpecialMeal selectedSpecialMeal;

    public ListView listView;

    public FlightSpecialMealDialogFragment() {
    }

    /**
     * Callbacks and the current choice are kept in fields, not in the arguments bundle.
     */
    public static FlightSpecialMealDialogFragment newInstance(ISpecialMealCallbacks callbacks, SpecialMeal selectedSpecialMeal) {
        FlightSpecialMealDialogFragment fragment = new FlightSpecialMealDialogFragment();
        fragment.callbacks = callbacks;
        fragment.selectedSpecialMeal = selectedSpecialMeal;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_generic_list_and_cancel, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.listView);

        View cancel = view.findViewById(R.id.cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        View clear = view.findViewById(R.id.clear);
        if (clear != null) {
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callbacks != null) {
                        callbacks.onSelectionCleared();
                    }
                    dismiss();
                }
            });
        }

        // Every meal but NOT_REQUESTED, which is what clearing stores.
        final List<SpecialMeal> meals = new ArrayList<>(Arrays.asList(SpecialMeal.values()));
        meals.remove(SpecialMeal.NOT_REQUESTED);
        listView.setAdapter(new FlightSeatPreferenceDialogFragment.SelectionAdapter<>(getContext(), meals, selectedSpecialMeal));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callbacks != null) {
                    callbacks.onSpecialMealSelected(meals.get(position));
                }
                dismiss();
            }
        });
    }

    public interface ISpecialMealCallbacks {
        void onSpecialMealSelected(SpecialMeal specialMeal);

        void onSelectionCleared();
    }
}
