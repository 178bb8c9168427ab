/*
 * Shows two range sliders for one flight segment, one for departure times and one for arrival
 * times, and keeps a FlightFilterFlightTimesModel in step with them. The sector constructor takes
 * that model from the flights filter in FlightsDataHolder, or a new one when the filter returns
 * null, and tags it with the sector. It then inflates the layout, builds both sliders and copies
 * the model's ranges onto them. While a thumb moves only the time labels change; when a drag ends,
 * the range is written into the model and the whole model goes to the IFlightTimesSlider listener.
 */
package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.flight.FlightFilterFlightTimesModel;
import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.flight.FlightsDataHolder;
import com.renrovan.systems.ui.views.base.BaseRangeSeekBarView;
import com.renrovan.systems.ui.views.common.RangeSeekBarView;

public class FlightDepartureArrivalSliderView extends RelativeLayout {

    public AppCompatTextView sectorTitle, departureTitle, arrivalTitle;
    public LinearLayout departureSliderContainer, arrivalSliderContainer;

    public AppCompatTextView departureTimeFrom, departureTimeTo;

    public AppCompatTextView arrivalTimeFrom, arrivalTimeTo;

    public RangeSeekBarView departureSeekBar;
    public RangeSeekBarView arrivalSeekBar;

    /**
     * Holds the ranges the sliders edit, and the other constructors keep this default instance.
     * The listeners read this field at the moment they fire, so after setDepartureArrivalTimes
     * later drags write into the new model. The labels and bars are not refreshed until bindRanges
     * runs again.
     */
    public FlightFilterFlightTimesModel departureArrivalTimes = new FlightFilterFlightTimesModel();
    /**
     * Optional listener. Each drag end checks it for null, so a view built without one still
     * updates its own model.
     */
    public IFlightTimesSlider timesSlider;

    public FlightDepartureArrivalSliderView(Context context, int flightSector, IFlightTimesSlider slider) {
        super(context);
        timesSlider = slider;
        // Calls getTimesForSegment twice. A null result falls back to a new empty model, which
        // this code does not hand back to the filter, so drag results then reach others only
        // through the listener or getDepartureArrivalTimes.
        departureArrivalTimes = FlightsDataHolder.getInstance().getFlightsFilter().getTimesForSegment(flightSector) != null ?
                FlightsDataHolder.getInstance().getFlightsFilter().getTimesForSegment(flightSector) : new FlightFilterFlightTimesModel();
        // Stamps the sector onto the model even when it came from the filter, so the model passed
        // to the listener carries its segment.
        departureArrivalTimes.setFlightSector(flightSector);
        // Order matters here. bindViews creates departureSeekBar and arrivalSeekBar, and
        // bindRanges dereferences both, so swapping these calls would throw a
        // NullPointerException.
        bindViews();
        bindRanges();
    }

    public AppCompatTextView getSectorTitle() {
        return sectorTitle;
    }

    public AppCompatTextView getDepartureTitle() {
        return departureTitle;
    }

    public AppCompatTextView getArrivalTitle() {
        return arrivalTitle;
    }

    public LinearLayout getDepartureSliderContainer() {
        return departureSliderContainer;
    }

    public LinearLayout getArrivalSliderContainer() {
        return arrivalSliderContainer;
    }

    public AppCompatTextView getDepartureTimeFrom() {
        return departureTimeFrom;
    }

    public AppCompatTextView getDepartureTimeTo() {
        return departureTimeTo;
    }

    public AppCompatTextView getArrivalTimeFrom() {
        return arrivalTimeFrom;
    }

    public AppCompatTextView getArrivalTimeTo() {
        return arrivalTimeTo;
    }

    public FlightFilterFlightTimesModel getDepartureArrivalTimes() {
        return departureArrivalTimes;
    }

    public void setSectorTitle(AppCompatTextView sectorTitle) {
        this.sectorTitle = sectorTitle;
    }

    public void setDepartureTitle(AppCompatTextView departureTitle) {
        this.departureTitle = departureTitle;
    }

    public void setArrivalTitle(AppCompatTextView arrivalTitle) {
        this.arrivalTitle = arrivalTitle;
    }

