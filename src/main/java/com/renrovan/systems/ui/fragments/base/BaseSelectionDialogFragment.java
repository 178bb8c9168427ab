package com.renrovan.systems.ui.fragments.base;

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

import com.renrovan.systems.lmtdeal.R;

import java.util.List;

/**
 * A list of choices with the current one checked, a clear and a cancel button. Results go only
 * through the subclass's callbacks, and the dialog closes after every action.
 */
public abstract class BaseSelectionDialogFragment<E> extends DialogFragment {

    public ListView listView;

    /**
     * The choices offered, in list order.
     */
    public abstract List<E> getChoices();

    /**
     * The current choice, checked in the list; null when none was chosen.
     */
    public abstract E getSelected();

    public abstract void onChosen(E choice);

    public abstract void onCleared();

    /**
     * False in a dialog the system recreated without the callbacks that newInstance gave it.
     */
    public abstract boolean hasCallbacks();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system without its callbacks, there is nothing to show, so it closes.
        if (!hasCallbacks()) {
            dismiss();
            return null;
        }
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
                    onCleared();
                    dismiss();
                }
            });
        }

        final List<E> choices = getChoices();
        listView.setAdapter(new SelectionAdapter<>(getContext(), choices, getSelected()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onChosen(choices.get(position));
                dismiss();
            }
        });
    }

    /**
     * Rows show each choice's display text, with a check on the selected one.
     */
    public static class SelectionAdapter<E> extends ArrayAdapter<E> {

        public List<E> items;
        public E selected;
        public LayoutInflater inflater;

        public SelectionAdapter(Context context, List<E> items, E selected) {
            super(context, R.layout.view_item_simple_selection_with_selected, items);
            this.items = items;
            this.selected = selected;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_item_simple_selection_with_selected, parent, false);
            }
            AppCompatTextView text = convertView.findViewById(R.id.itemText);
            AppCompatImageView check = convertView.findViewById(R.id.checked);
            text.setText(items.get(position).toString());
            // INVISIBLE keeps the check's space, so the text lines up across rows.
            check.setVisibility(items.get(position).equals(selected) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
