/*
 * Shows a hotel's image pager with previous and next arrows, a favorite toggle and one flag badge.
 * The constructor inflates the layout and caches the child views. setHotelAndTargetImageIndex then
 * stores the hotel and start index and posts a single task to the hosting activity's handler, and
 * that task builds the pager, wires the favorite button and sets the badge. Those setup methods
 * all read the hotel field, so they must run only after a hotel is set.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.hotel.HotelFlagModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.system.FavoritesManager;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.common.FlagsView;

public class HotelDetailsGalleryView extends RelativeLayout {
    public HotelDetailsImageGalleryViewPager pager;
    public HotelModel hotel;
    public View prevButton;
    public View nextButton;
    public ImageView favoriteView;
    /**
     * Page the pager opens on; setupPager also uses it to choose the arrows' first visibility.
     */
    public int targetImageIndex;
    public FlagsView flagView;
    /**
     * Kept so that a repeated setupPager can detach the previous listener instead of stacking
     * another one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public View getFlag() {
        return flagView;
    }

    public HotelDetailsImageGalleryViewPager getPager() {
        return pager;
    }

    public ImageView getFav() {
        return favoriteView;
    }

    /**
     * Inflating here fills the child view fields as soon as the view exists, before any hotel is
     * set.
     */
    public HotelDetailsGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * Nothing is built synchronously, because updateFlags only posts the work. The pager and badge
     * change on a later pass of the activity's handler, and calling again with a new hotel
     * rebuilds all of them.
     */
    public void setHotelAndTargetImageIndex(HotelModel currentHotel, int index) {
        this.hotel = currentHotel;
        this.targetImageIndex = index;
        updateFlags();
    }

    public final void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_hotel_details_content_gallery, this, true);
        findViews();
    }

    /**
     * Skipped when the layout has no favorite image view. The first icon depends on whether
     * FavoritesManager already holds the hotel, and the click handler checks membership again at
     * click time instead of reading the icon.
     */
    public final void setupFavoriteButton() {
        if (favoriteView != null) {
            if (FavoritesManager.getInstance().contains(hotel)) {
                favoriteView.setImageResource(R.drawable.av_heart_off);
            } else {
                favoriteView.setImageResource(R.drawable.av_heart_on);
            }

            favoriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FavoritesManager.getInstance().contains(hotel)) {
                        FavoritesManager.getInstance().removeFromFavorites(hotel);
                        favoriteView.setImageResource(R.drawable.av_heart_off);
                    } else {
                        FavoritesManager.getInstance().addToFavorites(hotel);
                        favoriteView.setImageResource(R.drawable.av_heart_on);
                    }

                    // Only a drawable that implements Animatable is started; any other drawable is
                    // left as it is.
                    Drawable drawable = favoriteView.getDrawable();
                    if (drawable instanceof Animatable) {
                        Animatable animatable = (Animatable) drawable;
                        animatable.start();
                    }
                }
            });
        }
    }

    /**
     * Needs a hotel with a non-null image list and non-null arrow views. The adapter gets the
     * images and the start index, so the pager opens on targetImageIndex.
     */
    public final void setupPager() {
        pager.setAdapter(hotel.getImages(), targetImageIndex, false);
        // Example: with 3 images and index 0, prev is hidden and next is shown. With index 2, next
        // is hidden because 2 equals the size minus 1.
        prevButton.setVisibility(targetImageIndex > 0 ? VISIBLE : INVISIBLE);
        nextButton.setVisibility(targetImageIndex < hotel.getImages().size() - 1 ? VISIBLE : INVISIBLE);

        // Without this step, each rebuild would add one more listener to the same pager.
        if (pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (prevButton != null) {
                    if (position != 0) {
                        prevButton.setVisibility(View.VISIBLE);
                    } else {
                        prevButton.setVisibility(View.INVISIBLE);
                    }
                }
                if (nextButton != null) {
                    if (position == hotel.getImages().size() - 1) {
                        nextButton.setVisibility(View.INVISIBLE);
                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);

        prevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the first page the click does nothing. Otherwise the pager scrolls back one
                // page with animation, and the page listener updates the arrows.
                if (pager.getCurrentItem() != 0) {
                    int newIndex = pager.getCurrentItem() - 1;
                    pager.setCurrentItem(newIndex, true);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() <= pager.getAdapter().getCount() - 1) {
                    // The arrow is also set here from the target index, besides the page listener.
                    // For example, moving from page 1 to page 2 of 3 hides it at once.
                    int newIndex = pager.getCurrentItem() + 1;
                    pager.setCurrentItem(newIndex, true);
                    if (newIndex == hotel.getImages().size() - 1) {
                        nextButton.setVisibility(View.INVISIBLE);
                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * An id missing from the layout leaves its field null; setupFavoriteButton tolerates that, but
     * setupPager does not.
     */
    public final void findViews() {
        pager = (HotelDetailsImageGalleryViewPager) findViewById(R.id.details_gallery_pager);
        prevButton = findViewById(R.id.hotel_details_prev);
        nextButton = findViewById(R.id.hotel_details_next);
        flagView = (FlagsView) findViewById(R.id.hotel_list_flag_view);
        favoriteView = (ImageView) findViewById(R.id.hotel_details_favorite_image_view);
    }

    /**
     * Casts the context to BaseActivity, so any other host throws ClassCastException. Inside the
     * posted task, the pager is built before the favorite button and the badge.
     */
    public final void updateFlags() {
        ((BaseActivity) getContext()).getHandler().post(new Runnable() {
            @Override
            public void run() {
                setupPager();
                setupFavoriteButton();
                // Only the first flag is shown, as style FLAG_CUSTOM with its own text and colors. A deal
                // without flags uses style FLAG_BEST_VALUE with defaults. Otherwise the badge is GONE and takes
                // no space.
                if (Objects.listNotNullOrEmpty(hotel.getFlags())) {
                    HotelFlagModel flag = hotel.getFlags().get(0);
                    flagView.updateView(FlagsView.FLAG_CUSTOM, flag.getFlagText(), flag.getTextColor(), flag.getBackgroundColor(), flag.getBorderColor());
                    flagView.setVisibility(VISIBLE);
                } else if (hotel.isDeal()) {
                    flagView.updateView(FlagsView.FLAG_BEST_VALUE, null, null, null, null);
                    flagView.setVisibility(VISIBLE);
                } else {
                    flagView.setVisibility(GONE);
                }
            }
        });
    }

}