    public void setDepartureSliderContainer(LinearLayout departureSliderContainer) {
        this.departureSliderContainer = departureSliderContainer;
    }

    public void setArrivalSliderContainer(LinearLayout arrivalSliderContainer) {
        this.arrivalSliderContainer = arrivalSliderContainer;
    }

    public void setDepartureTimeFrom(AppCompatTextView departureTimeFrom) {
        this.departureTimeFrom = departureTimeFrom;
    }

    public void setDepartureTimeTo(AppCompatTextView departureTimeTo) {
        this.departureTimeTo = departureTimeTo;
    }

    public void setArrivalTimeFrom(AppCompatTextView arrivalTimeFrom) {
        this.arrivalTimeFrom = arrivalTimeFrom;
    }

    public void setArrivalTimeTo(AppCompatTextView arrivalTimeTo) {
        this.arrivalTimeTo = arrivalTimeTo;
    }

    public void setDepartureArrivalTimes(FlightFilterFlightTimesModel departureArrivalTimes) {
        this.departureArrivalTimes = departureArrivalTimes;
    }

    /**
     * Fills the departure labels from the model, then creates a new RangeSeekBarView spanning 1 to
     * 1440 and appends it to the container. Each call adds another bar, so it belongs once per
     * inflated layout. It needs bindViews to have found the text views and the container first.
     */
    public final void setupDepartureSlider(){
        departureTimeFrom.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(departureArrivalTimes.getDepartureTimesRangeInMin().first));
        departureTimeTo.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(departureArrivalTimes.getDepartureTimesRangeInMin().second));
        departureSeekBar = new RangeSeekBarView<>(Integer.valueOf(1),
                Integer.valueOf(1440),
                Integer.valueOf(60),
                Integer.valueOf(60), getContext());
        departureSliderContainer.addView(departureSeekBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With notify-while-dragging on, onRangeSeekBarValuesChanged fires during the drag and
        // only relabels. The model stays untouched until tracking ends.
        departureSeekBar.setNotifyWhileDragging(true);
        departureSeekBar.setOnRangeSeekBarChangeListener(new BaseRangeSeekBarView.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(BaseRangeSeekBarView<?> bar, Integer minValue, Integer maxValue) {
                Logger.d("LMT departure", "minValue "+ minValue + "maxValue "+ maxValue);
                int newMinValue = (int) Math.ceil((int)minValue);
                int newMaxValue = (int) Math.ceil((int)maxValue);
                departureTimeFrom.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(newMinValue));
                departureTimeTo.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(newMaxValue));
            }

            @Override
            public void onRangeSeekBarTrackingEnd(BaseRangeSeekBarView<?> bar, Integer minValue, Integer maxValue) {
                int newMinValue = (int) Math.ceil((int)minValue);
                int newMaxValue = (int) Math.ceil((int)maxValue);

                // Commits the released range. For example, thumbs released at 360 and 720 store
                // (360, 720) as the departure range. The whole model, arrival range included, then
                // goes to the listener.
                departureArrivalTimes.setDepartureTimesRangeInMin(newMinValue, newMaxValue);
                if(timesSlider != null) timesSlider.onFlightTimesMinMaxChanged(departureArrivalTimes);
            }
        });

    }

    /**
     * Mirrors setupDepartureSlider for the arrival side, using the arrival range of the same
     * model. Its drag-end handler writes only the arrival range and leaves the departure range as
     * it is.
     */
    public final void setupArrivalSlider(){
        arrivalTimeFrom.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(departureArrivalTimes.getArrivalTimesRangeInMin().first));
        arrivalTimeTo.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(departureArrivalTimes.getArrivalTimesRangeInMin().second));
        arrivalSeekBar = new RangeSeekBarView<>(Integer.valueOf(1),
                Integer.valueOf(1440),
                Integer.valueOf(60),
                Integer.valueOf(60), getContext());
        arrivalSliderContainer.addView(arrivalSeekBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        arrivalSeekBar.setNotifyWhileDragging(true);
        arrivalSeekBar.setOnRangeSeekBarChangeListener(new BaseRangeSeekBarView.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(BaseRangeSeekBarView<?> bar, Integer minValue, Integer maxValue) {
                int newMinValue = (int) Math.ceil((int)minValue);
                int newMaxValue = (int) Math.ceil((int)maxValue);
                arrivalTimeFrom.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(newMinValue));
                arrivalTimeTo.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(newMaxValue));
            }

            @Override
            public void onRangeSeekBarTrackingEnd(BaseRangeSeekBarView<?> bar, Integer minValue, Integer maxValue) {
                int newMinValue = (int) Math.ceil((int)minValue);
                int newMaxValue = (int) Math.ceil((int)maxValue);

                departureArrivalTimes.setArrivalTimesRangeInMin(newMinValue, newMaxValue);
                if(timesSlider != null) timesSlider.onFlightTimesMinMaxChanged(departureArrivalTimes);
            }
        });

    }

    /**
     * Inflates the layout with this view as root, so the children attach directly to it, then
     * caches each child and builds both sliders. Each constructor calls it once; calling it again
     * would inflate a second copy and add two more bars.
     */
    public final void bindViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_flight_departure_arrival_slider, this);

        sectorTitle = (AppCompatTextView) view.findViewById(R.id.title_segment);
        departureTitle = (AppCompatTextView)view.findViewById(R.id.title_departure);
        arrivalTitle = (AppCompatTextView)view.findViewById(R.id.title_arrival);
        departureSliderContainer = (LinearLayout)view.findViewById(R.id.seekbar_container_departure);
        arrivalSliderContainer = (LinearLayout)view.findViewById(R.id.seekbar_container_arrival);
        departureTimeFrom = (AppCompatTextView)view.findViewById(R.id.departure_time_from);
        departureTimeTo = (AppCompatTextView)view.findViewById(R.id.departure_time_to);
        arrivalTimeFrom = (AppCompatTextView)view.findViewById(R.id.arrival_time_from);
        arrivalTimeTo = (AppCompatTextView)view.findViewById(R.id.arrival_time_to);
        setupDepartureSlider();
        setupArrivalSlider();
    }

    /**
     * Pushes the model's stored ranges onto both bars and both label pairs, so a model loaded from
     * the filter shows its saved values rather than the full span. The bars must already exist
     * from bindViews.
     */
    public final void bindRanges(){
        departureSeekBar.setMin(departureArrivalTimes.getDepartureTimesRangeInMin().first);
        departureSeekBar.setMax(departureArrivalTimes.getDepartureTimesRangeInMin().second);

        arrivalSeekBar.setMin(departureArrivalTimes.getArrivalTimesRangeInMin().first);
        arrivalSeekBar.setMax(departureArrivalTimes.getArrivalTimesRangeInMin().second);

        departureTimeFrom.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(departureArrivalTimes.getDepartureTimesRangeInMin().first));
        departureTimeTo.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(departureArrivalTimes.getDepartureTimesRangeInMin().second));

        arrivalTimeFrom.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(departureArrivalTimes.getArrivalTimesRangeInMin().first));
        arrivalTimeTo.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(departureArrivalTimes.getArrivalTimesRangeInMin().second));
    }

    /**
     * Returns the labels and bars to the full 1 to 1440 span. It neither touches
     * departureArrivalTimes nor calls the listener, so the model keeps its old ranges until the
     * next drag ends.
     */
    public void resetViews(){
        departureTimeFrom.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(1));
        departureTimeTo.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(1440));

        arrivalTimeFrom.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(1));
        arrivalTimeTo.setText(FlightFilterFlightTimesModel.getTimeStringFromMin(1440));
        if(departureSeekBar != null) {
            departureSeekBar.setMax(Integer.valueOf(1440));
            departureSeekBar.setMin(Integer.valueOf(1));
        }
        if(arrivalSeekBar != null) {
            arrivalSeekBar.setMax(Integer.valueOf(1440));
            arrivalSeekBar.setMin(Integer.valueOf(1));
        }
    }

    public FlightDepartureArrivalSliderView(Context context) {
        super(context);
        bindViews();
    }

    public FlightDepartureArrivalSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public FlightDepartureArrivalSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    /**
     * Receives the model after any drag on either slider ends. The same model instance is passed
     * for both departure and arrival changes.
     */
    public interface IFlightTimesSlider{
        void onFlightTimesMinMaxChanged(FlightFilterFlightTimesModel times);
    }
}
