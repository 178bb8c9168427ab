/*
 * Shows and hides the soft keyboard through InputMethodManager. Most methods use the application
 * context, so callers only pass a view or a window token. Null arguments make the methods return
 * without doing anything.
 */
package com.renrovan.systems.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.renrovan.systems.LMTApplication;

public class Keyboard
{
    public void forceHideKeyboard ()
    {
        InputMethodManager imm = (InputMethodManager) LMTApplication.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Toggles only while an editor is accepting input, because toggling with no keyboard up
        // could show it instead.
        if ( imm.isAcceptingText() ) {
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    public void forceShowKeyboard (Context context)
    {
        if (context == null)
            return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so calling this while the keyboard is already
        // up can hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void hideKeyboard (EditText editText)
    {
        if ( editText == null )
            return;

        InputMethodManager imm = (InputMethodManager) LMTApplication.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void hideKeyboard (IBinder windowToken)
    {
        if ( windowToken == null )
            return;

        InputMethodManager imm = (InputMethodManager) LMTApplication.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public void showKeyboard (EditText editText)
    {
        if ( editText == null )
            return;

        // The view is focused before showSoftInput, which only shows the keyboard for the focused
        // view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) LMTApplication.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(editText, 0);
        editText.requestFocus();
    }
}
