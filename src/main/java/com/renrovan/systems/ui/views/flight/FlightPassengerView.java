package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

/**
 * Flight passanger view
 * Allow user to increase or decrease number of passengers of some type (Adults, Children, Infants)
 */
public class FlightPassengerView extends RelativeLayout implements View.OnClickListener {

    public AppCompatTextView titleView;

    public AppCompatTextView counterView;

    public AppCompatImageView minusButton;

    public AppCompatImageView plusButton;

    public String title;

    public int minCount;

    public int maxCount;

    public int currentCount;

    public IPassengerViewCallbacks callback;

    /**
     * Constructor
     * @param context - Context
     * @param attrs - AttributeSet
     */
    public FlightPassengerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters: the layout is inflated first, then attrs fill title, then initViews finds
        // the child views and applies title to them.
        initLayout();
        readAttributes(attrs);
        initViews();
    }

    /**
     * Initialize layout
     */
    public final void initLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_flight_passenger, this, true);
        setBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
    }

    /**
     * Initialize views
     */
    public final void initViews(){
        titleView = (AppCompatTextView) findViewById(R.id.title);
        counterView = (AppCompatTextView) findViewById(R.id.counter);
        minusButton = (AppCompatImageView) findViewById(R.id.minus);
        plusButton = (AppCompatImageView) findViewById(R.id.plus);
        if (title != null){
            titleView.setText(title);
        }
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        updateButtonStates();
    }

    /**
     * Updates enabled/disabled state of decrement/increment buttons
     */
    public final void updateButtonStates(){
        // A 0..0 range locks the counter: both buttons are disabled.
        if (minCount == 0 && maxCount == 0){
            minusButton.setEnabled(false);
            plusButton.setEnabled(false);
        }
        else {
            // The minimum uses equality and the maximum uses >=, so a count left above a newly
            // lowered maximum still disables plus.
            if (currentCount == minCount) {
                minusButton.setEnabled(false);
                if (!plusButton.isEnabled()) {
                    plusButton.setEnabled(true);
                }
            } else if (currentCount >= maxCount) {
                plusButton.setEnabled(false);
                if (!minusButton.isEnabled()) {
                    minusButton.setEnabled(true);
                }
            } else {
                if (!minusButton.isEnabled()) {
                    minusButton.setEnabled(true);
                }
                if (!plusButton.isEnabled()) {
                    plusButton.setEnabled(true);
                }
            }
        }
    }

    public int getCurrentCount() {
        return currentCount;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(minusButton)){
            // This bound check is the real guard; the enabled states of the buttons are only
            // visual.
            if (currentCount - 1 >= minCount){
                currentCount = currentCount - 1;
                updateCurrentCount(currentCount);
            }
        }
        else if (view.equals(plusButton)){
            if (currentCount + 1 <= maxCount){
                currentCount = currentCount + 1;
                updateCurrentCount(currentCount);
            }
        }
        // Button states are refreshed and the callback fires after each click on either button.
        updateButtonStates();
        if (callback != null){
            callback.onCountChanged(this, currentCount);
        }
    }

    /**
     * Callback listener
     * @param callback - IPassengerViewCallbacks
     */
    public void setCallback(IPassengerViewCallbacks callback){
        this.callback = callback;
    }

    /**
     * Updates current/displayed value with new value
     * @param count - int
     */
    public void updateCurrentCount(int count){
        // Sets the value directly, with no bound check, no button refresh and no callback.
        currentCount = count;
        counterView.setText(String.valueOf(currentCount));
    }

    /**
     * Allows to update minimum and maximum values
     * @param min - min acceptable value
     * @param max - max acceptable value
     */
    public void updateMinMax(int min, int max){
        // currentCount is not clamped to the new range; only the button states are recalculated.
        minCount = min;
        maxCount = max;
        updateButtonStates();
    }

    /**
     * Read attributes from xml and set values
     * @param attrs - AttributeSet
     */
    public final void readAttributes(AttributeSet attrs){
        if (attrs != null){
            // The TypedArray is recycled in finally because it comes from a shared pool. Index 0
            // is the first attribute declared in the FlightPassengerView styleable.
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FlightPassengerView, 0, 0);
            try {
                title = ta.getString(0);
            }
            finally {
                ta.recycle();
            }
        }
    }

    /**
     * Callback interface
     * Informs listeners when passenger count has changed
     */
    public interface IPassengerViewCallbacks{

        /**
         * Calls when passenger count has been altered
         * @param passengerView - view which fires the call
         * @param passengerCount - new count
         */
        void onCountChanged(FlightPassengerView passengerView, int passengerCount);

    }
}
