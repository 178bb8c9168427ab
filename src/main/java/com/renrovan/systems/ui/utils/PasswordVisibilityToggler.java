/*
 * Makes the right-hand drawable of a TextInputLayout's EditText act as a show/hide password
 * button. A touch listener checks where a finger lifts. On a hit it switches the input type
 * between visible and hidden password text, swaps the eye icon to match, and reapplies a light
 * sans-serif typeface. Call it only once the EditText has a right compound drawable, because the
 * hit test reads that drawable's bounds.
 */
package com.renrovan.systems.ui.utils;

import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

public class PasswordVisibilityToggler {

    public void setTogglePasswordVisibility(final TextInputLayout textInputLayout) {
        // A missing layout or EditText leaves nothing to attach to, so the call does nothing.
        if(textInputLayout == null || textInputLayout.getEditText() == null) {
            return;
        }

        // This replaces any touch listener already set on the EditText.
        textInputLayout.getEditText().setOnTouchListener(new View.OnTouchListener() {
            // Only an ACTION_UP at or to the right of the field width minus the drawable width
            // counts: for a 300 px field with a 48 px icon, a lift at x of 252 or more toggles.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // index 2 is the right compound drawable
                if(event.getAction() == MotionEvent.ACTION_UP && event.getX() >=
                        (textInputLayout.getEditText().getWidth() - textInputLayout.getEditText()
                                .getCompoundDrawables()[2].getBounds().width())) {

                    // The show branch stores this exact value, so equality
                    // recognises it. Any other type is treated as hidden.
                    if(textInputLayout.getEditText().getInputType() ==
                            (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                        // hide password
                        textInputLayout.getEditText()
                                .setInputType(InputType.TYPE_CLASS_TEXT |
                                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        textInputLayout.getEditText()
                                .setCompoundDrawablesWithIntrinsicBounds(null, null,
                                        new Display().getDrawable(textInputLayout.getContext(),
                                                R.drawable.ic_eye_on), null);
                    } else {
                        // show password
                        textInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        textInputLayout.getEditText()
                                .setCompoundDrawablesWithIntrinsicBounds(null, null,
                                        new Display().getDrawable(textInputLayout.getContext(),
                                                R.drawable.ic_eye_off), null);
                    }
                    // Changing the input type to a password variation can reset the typeface, so
                    // after every toggle the light face is set again on both the field and the
                    // layout.
                    textInputLayout.getEditText().setTypeface(Typeface.create("sans-serif-light",
                            Typeface.NORMAL));
                    textInputLayout.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                    // Returning true consumes the tap on the icon. Touches elsewhere return false
                    // and get the EditText's normal handling.
                    return true;
                }
                return false;
            }
        });
    }

}
