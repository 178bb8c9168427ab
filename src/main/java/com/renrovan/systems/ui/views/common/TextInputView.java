/*
 * Wraps a text field in a TextInputLayout by inflating a layout into this view at construction.
 * The inner field is single-line and the error area is enabled. getText returns the field's text
 * with surrounding whitespace trimmed.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.renrovan.systems.lmtdeal.R;

public class TextInputView extends TextInputLayout {

    public TextInputEditText editText;

    public TextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_text_input, this);
        editText = (TextInputEditText) findViewById(R.id.child);
        editText.setSingleLine(true);
        setErrorEnabled(true);
    }

    public String getText() {
        return editText.getText().toString().trim();
    }

    public TextInputEditText getTextInputEditText() {
        return editText;
    }
}
