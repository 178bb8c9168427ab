/*
 * EditText that shows a clear icon as its right compound drawable while it is focused and not
 * empty, and empties the text when a touch lifts inside that icon's area. It registers itself as
 * the base touch listener, focus listener and text watcher. It overrides setOnTouchListener and
 * setOnFocusChangeListener so that callers' listeners are stored and called from its own handlers
 * instead of replacing them. Whether the icon is visible is decided by whether the right drawable
 * slot is null. The clearingText flag links onTouch to the following onTextChanged, so the icon is
 * hidden after a clear.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.base.BaseAutoCompleteTextWatcherAdapter;
import com.renrovan.systems.utils.Display;

/**
 * Implements an EditText view that supports touch events on its compound clear drawable.
 */
public class ClearableEditTextView extends AppCompatEditText implements View.OnTouchListener,
        View.OnFocusChangeListener, BaseAutoCompleteTextWatcherAdapter.TextWatcherListener {

    // Custom icon attributes
    public int clearIconResId = R.drawable.ic_close;
    /**
     * -1 means no tint; applyAttributes reads the tint from index 0 of the ItemColor attributes.
     */
    public int tintResId = -1;
    /**
     * Resolved once in applyAttributes and kept while hidden, so setClearIconVisible can put the
     * same drawable back.
     */
    public Drawable clearIcon;

    // State attributes
    public boolean focusChangesIgnored = false;
    /**
     * Set by onTouch just before setText(""), and reset by the onTextChanged call that follows.
     */
    public boolean clearingText = false;

    // Touch/focus listeners (onTouch/onFocusChange will be consumed and can't be assigned)
    public OnTouchListener userTouchListener;
    /**
     * Caller listeners, forwarded after this view's own handling.
     */
    public OnFocusChangeListener userFocusListener;

    // Custom listener
    public Listener listener;

    /* ---------------------------------------------------------------------------------------------------------------*
     * Constructor
     * ---------------------------------------------------------------------------------------------------------------*/
    public ClearableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are applied first, so clearIcon is resolved before the listeners that show it
        // are attached.
        applyAttributes(attrs);
        initListeners();
    }

    public ClearableEditTextView(Context context, AttributeSet attrs, int tintResId) {
        // This constructor runs neither applyAttributes nor initListeners, so clearIcon stays null
        // and no listeners are attached; it only stores tintResId.
        super(context, attrs);
        this.tintResId = tintResId;
    }


    /* ---------------------------------------------------------------------------------------------------------------*
     * Public Methods
     * ---------------------------------------------------------------------------------------------------------------*/
    public void forceHideClearIcon() {
        // Removes the right drawable at once, whatever the focus or text, and keeps the other
        // three slots.
        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                null,
                getCompoundDrawables()[3]);
    }

    public void ignoreFocusChanges(boolean ignoreFocusChanges) {
        this.focusChangesIgnored = ignoreFocusChanges;
    }

    public void initListeners() {
        // Calls super because the overridden setters only store a user listener. Using them here
        // would save this view as its own user listener, so onTouch would call itself, and the
        // base listeners would never be registered.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        // The adapter forwards text changes to onTextChanged.
        addTextChangedListener(new BaseAutoCompleteTextWatcherAdapter(this, this));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Only stored; onFocusChange calls it after updating the icon.
        this.userFocusListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.userTouchListener = listener;
    }


    /* ---------------------------------------------------------------------------------------------------------------*
     * Helper Methods
     * ---------------------------------------------------------------------------------------------------------------*/
    public final void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ItemColor, 0, 0);
            try {
                // Reads the resource id at index 0, falling back to -1 (no tint) when the
                // attribute is absent.
                tintResId = a.getResourceId(0, -1);
            } finally {
                // The TypedArray is recycled even if reading throws.
                a.recycle();
            }
        }

        // Look for an existing compound drawable first (e.g. placed via xml)
        clearIcon = getCompoundDrawables()[2];

        // A right drawable set in XML is kept as it is. Otherwise the default icon is loaded plain
        // when there is no tint, or tinted when there is one.
        if (clearIcon == null && tintResId == -1) {
            clearIcon = Display.getDrawable(getContext(), clearIconResId);
        } else if (clearIcon == null) {
            clearIcon = Display.getColoredDrawable(getContext(), clearIconResId, tintResId);
        }

        // setCompoundDrawables uses the drawable's own bounds, so without setting them the icon
        // would draw at zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Starts hidden; even a drawable placed in XML is removed here and only comes back when
        // the icon is shown.
        setClearIconVisible(false);
    }

    public static boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }


    /* ---------------------------------------------------------------------------------------------------------------*
     * Override Interface Methods
     * ---------------------------------------------------------------------------------------------------------------*/
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The icon shows only while the view is focused, focus changes are not ignored, and the
        // text is not empty.
        if (hasFocus && !focusChangesIgnored) {
            setClearIconVisible(isNotEmpty(this.getText()));
        } else {
            setClearIconVisible(false);
        }

        // If developer set callback, call it
        if (userFocusListener != null) {
            userFocusListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void onTextChanged(EditText editText, String text) {
        // setText("") in onTouch leads straight here, so the icon is hidden and the flag reset.
        // Other edits update the icon only while focused.
        if (clearingText) {
            forceHideClearIcon();
            clearingText = false;
        } else if (isFocused() && !focusChangesIgnored) {
            setClearIconVisible(isNotEmpty(text));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Check for clear icon touch event
        if (getCompoundDrawables()[2] != null) {
            // Only the x position is checked, so any height in that strip counts. Example: width
            // 400, right padding 24 and icon width 48 mean a touch at x > 328 hits the icon.
            boolean tappedX = event.getX() > (getWidth()
                    - getPaddingRight() - clearIcon.getIntrinsicWidth());

            if(tappedX) {
                // Clear the text once the touch is released
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The flag is set before setText because the text watcher fires during that
                    // call.
                    clearingText = true;
                    setText("");

                    // Call listener
                    if (listener != null) {
                        listener.onClearedText();
                    }
                }
                return true;
            }
        }

        // Call the user onTouch listener if set
        if (userTouchListener != null) {
            return userTouchListener.onTouch(v, event);
        }
        // Returning false lets EditText handle the touch normally.
        return false;
    }

    public void setClearIconVisible(boolean visible) {
        // The drawables are reset only when visibility actually changes.
        boolean wasVisible = (getCompoundDrawables()[2] != null);
        if (visible != wasVisible) {
            Drawable x = visible ? clearIcon : null;
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
        }
    }


    /* ---------------------------------------------------------------------------------------------------------------*
     * Interfaces
     * ---------------------------------------------------------------------------------------------------------------*/
    public interface Listener {

        /**
         * The clear icon has been tapped and the text view's raw text has
         * been set to an empty string.
         */
        public void onClearedText();
    }
}
