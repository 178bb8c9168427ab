/*
 * Forwards each text change of one AppCompatEditText to a listener along with that field, so a
 * single listener can tell several fields apart. Only onTextChanged reports anything; the before
 * and after callbacks do nothing.
 */
package com.renrovan.systems.ui.views.base;

import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class BaseAutoCompleteTextWatcherAdapter implements TextWatcher {

    public final AppCompatEditText editText;
    public final BaseAutoCompleteTextWatcherAdapter.TextWatcherListener listener;

    public BaseAutoCompleteTextWatcherAdapter(AppCompatEditText editText, TextWatcherListener pListener) {
        this.editText = editText;
        this.listener = pListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The listener must be non-null. It receives the whole current text as a String.
        listener.onTextChanged(editText, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface TextWatcherListener {
        void onTextChanged(EditText editText, String text);
    }
}
