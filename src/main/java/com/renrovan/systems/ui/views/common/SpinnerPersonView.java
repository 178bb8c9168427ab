/*
 * Shows a spinner for choosing how many people of one kind (adult, child, senior or infant) to
 * book, and reports each pick to a listener. Layout attributes set personType and productType, and
 * readAttributes then fills two parallel arrays: labels for display and counts for the number each
 * row stands for. Each constructor runs readAttributes, initViews, bindAdapter and initListener in
 * that order, because the adapter needs both the arrays and the inflated spinner. updateAdapter
 * can later rebuild the arrays to hold 0 up to a given maximum. The first selection event is
 * dropped, and later ones pass the selected count and personType to the callback.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.garvidor.lmtcore.model.enums.ProductType;
import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.lmtdeal.R;

public class SpinnerPersonView extends RelativeLayout {

    public static final int SPINNER_TYPE_ADULT = 0;
    public static final int SPINNER_TYPE_CHILD = 1;
    public static final int SPINNER_TYPE_SENIOR = 2;
    public static final int SPINNER_TYPE_INFANT = 3;

    public Spinner spinner;
    public ArrayAdapter<String> adapter;
    /**
     * Compared against the SPINNER_TYPE_ constants; it is read from attribute index 0 and defaults
     * to adults.
     */
    public int personType = SPINNER_TYPE_ADULT;
    public String[] labels;
    /**
     * Parallel to labels: counts[i] is the number of people that row labels[i] stands for, so
     * getCount and the listener map a spinner position through this array.
     */
    public int[] counts;
    public ProductType productType = ProductType.Hotel;
    public ISpinnerPersonHandler callback;
    /**
     * Starts true, so the first onItemSelected after construction only clears the flag and does
     * not reach the callback; updateAdapter does not set it again.
     */
    public boolean skipNextSelection = true;

    public SpinnerPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initViews();
        bindAdapter();
        initListener();
    }

    public SpinnerPersonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initViews();
        bindAdapter();
        initListener();
    }

    public SpinnerPersonView(Context context) {
        super(context);
        readAttributes(null);
        initViews();
        bindAdapter();
        initListener();
    }

    /**
     * Maps the selected row through counts; for the hotel adult list, row 1 gives 2.
     */
    public int getCount() {
        return counts[spinner.getSelectedItemPosition()];
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public int getValuesCount() {
        return counts.length;
    }

    public void initListener() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the first event is skipped; every later one goes to the callback whenever a
                // callback is set.
                if (skipNextSelection) {
                    skipNextSelection = false;
                } else {
                    if (callback != null)
                        callback.onPersonAmountSelectionChanged(counts[spinner.getSelectedItemPosition()], personType);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setCallback(ISpinnerPersonHandler callback) {
        this.callback = callback;
    }

    public void setState(boolean enabled) {
        spinner.setEnabled(enabled);

        // A disabled spinner is shown at half opacity. The enabled flag is set on the inner
        // spinner only, while the alpha applies to the whole view.
        if(enabled) setAlpha(1f);
        else setAlpha(0.5f);
    }

    /**
     * Replaces the rows with 0 to amountToShow people, labelled with the plural resource plural,
     * then selects adapterPosition, which overrides the default selection set by bindAdapter. For
     * amountToShow 3 this gives four rows and counts {0, 1, 2, 3}.
     */
    public void updateAdapter(int amountToShow, int adapterPosition, int plural) {

        labels = new String[amountToShow + 1];
        counts = new int[amountToShow + 1];
        int count = 0;
        // count is set to i after i is incremented, so it always equals i and each label's
        // quantity matches its own number.
        for (int i = 0; i < labels.length; i++, count = i) {
            labels[i] = i + " " + getContext().getResources().getQuantityString(plural, count);
        }

        for (int i = 0; i < counts.length; i++)
            counts[i] = i;

        bindAdapter();

        spinner.setSelection(adapterPosition);
    }

    /**
     * Must run after labels is filled and spinner is found. Adult spinners start on row 1 and all
     * others on row 0. For hotels, row 1 means 2 adults, while for flights it means 1, because the
     * two counts arrays start at different numbers.
     */
    public final void bindAdapter() {
        adapter = new ArrayAdapter<>(getContext(), R.layout.view_spinner_item, labels);
        spinner.setAdapter(adapter);
        if (personType == SPINNER_TYPE_ADULT)
            spinner.setSelection(1);
        else
            spinner.setSelection(0);
    }

    public final void initViews() {
        // Inflating with this as the root attaches the layout to this view, so the spinner lookup
        // below searches inside it.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_person_spinner, this);
        RelativeLayout container = (RelativeLayout) convertView.findViewById(R.id.tablet_spinner_container);
        spinner = (Spinner) convertView.findViewById(R.id.tablet_spinner);
        ImageView arrow = (ImageView) convertView.findViewById(R.id.tablet_spinner_arrow);
    }

    public final void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Indexes 0 and 1 below are the first two attributes of the SpinnerPersonView
            // styleable, read as personType and as a ProductType constant name.
            final TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SpinnerPersonView, 0, 0);
            try {
                this.personType = typedArray.getInteger(0, SPINNER_TYPE_ADULT);
                String extractedText =
                        typedArray.getString(1) != null
                                ? typedArray.getString(1)
                                : "";

                // The text must match a ProductType constant name exactly, or Enum.valueOf throws
                // IllegalArgumentException; empty or missing text keeps Hotel.
                if (!extractedText.isEmpty())
                    productType = Enum.valueOf(ProductType.class, extractedText);
            } finally {
                // Recycled in finally, so the TypedArray is released even if valueOf throws.
                typedArray.recycle();
            }
        }

        // Hotels list 1 to 4 adults or 0 to 3 children; flights list 0 to 6 people of any of the
        // four kinds.
        if (productType.equals(ProductType.Hotel)) {
            if (personType == SPINNER_TYPE_ADULT) {
                labels = new String[4];

                for (int i = 0; i < labels.length; i++) {
                    labels[i] = i + 1 + " " + getContext().getResources().getQuantityString(R.plurals.plural_adults, i + 1);
                    Logger.d("Adults spinner: ", labels[i]);
                }
                counts = new int[]{1, 2, 3, 4};
            } else if (personType == SPINNER_TYPE_CHILD) {
                labels = new String[4];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = i + " " + getContext().getResources().getQuantityString(R.plurals.plural_children, i);
                    Logger.d("Children spinner: ", labels[i]);
                }
                counts = new int[]{0, 1, 2, 3};
            }
        } else if (productType.equals(ProductType.Flight)) {
            labels = new String[7];
            counts = new int[]{0, 1, 2, 3, 4, 5, 6};

            int plural;

            switch (personType) {
                case SPINNER_TYPE_ADULT:
                    plural = R.plurals.plural_adults;
                    break;
                case SPINNER_TYPE_CHILD:
                    plural = R.plurals.plural_children;
                    break;
                case SPINNER_TYPE_SENIOR:
                    plural = R.plurals.plural_seniors;
                    break;
                case SPINNER_TYPE_INFANT:
                    plural = R.plurals.plural_infants;
                    break;
                default:
                    // For flights, any personType outside the four constants makes construction
                    // fail.
                    throw new IllegalArgumentException();
            }

            for (int i = 0; i < labels.length; i++) {
                labels[i] = i + " " + getContext().getResources().getQuantityString(plural, i);
            }
        }
    }

    public interface ISpinnerPersonHandler {
        void onPersonAmountSelectionChanged(int amount, int personType);
    }
}
