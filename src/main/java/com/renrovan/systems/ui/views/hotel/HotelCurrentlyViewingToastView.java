/*
 * Shows a small notice with a viewer count, fading it in on show and fading it out either when the
 * close icon is tapped or after a delay. The constructor inflates the layout and wires the close
 * icon, so descText and closeImage are set before show can run. Both show's timer and the click
 * listener go through the static dismiss, which calls hide. Visibility is the shared state: show
 * only animates in from GONE and hide only animates out from VISIBLE, so a repeated call in the
 * same state changes only the text.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.renrovan.systems.lmtdeal.R;

public class HotelCurrentlyViewingToastView extends ConstraintLayout
{
    public AppCompatTextView descText;
    public AppCompatImageView closeImage;


    public HotelCurrentlyViewingToastView (Context context, AttributeSet attrs)
    {
        super ( context, attrs );
        // Must run in the constructor because show dereferences descText, which is only assigned
        // here.
        initViews();
    }

    public static void dismiss ( HotelCurrentlyViewingToastView view )
    {
        view.hide();
    }


    public final void hide ()
    {
        if ( getVisibility() == VISIBLE )
        {
            // Alpha reaches 0 first and only then does the end action switch to GONE, so the view
            // fades rather than vanishing; once it is GONE, show's check will animate it in again.
            animate()
                      .alpha ( 0f )
                      .withEndAction ( new Runnable()
                      {
                          @Override
                          public void run ()
                          {
                              setVisibility ( GONE );
                          }
                      } )
                      .start();

        }
    }

    public void show (int numberOfViews)
    {
        // str_considering is used as a format pattern, and the count is turned into text before
        // formatting, so the pattern receives a string argument.
        descText.setText ( String.format ( getContext().getString ( R.string.str_considering ), String.valueOf ( numberOfViews ) ) );

        if( getVisibility() == GONE )
        {
            animate()
                    .alpha(1f)
                    .withStartAction(new Runnable() {
                        @Override
                        public void run()
                        {
                            // Visibility is set at the start of the animation so the fade towards
                            // alpha 1 can be seen.
                            setVisibility(VISIBLE);
                        }
                    })
                    .start();
        }

        // Each show call schedules a dismiss 10000 ms later; if the notice is already hidden by
        // then, hide does nothing because the view is no longer VISIBLE.
        postDelayed ( new Runnable()
        {
            @Override
            public void run ()
            {
                dismiss(HotelCurrentlyViewingToastView.this );
            }
        }, 10000);
    }

    public final void initViews ()
    {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_toast_currently_viewing, this);
        closeImage = rootView.findViewById(R.id.close_image);
        descText = rootView.findViewById(R.id.desc_text);

        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(HotelCurrentlyViewingToastView.this);
            }
        });


    }
}
