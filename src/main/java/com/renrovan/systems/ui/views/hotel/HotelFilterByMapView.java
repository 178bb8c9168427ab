/*
 * Side tab holding a switch that filters hotels by map area; after its first layout it slides
 * right so that only the part up to its arrow icon stays on screen. Tapping the arrow slides it
 * fully in or back out, but only after activate has been called. Switch changes reach the
 * registered callbacks only while the view's own enabled flag is set, and dismiss clears that flag
 * before deactivate unchecks the switch, so the forced uncheck is not reported.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;

public class HotelFilterByMapView extends LinearLayout {

    public IFilterByMapCallbacks callbacks;
    public AppCompatImageView arrowIcon;
    public SwitchCompat filterSwitch;

    /**
     * Backs the isEnabled and setEnabled overrides; setEnabled does not call the superclass, so
     * the View's own enabled state is left untouched.
     */
    public boolean enabled = true;
    public boolean active = false;
    public int hiddenOffset = 0;
    public LinearInterpolator interpolator = new LinearInterpolator();

    public HotelFilterByMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public final void setupViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_hotels_shown_on_map, this, true);
        arrowIcon = (AppCompatImageView) findViewById(R.id.leftIcon);
        filterSwitch = (SwitchCompat) findViewById(R.id.switchView);

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs only on the first pre-draw, when getLeft and the arrow's bounds are known.
                // With mWidth 1080, left 40 and arrow right 120 the offset is 920, which puts the
                // arrow's right edge at x 1080.
                getViewTreeObserver().removeOnPreDrawListener(this);
                hiddenOffset = LMTApplication.mWidth - getLeft() - arrowIcon.getRight();
                setTranslationX(hiddenOffset);
                return true;
            }
        });

        arrowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(active) {
                    // Translation 0 means fully shown; a tap during an animation sees a value
                    // between 0 and hiddenOffset and slides the tab open.
                    if (getTranslationX() == 0) {
                        animate().translationX(hiddenOffset).setDuration(250).setInterpolator(interpolator).start();
                        arrowIcon.setImageResource(R.drawable.ic_arrow_left_blue);
                    } else {
                        animate().translationX(0).setDuration(250).setInterpolator(interpolator).start();
                        arrowIcon.setImageResource(R.drawable.ic_close_blue);
                    }
                }
            }
        });

        filterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(callbacks != null && isEnabled()) {
                        callbacks.onFilterByMapSwitched(isChecked);
                    }
                }
            });
    }

    public void setCallbacks(IFilterByMapCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void activate(){
        active = true;
    }

    public void deactivate() {
        active = false;
        // Unchecking fires the switch listener, which forwards the change only if the view is
        // still enabled.
        filterSwitch.setChecked(false);
    }

    public void dismiss(){
        setEnabled(false);
        if(getTranslationX() == 0 && active){
            animate().translationX(hiddenOffset).setDuration(250).setInterpolator(interpolator).start();
            arrowIcon.setImageResource(R.drawable.ic_arrow_left_blue);
        }
        deactivate();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if(!enabled){
            filterSwitch.setEnabled(false);
        }else{
            filterSwitch.setEnabled(true);
        }
    }

    public interface IFilterByMapCallbacks {
        void onFilterByMapSwitched(boolean isChecked);
    }
}
