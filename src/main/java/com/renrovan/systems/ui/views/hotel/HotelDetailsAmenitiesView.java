/*
 * Shows a hotel's amenities in a horizontally scrolling list inside a styled card. init inflates
 * the layout and looks up the recycler, which setAmenityRecycler then fills with a
 * HotelAmenityRecyclerAdapter over the full amenity list. hasAmenities acts as the gate: the card
 * is shown only if at least one amenity falls outside
 * HotelAmenityRecyclerAdapter.ID_CATEGORY_OTHER, and otherwise it is set GONE. setAmenityRecycler
 * depends on init having run, which every constructor does.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.model.hotel.HotelAmenityModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HotelDetailsAmenitiesView extends CardView
{
    public RecyclerView amenityRecycler;

    public HotelDetailsAmenitiesView (Context context)
    {
        super ( context );
        init();
    }

    public HotelDetailsAmenitiesView (Context context, AttributeSet attrs)
    {
        super ( context, attrs );
        init();
    }

    public HotelDetailsAmenitiesView (Context context, AttributeSet attrs, int defaultResource)
    {
        super ( context, attrs, defaultResource );
        init();
    }

    public final void init ()
    {
        // The same default_12 dimension pads all four sides of the card's content.
        int margin = getResources().getDimensionPixelSize(R.dimen.default_12);

        setLayoutParams ( new LinearLayout.LayoutParams ( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
        setContentPadding( margin, margin, margin, margin );

        setCardBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
        setRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));

        LayoutInflater.from ( getContext() ).inflate ( R.layout.view_hotel_details_amenities, this, true );
        amenityRecycler = findViewById ( R.id.amenity_recycler_view );
    }

    /*
        Set Hotel Amenity Recycler Adapter
     */
    public void setAmenityRecycler(HotelModel hotel)
    {
        // A hotel whose amenities all belong to the other category hides the card, even though its
        // list is non-empty.
        if( Objects.listNotNullOrEmpty(hotel.getAmenities()) && hasAmenities(hotel.getAmenities()) )
        {
            // Alpha is reset to 0 before each fade, so every new adapter fades in from transparent
            // even if the recycler was already fully visible.
            amenityRecycler.setAlpha(0f);
            amenityRecycler.animate().alpha ( 1f ).withStartAction ( new Runnable() {
                @Override
                public void run ()
                {
                    // The static accessor reaches the recycler from inside the anonymous Runnable.
                    getAmenityRecycler ( HotelDetailsAmenitiesView.this ).setVisibility ( VISIBLE );
                }
            } ).start();
            
            // Horizontal orientation and not reversed, so items run left to right in list order.
            RecyclerView.LayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            amenityRecycler.setLayoutManager(manager);
            amenityRecycler.setHasFixedSize(true);
            // The adapter receives the whole list, other-category amenities included; the check in
            // hasAmenities only decides visibility.
            HotelAmenityRecyclerAdapter adapter = new HotelAmenityRecyclerAdapter(hotel.getAmenities());
            amenityRecycler.setAdapter(adapter);
            
            setVisibility(VISIBLE);
        }
        else
        {
            setVisibility(GONE);
        }
    }

    /*
        Utility Method to check that amenities outside category ID_CATEGORY_OTHER are present
     */
    public final boolean hasAmenities (List<HotelAmenityModel> amenities )
    {
        boolean hasAmenities = false;

        if( Objects.listNotNullOrEmpty(amenities) )
        {
            // Keyed by category id, so several amenities of one category count as a single entry,
            // and only whether the map is non-empty matters; categories [other, 2, 2] give a map
            // of size 1, so the result is true.
            Map<Integer, HotelAmenityModel> amenityMap = new LinkedHashMap<>();

            //Collect clones of the amenities keyed by category
            for( HotelAmenityModel amenity: amenities )
            {
                if( amenity.getCategoryId() != HotelAmenityRecyclerAdapter.ID_CATEGORY_OTHER )
                {
                    amenityMap.put(amenity.getCategoryId(), amenity.cloneEntity());
                }
            }

            hasAmenities = amenityMap.size() > 0;
        }

        // False for a null or empty list, or when every amenity is in the other category.
        return hasAmenities;
    }

    public static RecyclerView getAmenityRecycler(HotelDetailsAmenitiesView view)
    {
        return view.amenityRecycler;
    }
    
}
