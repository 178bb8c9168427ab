/*
 * Single-line edit text with a search icon on the left and a clear icon on the right that appears
 * only while the field is focused and holds text. It registers itself as its own touch and focus
 * listener, and the overridden setters only store outside listeners, which are then called from
 * its own handlers instead of replacing them. A tap on the clear icon empties the text and
 * notifies the Listener.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.base.BaseAutoCompleteTextWatcherAdapter;
import com.renrovan.systems.utils.Display;

public class HotelFilterClearableEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, BaseAutoCompleteTextWatcherAdapter.TextWatcherListener {

    public Drawable mSearch;
    public Drawable xD;
    public Listener mListener;
    public int mDrawableRes = R.drawable.ic_filter_close;
    /**
     * When true, neither focus nor text changes show the clear icon.
     */
    public boolean mIgnoreFocusChanges = false;
    public OnFocusChangeListener focusChangeListener;
    public OnTouchListener touchListener;

    public HotelFilterClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty( CharSequence str ) {
        return ! isEmpty( str );
    }

    public void ignoreFocusChanges(boolean value){
        mIgnoreFocusChanges = value;
    }

    public void init() {
        setLines(1);
        setSingleLine();

        // Index 0 is the left and 2 the right compound drawable; drawables set in the layout take
        // precedence over the defaults loaded below.
        xD = getCompoundDrawables()[2];
        mSearch = getCompoundDrawables()[0];
        if (xD == null) {
            Display display = new Display();
            xD = display.getDrawable(getContext(), mDrawableRes);
        }
        if (mSearch == null) {
            Display display = new Display();
            mSearch = display.getDrawable(getContext(), R.drawable.ic_filter_search);
        }
        setCompoundDrawablePadding(8);
        // setCompoundDrawables draws with the drawables' existing bounds, so both are sized to
        // their intrinsic dimensions here.
        xD.setBounds(0, 0, xD.getIntrinsicWidth(), xD.getIntrinsicHeight());
        mSearch.setBounds(0, 0, mSearch.getIntrinsicWidth(), mSearch.getIntrinsicHeight());
        setClearIconVisible(false);
        // super is called because this class's own setters only store the listener for later
        // delegation.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        this.addTextChangedListener(new BaseAutoCompleteTextWatcherAdapter(this, this));
    }

    @Override
    public void onFocusChange( View view, boolean hasFocus ) {
        if( hasFocus && !mIgnoreFocusChanges ) {
            setClearIconVisible(isNotEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }
        if (focusChangeListener != null) focusChangeListener.onFocusChange(view, hasFocus);
    }

    @Override
    public void onTextChanged( EditText view, String text ) {
        if( isFocused() && !mIgnoreFocusChanges ){
            setClearIconVisible(isNotEmpty(text));
        }
    }

    @Override
    public boolean onTouch( View v, MotionEvent event ) {
        final float x = event.getX();
        // While the icon shows, touches whose x lies within the icon's width of the right padding
        // edge are consumed: width 600, right padding 16 and a 48 px icon give x above 536. Only
        // ACTION_UP clears the text, and these touches never reach touchListener.
        if (getCompoundDrawables()[2] != null
                && x > (getWidth() - getPaddingRight() - xD.getIntrinsicWidth())) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
                if (mListener != null) {
                    mListener.onClearedText();
                }
            }
            return true;
        }
        if (touchListener != null) {
            return touchListener.onTouch(v, event);
        } else {
            return false;
        }
    }

    public void setClearIconVisible(boolean show) {
        // A null right drawable marks the icon as hidden. Both branches reapply mSearch on the
        // left, whatever the left slot held before.
        boolean wasVisible = (getCompoundDrawables()[2] != null);
        if (show != wasVisible) {
            Drawable x = (show ? xD : null);
            setCompoundDrawables(mSearch,
                    getCompoundDrawables()[1],
                    x,
                    getCompoundDrawables()[3]);
        } else {
            setCompoundDrawables(mSearch,
                    getCompoundDrawables()[1],
                    getCompoundDrawables()[2],
                    getCompoundDrawables()[3]);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onClearedText();
    }

    @Override
    public void setOnTouchListener( OnTouchListener listener ) {
        touchListener = listener;
    }

    @Override
    public void setOnFocusChangeListener( OnFocusChangeListener listener ) {
        focusChangeListener = listener;
    }

}
