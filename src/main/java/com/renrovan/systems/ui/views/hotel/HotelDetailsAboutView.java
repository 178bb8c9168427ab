/*
 * Builds a card that lists a hotel's description sections: each category gets one inflated
 * segment, with its lines joined under the category header. init styles the card and inflates a
 * layout whose main_container keeps a first child that clearSegments never removes.
 * setupHotelDescription clears earlier segments, adds new ones and hides the whole card when none
 * qualify. Calling it again with another model therefore replaces the old segments instead of
 * appending to them.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.model.hotel.HotelDescriptionModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

public class HotelDetailsAboutView extends CardView
{
    public LinearLayout container;

    public HotelDetailsAboutView (Context context)
    {
        super ( context );
        init();
    }

    public HotelDetailsAboutView (Context context, AttributeSet attrs)
    {
        super ( context, attrs );
        init();
    }

    public HotelDetailsAboutView (Context context, AttributeSet attrs, int defaultResource)
    {
        super ( context, attrs, defaultResource );
        init();
    }

    public final void clearSegments ()
    {
        // Index 0 is the fixed child from the inflated layout, and only children from index 1
        // onward are segments; with 4 children, removeViews(1, 3) leaves just the first.
        if( container != null && container.getChildCount() > 1 )
        {
            container.removeViews(1, (container.getChildCount() - 1));
        }
    }

    public final void init ()
    {
        // Layout params for a LinearLayout parent, full width and wrapping the content's height.
        setLayoutParams ( new LinearLayout.LayoutParams ( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );

        setCardBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
        setRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));

        // Attaches the layout to this card, so main_container can be looked up inside it right
        // after.
        LayoutInflater.from ( getContext() ).inflate ( R.layout.view_hotel_details_about, this, true );
        container = findViewById ( R.id.main_container );
    }


    public void setupHotelDescription (HotelModel model)
    {
        clearSegments();

        // Stays false unless at least one segment is added, and decides the card's visibility at
        // the end.
        boolean isVisible = false;

        if( Objects.listNotNullOrEmpty(model.getDescription()) )
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            for( HotelDescriptionModel descriptionModel: model.getDescription() )
            {
                if( Objects.listNotNullOrEmpty(descriptionModel.getDescriptions()) )
                {
                    // Inflated with no parent, so the segment is attached only by the addView
                    // below, and only if it qualifies.
                    LinearLayout segment = (LinearLayout)inflater.inflate(R.layout.view_hotel_description_segment, null);
                    AppCompatTextView headerText = segment.findViewById(R.id.header);
                    headerText.setText(descriptionModel.getCategory());

                    String descriptionText = "";

                    if( Objects.listNotNullOrEmpty(descriptionModel.getDescriptions()) )
                    {
                        for( String desc: descriptionModel.getDescriptions() )
                        {
                            // Each line gets a trailing newline, so ["Pool", "Spa"] gives
                            // "Pool\nSpa\n".
                            descriptionText = descriptionText + desc + "\n";
                        }

                        AppCompatTextView descText = segment.findViewById(R.id.description);
                        descText.setText(descriptionText);


                        // The description list is non-empty here, so descriptionText holds at
                        // least one newline; in practice the category header is what decides
                        // whether the segment is added.
                        if( !Objects.stringIsNullOrEmpty(descriptionModel.getCategory()) && !Objects.stringIsNullOrEmpty(descriptionText) )
                        {
                            isVisible = true;
                            container.addView(segment);
                        }
                    }
                }
            }
        }

        // With no qualifying segments the card is GONE, instead of showing only its fixed first
        // child.
        if( !isVisible )
        {
            setVisibility(GONE);
        }
        else
        {
            setVisibility(VISIBLE);
        }
    }
}
