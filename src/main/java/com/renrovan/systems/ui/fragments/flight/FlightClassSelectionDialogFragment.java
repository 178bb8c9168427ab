/*
 * Shows a dialog with three cabin classes (economy, business, first) and a check next to the
 * current one, and reports the tapped class. The selected class is written to the saved-state
 * bundle and restored in onCreate, so it survives recreation. The callback does not survive. When
 * it is null, the tap handler looks up the activity's content view and, if that view is a
 * FlightSearchContentView, sets the class on it directly. newInstance sets both the callback and
 * the starting class before the view is built.
 */
package com.renrovan.systems.ui.fragments.flight;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvidor.lmtcore.model.enums.FlightClass;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.flight.FlightSearchContentView;

import java.util.Arrays;
import java.util.List;

public class FlightClassSelectionDialogFragment extends DialogFragment {

    public final static String TAG = "FlightClassSelectionDialogFragment";

    private static final String STATE_SELECTED_CLASS = "selected_class";

    public ListView listView;
    /**
     * Stays Economy unless newInstance or restored state replaces it.
     */
    public FlightClass selectedClass = FlightClass.Economy;

    public IFlightClassSelectionCallbacks callbacks;

    public FlightClassSelectionDialogFragment() {
    }

    public static FlightClassSelectionDialogFragment newInstance(IFlightClassSelectionCallbacks callbacks, FlightClass selectedClass) {

        FlightClassSelectionDialogFragment fragment = new FlightClassSelectionDialogFragment();
        fragment.setCallbacks(callbacks);
        fragment.setSelectedClass(selectedClass);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the value from onSaveInstanceState; when nothing was stored, the field keeps
        // its current value.
        if (savedInstanceState != null && savedInstanceState.getSerializable(STATE_SELECTED_CLASS) != null) {
            selectedClass = (FlightClass) savedInstanceState.getSerializable(STATE_SELECTED_CLASS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_SELECTED_CLASS, selectedClass);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The feature is requested while the view is built, before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_generic_list_and_cancel, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both dimensions wrap the content, so this dialog is only as wide as its labels, unlike
        // the full-width airline dialog.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        referenceViews(view);

        // Positions are fixed at 0 economy, 1 business, 2 first. Each selected flag is computed
        // once here. With Business selected, only index 1 is true, and a tap at position p returns
        // services.get(p).
        final List<FlightServiceClass> services = Arrays.asList(
                new FlightServiceClass(getContext().getString(R.string.str_class_economy), FlightClass.Economy, selectedClass.equals(FlightClass.Economy)),
                new FlightServiceClass(getContext().getString(R.string.str_class_business), FlightClass.Business, selectedClass.equals(FlightClass.Business)),
                new FlightServiceClass(getContext().getString(R.string.str_class_first), FlightClass.FirstClass, selectedClass.equals(FlightClass.FirstClass))
        );

        FlightClassAdapter adapter = new FlightClassAdapter(getContext(), services);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callbacks != null) {
                    // The callback takes precedence; the content view lookup is used only when no
                    // callback is set.
                    callbacks.onFlightClassSelection(services.get(position));
                } else if (getActivity() != null && getActivity().findViewById(R.id.content) instanceof FlightSearchContentView) {
                    // A recreated dialog has lost its callback, so the host's search card is updated directly.
                    ((FlightSearchContentView) getActivity().findViewById(R.id.content)).setFlightClass(services.get(position));
                }
                dismiss();
            }
        });

    }

    public final void referenceViews(View view) {
        listView = (ListView) view.findViewById(R.id.listView);

        View cancel = view.findViewById(R.id.cancel);
        View clear = view.findViewById(R.id.clear);

        // Unlike cancel, clear is not null-checked, so the inflated layout is expected to contain
        // it.
        clear.setVisibility(View.GONE);

        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

    }

    public final void setCallbacks(IFlightClassSelectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public final void setSelectedClass(FlightClass selectedClass) {
        this.selectedClass = selectedClass;
    }

    public interface IFlightClassSelectionCallbacks {

        void onFlightClassSelection(FlightServiceClass serviceClass);

    }

    /**
     * This is a non-static inner class, so each instance holds a reference to the dialog that
     * built it. It pairs the localized label with the enum value and the checked flag.
     */
    public class FlightServiceClass {

        public String displayClass;
        public FlightClass serviceClass;
        public boolean selected = false;

        public FlightServiceClass(String displayClass, FlightClass serviceClass, boolean selected) {
            this.displayClass = displayClass;
            this.serviceClass = serviceClass;
            this.selected = selected;
        }

        public String getDisplayClass() {
            return displayClass;
        }

        public FlightClass getServiceClass() {
            return serviceClass;
        }

        public boolean isSelectedClass() {
            return selected;
        }

    }

    /**
     * Rows are drawn from the services list through the overridden getCount and getView, not from
     * ArrayAdapter's own storage.
     */
    public static class FlightClassAdapter extends ArrayAdapter<FlightServiceClass> {

        public List<FlightServiceClass> services;
        public LayoutInflater inflater;
        public ViewHolder holder;

        public FlightClassAdapter(Context context, List<FlightServiceClass> services) {
            super(context, R.layout.view_item_simple_selection_with_selected);
            this.services = services;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return services.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycling works as in the airline adapter: the holder is created once per inflated
            // row and read back from the tag afterwards.
            if (view == null) {
                view = inflater.inflate(R.layout.view_item_simple_selection_with_selected, null);
                holder = new ViewHolder();
                holder.text = (AppCompatTextView) view.findViewById(R.id.itemText);
                holder.checkIcon = (AppCompatImageView) view.findViewById(R.id.checked);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The label is trimmed before display, so surrounding whitespace in the string
            // resource does not show.
            holder.text.setText(services.get(position).getDisplayClass().trim());

            if (services.get(position).selected) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so text in checked and unchecked rows stays
                // aligned.
                holder.checkIcon.setVisibility(View.INVISIBLE);

            }

            return view;
        }


        public class ViewHolder {

            public AppCompatTextView text;
            public AppCompatImageView checkIcon;


        }

    }

}
