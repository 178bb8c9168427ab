/*
 * Wraps a seek bar that picks a maximum duration between a minimum and a maximum passed at
 * construction, with a label that shows the chosen value formatted by Display. The bar runs from 0
 * to max minus min, and every progress change stores min plus progress in currentDuration and
 * refreshes the label. The listener hears only when a touch drag ends, receiving type, sectorIndex
 * and currentDuration. Programmatic changes from setDurationProgress or resetViews therefore
 * update the label and value without a callback. The constructors set the fields before initViews
 * because the seek bar setup reads minDuration and maxDuration.
 */
package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

/**
 * Flight duration seek bar view
 * Container for one max duration seek bar
 */
public class FlightMaxDurationSliderView extends RelativeLayout {

    /**
     * Tags passed back unchanged in onMaxDurationChanged, so one listener can tell trip-duration
     * sliders from layover-duration ones.
     */
    public static final int TYPE_TRIP_DURATION = 0;
    public static final int TYPE_LAYOVER_DURATION = 1;

    public AppCompatTextView sectorTitle;

    public AppCompatTextView maxDurationView;

    public AppCompatSeekBar maxDurationSeekBar;

    public int type = TYPE_TRIP_DURATION;

    public int sectorIndex = 0;

    public IMaxDurationSlider listener;

    public int minDuration = 0;

    public int maxDuration = 0;

    /**
     * Duration last shown by the bar, not its raw progress; starts at maxDuration.
     */
    public int currentDuration = 0;

    /**
     * Constructor
     * @param context - Context
     */
    public FlightMaxDurationSliderView(Context context, int sectorIndex, Pair<Integer, Integer> durationMinMax, int type,
                                       IMaxDurationSlider listener) {
        super(context);
        this.type = type;
        this.sectorIndex = sectorIndex;
        // The Pair values are unboxed here, so a null first or second throws.
        this.minDuration = durationMinMax.first;
        this.maxDuration = durationMinMax.second;
        this.listener = listener;
        initViews();
    }

    /**
     * Constructor
     * @param context - Context
     */
    public FlightMaxDurationSliderView(Context context, int sectorIndex, Pair<Integer, Integer> durationMinMax, int value, int type,
                                       IMaxDurationSlider listener) {
        super(context);
        this.type = type;
        this.sectorIndex = sectorIndex;
        this.minDuration = durationMinMax.first;
        this.maxDuration = durationMinMax.second;
        this.listener = listener;
        initViews();
        // Runs after initViews so the bar exists and its listener is set. The value is a duration,
        // not a progress, and it overrides the starting position of maxDuration.
        setDurationProgress(value);
    }

    /**
     * Max Duration view getter
     */
    public AppCompatTextView getMaxDuration() {
        return maxDurationView;
    }

    /**
     * Max Duration seek bar getter
     */
    public AppCompatSeekBar getMaxDurationSeekBar() {
        return maxDurationSeekBar;
    }

    /**
     * Sector title view getter
     */
    public AppCompatTextView getSectorTitle() {
        return sectorTitle;
    }

    /**
     * Initialize views and variables
     */
    public final void initViews(){
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_flight_filter_max_duration_slider, this);
        sectorTitle = (AppCompatTextView) rootView.findViewById(R.id.title_sector);
        maxDurationView = (AppCompatTextView) rootView.findViewById(R.id.max_duration_amount);
        maxDurationSeekBar = (AppCompatSeekBar) rootView.findViewById(R.id.max_duration_seekbar);
        initMaxDurationSeekBar();
    }

    /**
     * Initialize maxDurationSeekBar views and listeners
     */
    public void initMaxDurationSeekBar() {
        // Offsets the range to start at 0: with min 60 and max 300, the bar spans 0 to 240 and
        // starts at 240, which shows 300.
        maxDurationSeekBar.setMax(maxDuration - minDuration);
        maxDurationSeekBar.setProgress(maxDuration - minDuration);
        maxDurationView.setText(formatDuration(maxDuration));
        currentDuration = maxDuration;
        maxDurationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress back to a duration, e.g. progress 100 with min 60 gives 160. This
                // runs for programmatic setProgress calls too, which keeps currentDuration in step
                // with the bar.
                currentDuration = minDuration + progress;
                maxDurationView.setText(formatDuration(minDuration + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports once per drag, on release, rather than on every step.
                if (listener != null) {
                    listener.onMaxDurationChanged(type, sectorIndex, currentDuration);
                }
            }
        });
    }

    /**
     * Reset views to their initial state
     */
    public void resetViews() {
        // Returns the bar to the full range. When the progress actually changes, the progress
        // listener sets currentDuration back to maxDuration. The slider listener is not notified.
        maxDurationSeekBar.setProgress(maxDuration - minDuration);
        maxDurationView.setText(formatDuration(maxDuration));
    }

    /**
     * Max Duration seek bar progress updater
     * @param progress - int
     */
    public final void setDurationProgress(int progress) {
        if (maxDurationSeekBar != null) {
            // Converts a duration to progress: a value of 180 with min 60 gives 120. SeekBar
            // clamps results outside 0 to its max.
            maxDurationSeekBar.setProgress(progress - minDuration);
        }
    }

    /**
     * Max Duration txt view amount updater
     * @param maxDurationView - AppCompatTextView
     */
    public void setMaxDuration(AppCompatTextView maxDurationView) {
        // Replaces only the reference; the new view gets no text or listener from this class.
        this.maxDurationView = maxDurationView;
    }

    /**
     * Max Duration seek bar setter
     * @param maxDurationSeekBar - AppCompatSeekBar
     */
    public void setMaxDurationSeekBar(AppCompatSeekBar maxDurationSeekBar) {
        this.maxDurationSeekBar = maxDurationSeekBar;
    }

    /**
     * Sector title setter
     * @param sectorTitle - AppCompatTextView
     */
    public void setSectorTitle(AppCompatTextView sectorTitle) {
        this.sectorTitle = sectorTitle;
    }

    /**
     * Single formatting point shared by setup, progress changes and reset.
     */
    public final String formatDuration(int value) {
        return Display.getDurationFormattedString(value);
    }

    /**
     * Callback interface for this view
     */
    public interface IMaxDurationSlider{
        void onMaxDurationChanged(int type, int sectorIndex, int newDuration);
    }
}
