/*
 * Wraps the hotel image pager with previous and next buttons and a "current/total" counter. The
 * constructor inflates the layout and finds the child views. initGallery stores the hotel and the
 * start page, then posts bindGallery to the activity's handler so binding happens on a later
 * message. bindGallery sets the adapter, button visibility and counter, replaces any earlier
 * page-change listener, and wires the buttons to move the pager. selectedPage follows the pager's
 * selected page and becomes the start position on the next initGallery, so a rebind reopens on the
 * last viewed image.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;

public class HotelDetailsPhotoGalleryView extends RelativeLayout {

    public HotelDetailsImageGalleryViewPager pager;
    public HotelModel hotel;
    public View prevButton;
    public View nextButton;
    public AppCompatTextView photoCountView;
    /**
     * Updated by the page-change listener; initGallery copies it into currentPosition.
     */
    public int selectedPage = 0;
    public int currentPosition;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public HotelDetailsPhotoGalleryView(Context context,AttributeSet attrs){
        super(context,attrs);
        inflateLayout();
    }

    public HotelDetailsImageGalleryViewPager getPager() {
        return pager;
    }

    public void initGallery(HotelModel hotel){
        this.hotel = hotel;
        currentPosition = selectedPage;
        refreshLater();
    }

    public final void bindGallery(){
        // Zoom is disabled for this inline gallery.
        pager.setAdapter(hotel.getImages(),currentPosition,false);
        // For example, with 5 images at position 0, previous is hidden, next is shown and the
        // counter reads "1/5". INVISIBLE keeps the button's space in the layout.
        prevButton.setVisibility(currentPosition > 0 ? View.VISIBLE : View.INVISIBLE );
        nextButton.setVisibility(currentPosition < (hotel.getImages().size()-1) ?  View.VISIBLE : View.INVISIBLE );

        // A null or empty list hides the counter.
        if (Objects.listNotNullOrEmpty(hotel.getImages())) {
            photoCountView.setText((currentPosition+1)+"/"+hotel.getImages().size());
            photoCountView.setVisibility(View.VISIBLE);
        } else {
            photoCountView.setVisibility(View.GONE);
        }
        // Removing the previous listener keeps one active listener across repeated binds.
        if (pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectedPage = position;
                if (prevButton!=null) {
                    if (position != 0) {
                        prevButton.setVisibility(View.VISIBLE);
                    } else {
                        prevButton.setVisibility(View.INVISIBLE);
                    }
                }
                if (nextButton!=null) {
                    // The last index hides the next button; with 5 images, position 4 gives "5/5"
                    // with next hidden.
                    if (position == hotel.getImages().size()-1) {
                        nextButton.setVisibility(View.INVISIBLE);
                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                }
                // position+1 is evaluated as integer addition before the concatenation, so
                // position 2 shows "3/5", not "21/5".
                photoCountView.setText(position+1+"/"+hotel.getImages().size());
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page the previous button does nothing.
                if (pager.getCurrentItem()!=0) {
                    int position = pager.getCurrentItem()-1;
                    pager.setCurrentItem(position,true);
                }

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem()<=(pager.getAdapter().getCount()-1)) {
                    int position = pager.getCurrentItem()+1;
                    pager.setCurrentItem(position,true);
                    // Visibility is set at once for the target page, and onPageSelected sets it
                    // again when the page actually changes.
                    if (position == hotel.getImages().size()-1) {
                        nextButton.setVisibility(View.INVISIBLE);
                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    public final void findViews(){
        pager = findViewById(R.id.details_gallery_pager);
        prevButton = findViewById(R.id.hotel_details_prev);
        nextButton = findViewById(R.id.hotel_details_next);
        photoCountView = findViewById(R.id.gallery_details_photo_count);
    }

    //***********************************************************************************
    // UI Refresh
    //***********************************************************************************

    // post the gallery binding to the activity handler
    public final void refreshLater(){
        ((BaseActivity)getContext()).getHandler().post(new Runnable() {
            // The context must be a BaseActivity or the cast above throws. The hotel must still be
            // set when this runs later.
            @Override
            public void run() {
                bindGallery();
            }
        });
    }

    //***********************************************************************************
    // LAYOUT INFLATION
    //***********************************************************************************

    public final void inflateLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_hotel_details_photo_gallery,this,true);
        // Must follow inflation, because findViews looks up the children just added to this
        // layout.
        findViews();
    }
}
