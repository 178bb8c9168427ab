/*
 * A compound view that inflates an age spinner into itself and offers child ages 2 to 17, shown as
 * two-digit labels. Each constructor runs initViews and then setupSpinner, in that order, because
 * setupSpinner uses the spinner that initViews finds. getAge and setAge convert between a spinner
 * position and an age through two parallel arrays. setState enables or hides the whole view.
 */
package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

public class FlightSpinnerAgeView extends RelativeLayout {


    public RelativeLayout spinnerContainer;
    public Spinner ageSpinner;
    public ArrayAdapter<String> ageAdapter;

    /**
     * Parallel to ageValues: position i has label ageLabels[i] and age i + 2, 16 entries each.
     * setAge relies on that offset.
     */
    public String[] ageLabels = new String[]{"02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17"};

    public int[] ageValues = new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};


    public FlightSpinnerAgeView(Context context) {
        super(context);
        initViews();
        setupSpinner();


    }

    public FlightSpinnerAgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setupSpinner();

    }

    public FlightSpinnerAgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setupSpinner();

    }

    public final void initViews() {
        // Inflating with this as root attaches the layout's children to this view, so the returned
        // view is this layout itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_age_spinner, this);
        spinnerContainer = (RelativeLayout) view.findViewById(R.id.spinner_container);
        // On tablets the container gets a bordered transparent background, provided the layout
        // contains it.
        if (LMTApplication.isTablet()) {
            if (spinnerContainer != null) {
                spinnerContainer.setBackground(new Display().getDrawable(getContext(), R.drawable.bg_btn_transparent_w_border));
            }
        }
        ageSpinner = (Spinner) view.findViewById(R.id.spinner_age);
    }

    public final void setupSpinner() {

        ageAdapter = new ArrayAdapter<>(getContext(), R.layout.view_spinner_item, ageLabels);
        ageSpinner.setAdapter(ageAdapter);
        ageSpinner.setSelection(0);

    }

    /**
     * Maps the selected position back through ageValues; for example, position 3 (label "05")
     * returns 5.
     */
    public int getAge() {
        int index = ageSpinner.getSelectedItemPosition();
        return ageValues[index];

    }

    public Spinner getSpinner() {
        return ageSpinner;
    }


    /**
     * An age outside 2–17 falls back to position 0 (age 2). Otherwise the position is age - 2, so
     * 9 selects position 7, "09".
     */
    public void setAge(int age) {
        if (age > 17 || age < 2) {
            ageSpinner.setSelection(0);
        } else {
            ageSpinner.setSelection(age - 2);
        }
    }

    /**
     * Disabling uses INVISIBLE rather than GONE, so the view keeps its space in the layout.
     */
    public void setState(boolean enabled) {
        ageSpinner.setEnabled(enabled);

        if (enabled) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }

    }
}
