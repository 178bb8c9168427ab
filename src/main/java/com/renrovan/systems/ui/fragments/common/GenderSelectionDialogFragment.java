/*
 * Dialog that lists Male and Female, puts a check on the preselected one, reports the tapped
 * choice through IGenderSelectionCallbacks and then closes. The callbacks and the preselected
 * gender live only in fields set by newInstance, not in the arguments. A copy recreated by the
 * system therefore has no callbacks and dismisses itself in onCreateView. onViewCreated wires the
 * views first, and populateGenders then replaces the item click listener with the one that reports
 * the selection.
 */
package com.renrovan.systems.ui.fragments.common;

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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvidor.lmtcore.model.enums.Gender;
import com.renrovan.systems.lmtdeal.R;

import java.util.Arrays;
import java.util.List;

/**
 * Dialog fragment for holding a list of genders.
 */
public class GenderSelectionDialogFragment extends DialogFragment {

    public static final String TAG = "GenderSelectionDialogFragment";

    /**
     * Held only in memory and not saved with the fragment state, so it is null after the system
     * recreates the dialog.
     */
    public IGenderSelectionCallbacks callbacks;
    public Gender selectedGender;

    public ListView genderList;

    public static GenderSelectionDialogFragment newInstance(IGenderSelectionCallbacks callbacks, Gender selectedGender) {
        GenderSelectionDialogFragment fragment = new GenderSelectionDialogFragment();
        fragment.setCallbacks(callbacks);
        fragment.setSelectedGender(selectedGender);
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
        // requestFeature must come before the window's content is set, so it runs before the
        // layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_generic_list_and_cancel, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This widens the dialog window to the full width, with the height fitting its content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        referenceViews(view);
        // The order matters: populateGenders runs after referenceViews, so its reporting click
        // listener replaces the plain dismissing one.
        populateGenders();
    }

    public final void referenceViews(View rootView) {
        genderList = rootView.findViewById(R.id.listView);

        genderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // populateGenders replaces this listener, so taps normally go through that one
                // instead.
                dismiss();
            }
        });

        View cancel = rootView.findViewById(R.id.cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        View clear = rootView.findViewById(R.id.clear);
        // The clear option is hidden, so its handler below, which reports onSelectionCleared, runs
        // only if the view is made visible again.
        clear.setVisibility(View.GONE);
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
    }

    public void setCallbacks(IGenderSelectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setSelectedGender(Gender selectedGender) {
        this.selectedGender = selectedGender;
    }

    public final void populateGenders() {
        // A fixed two-entry list. The adapter and the click listener share it, so position 0 is
        // Male and position 1 is Female in both.
        final List<Gender> genders = Arrays.asList(Gender.Male, Gender.Female);
        GenderAdapter adapter = new GenderAdapter(getContext(), genders, selectedGender);
        genderList.setAdapter(adapter);
        genderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callbacks != null) {
                    // The callback is checked for null, so a missing listener still lets the
                    // dialog close.
                    callbacks.onGenderSelected(genders.get(position));
                }

                dismiss();
            }
        });
    }

    /**
     * Receives the outcome. onGenderSelected gets the tapped entry, and onSelectionCleared is sent
     * by the clear button.
     */
    public interface IGenderSelectionCallbacks {
        void onGenderSelected(Gender gender);

        void onSelectionCleared();
    }

    /**
     * Rows are built from its own genders list. The superclass gets no items, so getCount and
     * getView are overridden to read that list.
     */
    public static class GenderAdapter extends ArrayAdapter<Gender> {

        public ViewHolder holder;
        public LayoutInflater inflater;
        public List<Gender> genders;
        public Gender selectedGender;

        public GenderAdapter(Context context, List<Gender> genders, Gender selectedGender) {
            // Only the layout id is passed to the superclass, so ArrayAdapter's own item storage
            // stays empty.
            super(context, R.layout.view_item_simple_selection_with_selected);

            this.genders = genders;
            this.selectedGender = selectedGender;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return genders.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: a new row is inflated once and its child views are cached in
            // its tag, and a recycled row reuses that cached holder. The holder field only means
            // something during the current call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_item_simple_selection_with_selected, null);
                holder = new ViewHolder();
                holder.text = convertView.findViewById(R.id.itemText);
                holder.check = convertView.findViewById(R.id.checked);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(genders.get(position).getValue());

            // if we have a selected gender and we match the one we're currently
            // iterating over, then show the check.
            if (selectedGender != null && genders.get(position).getValue().equals(selectedGender.getValue())) {
                holder.check.setVisibility(View.VISIBLE);
            } else {
                // The check is reset on every call because a recycled row may have been checked
                // before. INVISIBLE, unlike GONE, keeps the check's space in the layout.
                holder.check.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        public class ViewHolder {
            public AppCompatTextView text;
            public AppCompatImageView check;
        }
    }
}
