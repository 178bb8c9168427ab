/*
 * An age picker for children, offering 0 to 17 in a spinner. Each constructor runs init to inflate
 * the layout, and on tablets to give the container a bordered background, then setupSpinner to
 * bind the labels and select the default. The spinner position doubles as the age: ageLabels and
 * ageValues line up by index, and setAge and getAge rely on that.
 */
package com.renrovan.systems.ui.views.common;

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

public class SpinnerAgeView extends RelativeLayout {

    /* *********************************************************************************************
     * VARIABLES
     ********************************************************************************************* */
    public ArrayAdapter<String> adapter;
    public Spinner ageSpinner;
    public RelativeLayout container;
    /**
     * Display texts, one per age in ageValues at the same index. "<1" stands for age 0. Single
     * digits are padded with two spaces.
     */
    public String[] ageLabels = {"<1", "  1", "  2", "  3", "  4", "  5", "  6", "  7", "  8", "  9", "10", "11", "12", "13", "14", "15", "16", "17"};
    public int ageValues[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};

    /* *********************************************************************************************
     * LOCAL METHODS
     ********************************************************************************************* */
    public final void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_age_spinner, this, true);
        container = (RelativeLayout) root.findViewById(R.id.spinner_container);

        if (LMTApplication.isTablet() && container != null) {
            container.setBackground(Display.getDrawable(getContext(), R.drawable.bg_btn_transparent_w_border));
        }
        ageSpinner = (Spinner) root.findViewById(R.id.spinner_age);
    }

    public final void setupSpinner() {
        adapter = new ArrayAdapter<String>(getContext(), R.layout.view_spinner_item, ageLabels);
        ageSpinner.setAdapter(adapter);
        // Position 12 selects the label "12", so a new picker shows age 12.
        ageSpinner.setSelection(12);
    }

    /* *********************************************************************************************
     * PUBLIC METHODS
     ********************************************************************************************* */
    public void setState(boolean isEnabled) {
        ageSpinner.setEnabled(isEnabled);
        if (isEnabled) {
            setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the picker's space in the layout while it is
            // disabled.
            setVisibility(View.INVISIBLE);
        }
    }

    public void setAge(int age) {
        // The age is used directly as the position. This works because each value in ageValues
        // equals its index, so 0 to 17 are the valid inputs.
        ageSpinner.setSelection(age);
    }

    public int getAge() {
        // Turns the selected position back into an age, for example position 0, shown as "<1",
        // gives 0.
        return ageValues[ageSpinner.getSelectedItemPosition()];
    }

    public Spinner getSpinner() {
        return ageSpinner;
    }

    /* *********************************************************************************************
     * CONSTRUCTORS
     ********************************************************************************************* */
    public SpinnerAgeView(Context context) {
        super(context);
        init();
        setupSpinner();
    }

    public SpinnerAgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setupSpinner();
    }

    public SpinnerAgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setupSpinner();
    }
}
