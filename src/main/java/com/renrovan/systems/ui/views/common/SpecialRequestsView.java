/*
 * A card with a title and a free-text field for special requests. init, called by every
 * constructor, inflates the layout into the card and finds both views. The text is read on demand
 * through getSpecialRequestText.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.renrovan.systems.lmtdeal.R;

public class SpecialRequestsView extends CardView {

    /* *********************************************************************************************
     * VARIABLES
     *********************************************************************************************/
    public AppCompatEditText textInput;
    public AppCompatTextView titleText;

    /* *********************************************************************************************
     * PUBLIC METHODS
     *********************************************************************************************/
    public String getSpecialRequestText() {
        EditText textInput = this.textInput;
        // Returns an empty string rather than null when the text field was not found in the
        // layout.
        return textInput != null ? textInput.getText().toString() : "";
    }

    public void setTitleText(String title) {
        // A null title leaves the title from the layout in place.
        if (title != null) {
            titleText.setText(title);
        }
    }

    /* *********************************************************************************************
     * LOCAL METHODS
     *********************************************************************************************/
    public final void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_item_special_requests, this, true);
        titleText = (AppCompatTextView) root.findViewById(R.id.special_requests_title);
        textInput = (AppCompatEditText) root.findViewById(R.id.special_requests_text);
    }

    /* ********************************************************************************************
     * CONSTRUCTORS
     *********************************************************************************************/
    public SpecialRequestsView(Context context) {
        super(context);
        init();
    }

    public SpecialRequestsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpecialRequestsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
