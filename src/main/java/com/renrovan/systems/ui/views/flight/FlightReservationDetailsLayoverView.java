package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.flight.FlightLayoverModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

/**
 * View which displays layover info (layover airport and layover duration)
 */
public class FlightReservationDetailsLayoverView extends RelativeLayout {

    public AppCompatTextView titleView;

    public AppCompatTextView durationView;

    public FlightLayoverModel layover;

    /**
     * Constructor
     * @param context - Context
     */
    public FlightReservationDetailsLayoverView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Constructor
     * @param context - Context
     * @param attrs - AttributeSet
     */
    public FlightReservationDetailsLayoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Constructor
     * @param context - Context
     * @param attrs - AttributeSet
     * @param defStyleAttr - int
     */
    public FlightReservationDetailsLayoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Initialize needed variables and views
     */
    public final void initViews(){
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_flight_layover, this);
        titleView = (AppCompatTextView) rootView.findViewById(R.id.layoverTitle);
        durationView = (AppCompatTextView) rootView.findViewById(R.id.layoverDuration);
    }

    /**
     * Update views with their respective data
     */
    public final void updateViews(){
        // With no layover set, the views keep their current text.
        if (layover != null){
            // The title uses the city of the layover airport, joined to the label by
            // Objects.space().
            titleView.setText(getContext().getString(R.string.str_layover_in) + Objects.space() + layover.getLayoverAirport().getCity());
            // The layover length is given in minutes and formatted by Display.
            durationView.setText(Display.getDurationFormattedString(layover.getDurationInMinutes()));
        }
    }

    /**
     * Sets data to variable that holds it, and calls updateViews(), which will update UI
     * @param layover - FlightLayoverModel
     */
    public void setData(FlightLayoverModel layover){
        // Passing null stores null and leaves the text from the previous layover on screen.
        this.layover = layover;
        updateViews();
    }
}
