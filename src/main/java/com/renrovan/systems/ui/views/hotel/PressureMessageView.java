/*
 * A dismissible message banner. show fills in a formatted text and an image, fades the view in
 * when it is gone, and schedules a fade-out after ten seconds. The close icon and that timer both
 * go through dismiss to fadeOut, which animates alpha to zero and then sets GONE. Visibility is
 * the shared state: show fades in only from GONE and fadeOut runs only from VISIBLE, so the view
 * cycles between those two states.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.renrovan.systems.lmtdeal.R;

public class PressureMessageView extends ConstraintLayout {

    public AppCompatImageView closeImage;
    public AppCompatTextView descText;
    public AppCompatImageView descImage;

    public PressureMessageView(Context context) {
        super(context);
        initViews();
    }

    public PressureMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public static void dismiss(PressureMessageView view){
        view.fadeOut();
    }

    public final void fadeOut(){
        // Nothing happens unless the view is VISIBLE, so a timer firing after the close icon was
        // tapped does not restart the animation.
        if(getVisibility() == View.VISIBLE) {
            animate().alpha(0.0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * desc is used as a format string with res turned into text as its single argument, so "%s
     * viewing" with res 5 gives "5 viewing". Text and image are set before any fade-in, so a view
     * that is already showing just updates its content.
     */
    public void show (final int res, final String desc, final Drawable img ){
        descText.setText(String.format(desc, String.valueOf(res)));
        descImage.setImageDrawable(img);
        if(getVisibility() == View.GONE) {
            animate().alpha(1.0f).withStartAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.VISIBLE);
                }
            }).start();
        }

        // hide the message automatically after ten seconds
        postDelayed(new Runnable() {
            @Override
            public void run() {
                PressureMessageView.dismiss(PressureMessageView.this);
            }
        }, 10000);
    }

    public final void initViews(){
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_toast_currently_viewing,this);

        closeImage = root.findViewById(R.id.close_image);
        descText = root.findViewById(R.id.desc_text);
        descImage = root.findViewById(R.id.desc_image);
        root.setBackgroundResource(R.drawable.bg_custom_toast);
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PressureMessageView.dismiss(PressureMessageView.this);
            }
        });
    }
}
