/*
 * A five-star rating display built from image views in an inflated layout. The constructor
 * inflates the layout, reads the rating and star drawables from XML, then collects the stars and
 * applies the rating. setRating resets every star to off and turns on full and half stars for the
 * value, hiding the bar for zero or values above five.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.renrovan.systems.lmtdeal.R;

import java.util.ArrayList;
import java.util.List;

public class LMTRatingBar extends LinearLayout {

    public float rating;
    public List<AppCompatImageView> stars = new ArrayList<>();
    public int onStarResId = R.drawable.ic_star_on;
    public int halfStarResId = R.drawable.ic_star_half;
    public int offStarResId = R.drawable.ic_star_off;

    public LMTRatingBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflateLayout();
        // Must run before initStars, which uses offStarResId and the rating read here.
        readAttributes(attributeSet);
        initStars();
    }

    public final void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_lmt_rating_bar, this);
    }

    /**
     * Stars are added in layout order, star_1 to star_5, so list index 0 is the leftmost; any id
     * not found is skipped.
     */
    public final void initStars() {
        // Layout
        AppCompatImageView star1 = (AppCompatImageView)findViewById(R.id.star_1);
        if (star1 != null) {
            star1.setImageResource(offStarResId);
            stars.add(star1);
        }
        AppCompatImageView star2 = (AppCompatImageView)findViewById(R.id.star_2);
        if (star2 != null) {
            star2.setImageResource(offStarResId);
            stars.add(star2);
        }
        AppCompatImageView star3 = (AppCompatImageView)findViewById(R.id.star_3);
        if (star3 != null) { star3.setImageResource(offStarResId);
            stars.add(star3); }
        AppCompatImageView star4 = (AppCompatImageView)findViewById(R.id.star_4);
        if (star4 != null) { star4.setImageResource(offStarResId);
            stars.add(star4); }
        AppCompatImageView star5 = (AppCompatImageView)findViewById(R.id.star_5);
        if (star5 != null) { star5.setImageResource(offStarResId);
            stars.add(star5); }

        // Rating
        if (rating != 0) {
            setRating(rating);
        }
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        // Turn all stars off before setting rating...
        for (int i = 0; i < 5; i++) {
            setStarImage(0, stars.get(i));
        }

        this.rating = rating;
        // Zero and values above 5 hide the bar; INVISIBLE keeps its space in the parent.
        if (this.rating > 5 || this.rating == 0) {
            setVisibility(INVISIBLE);

        } else {
            setVisibility(VISIBLE);

            if (this.rating == 5) {
                for (int i = 0; i < 5; i++) {
                    setStarImage(2, stars.get(i));
                }

            } else {
                // A half star shows whenever the rating is not a whole number: 3.5 / 0.5 = 7 and 7
                // % 2 = 1, so true; 3.0 gives 6 % 2 = 0, false; 3.2 gives 6.4 % 2 = 0.4, also
                // true.
                boolean halfStar = (this.rating / 0.5) % 2 != 0;
                // Whole stars are the integer part, for example 3 for 3.5 or 4 for 4.9; the modulo
                // never changes it because values of 5 and above are handled earlier.
                int totalFullStars = (int)this.rating % 5;
                if (this.rating > 0) {
                    for (int i = 0; i < totalFullStars; i++) {
                        setStarImage(2, stars.get(i));
                    }
                    if (halfStar) {
                        // The half star goes right after the full ones: 3.5 turns on indices 0 to
                        // 2 and half-fills index 3.
                        setStarImage(1, stars.get(totalFullStars));
                    }

                } else {
                    // Reached only for negative ratings: -0.5 / 0.5 = -1 and -1 % 2 = -1, so the
                    // first star shows half.
                    if (halfStar) {
                        setStarImage(1, stars.get(0));
                    }
                }
            }
        }
    }

    public final void readAttributes(AttributeSet attributeSet) {
        // With no attributes the field defaults are kept: rating 0 and the built-in star
        // drawables.
        if (attributeSet != null) {
            TypedArray array = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.LMTRatingBar, 0, 0);
            try {
                rating = array.getFloat(0, 0);
                onStarResId = array.getResourceId(2, R.drawable.ic_star_on);
                halfStarResId = array.getResourceId(3, R.drawable.ic_star_half);
                offStarResId = array.getResourceId(1, R.drawable.ic_star_off);

            } finally {
                array.recycle();
            }
        }
    }

    /**
     * Type 0 is off, 1 is half and 2 is on; any other value leaves the star image unchanged.
     */
    public final void setStarImage(int type, AppCompatImageView starView) {
        switch(type) {
            case 0:
                starView.setImageResource(offStarResId);
                break;
            case 1:
                starView.setImageResource(halfStarResId);
                break;
            case 2:
                starView.setImageResource(onStarResId);
                break;
            default:
                break;
        }
    }
}
