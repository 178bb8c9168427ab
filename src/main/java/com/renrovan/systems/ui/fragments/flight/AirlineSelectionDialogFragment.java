/*
 * Shows a full-width dialog that lists airlines parsed by Gson from the bundled
 * airlines/airlines.json asset, with a check mark on the row whose code matches the preselected
 * code. A tapped row or the clear button is reported through IAirlineSelectionCallbacks before the
 * dialog closes. onViewCreated calls referenceViews and then loadAirlines, and that order matters.
 * Both install a list click listener, and the one from loadAirlines replaces the first, so a row
 * tap reports the airline and does not merely close the dialog.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garvidor.lmtcore.model.flight.FlightAirlineModel;
import com.garvidor.lmtcore.utils.Files;
import com.renrovan.systems.lmtdeal.R;

public class AirlineSelectionDialogFragment extends DialogFragment {

    public static final String TAG = "AirlineSelectionDialogFragment";

    public ListView listView;

    public IAirlineSelectionCallbacks callbacks;

    /**
     * Compared against each row's airline code to decide whether the check mark shows; null leaves
     * every row unmarked.
     */
    public String selectedAirlineCode;

    public AirlineSelectionDialogFragment() {
    }

    /**
     * Callbacks and the selected code are set as plain fields, not fragment arguments. A fragment
     * rebuilt by the system through the empty constructor has both null, so it closes.
     */
    public static AirlineSelectionDialogFragment newInstance(IAirlineSelectionCallbacks callbacks, String selectedAirlineCode) {

        AirlineSelectionDialogFragment fragment = new AirlineSelectionDialogFragment();
        fragment.setCallbacks(callbacks);
        fragment.setSelectedAirlineCode(selectedAirlineCode);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system without its callbacks, there is nothing to show, so it closes.
        if (callbacks == null) {
            dismiss();
            return null;
        }
        // A window feature must be requested before the dialog's content is set, so it happens
        // here while the view is built rather than in onStart.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_generic_list_and_cancel, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, once the dialog window exists, so it overrides the default dialog
        // width: the dialog fills the screen width and its height wraps the list.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // referenceViews has to run first because loadAirlines needs listView assigned and
        // overrides the click listener installed here.
        referenceViews(view);

        loadAirlines();
    }

    public final void referenceViews(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        // Interim listener that only closes the dialog; loadAirlines replaces it with one that
        // reports the tapped airline.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dismiss();
            }
        });

        View cancel = view.findViewById(R.id.cancel);
        // The shared list-and-cancel layout may lack either button, so each is wired only when
        // found.
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        View clear = view.findViewById(R.id.clear);
        if (clear != null) {
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback is checked again because a listener can fire after the fields
                    // were left null.
                    if (callbacks != null) {
                        callbacks.onAirlineCleard();
                    }
                    dismiss();
                }
            });
        }

    }

    public void setCallbacks(IAirlineSelectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public final void setSelectedAirlineCode(String selectedAirlineCode) {
        this.selectedAirlineCode = selectedAirlineCode;
    }

    public final void loadAirlines() {

        // The asset is read and parsed again every time the view is created, on the thread that
        // calls onViewCreated.
        String json = new Files().loadJSONFromAsset(getContext(), "airlines/airlines.json");
        // Kept final so the click listener can index it; list positions map one-to-one to array
        // indexes because the adapter draws from this same array.
        final FlightAirlineModel[] airlines = new Gson().fromJson(json, FlightAirlineModel[].class);
        AirlineAdapter adapter = new AirlineAdapter(getContext(), airlines, selectedAirlineCode);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callbacks != null) {
                    callbacks.onAirlineSelected(airlines[position]);
                }
                dismiss();
            }
        });

    }

    public static class AirlineAdapter extends ArrayAdapter<FlightAirlineModel> {

        public FlightAirlineModel[] airlines;
        public LayoutInflater inflater;
        public String selectedCode;
        public ViewHolder holder;

        public AirlineAdapter(Context context, FlightAirlineModel[] airlines, String selectedCode) {
            // Only the row layout is passed to ArrayAdapter; the rows come from the airlines array
            // through the overridden getCount and getView.
            super(context, R.layout.view_item_airline);
            this.airlines = airlines;
            this.selectedCode = selectedCode;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return airlines.length;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated only when there is no view to recycle; a recycled row gets its
            // holder back from the tag, so findViewById runs once per row view.
            if (view == null) {
                view = inflater.inflate(R.layout.view_item_airline, null);
                holder = new ViewHolder();
                holder.nameView = (AppCompatTextView) view.findViewById(R.id.name);
                holder.codeView = (AppCompatTextView) view.findViewById(R.id.code);
                holder.iconView = (ImageView) view.findViewById(R.id.airlineIcon);
                holder.checkedView = (AppCompatImageView) view.findViewById(R.id.checked);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            FlightAirlineModel airline = airlines[position];

            holder.nameView.setText(airline.getName());
            holder.codeView.setText(airline.getAirlineCode());
            // Glide loads the icon into the reused ImageView; if the load fails, it shows the
            // generic airline drawable.
            Glide.with(getContext())
                    .load(airline.getIconUrl())
                    .error(R.drawable.ic_airline_generic)
                    .into(holder.iconView);

            // The match is an exact, case-sensitive equals. For example, with selectedCode "AB"
            // only rows whose code is "AB" are checked, and every other reused row is set back to
            // GONE so it doesn't keep an old mark.
            if (selectedCode != null && airlines[position].getAirlineCode().equals(selectedCode)) {
                holder.checkedView.setVisibility(View.VISIBLE);
            } else {
                holder.checkedView.setVisibility(View.GONE);
            }

            return view;
        }

        public static class ViewHolder {
            public AppCompatTextView nameView;
            public AppCompatTextView codeView;
            public ImageView iconView;
            public AppCompatImageView checkedView;
        }

    }

    /**
     * onAirlineSelected receives the tapped airline; onAirlineCleard fires only from the clear
     * button.
     */
    public interface IAirlineSelectionCallbacks {

        void onAirlineSelected(FlightAirlineModel airline);

        void onAirlineCleard();

    }

}
