/*
 * Shows five vibe categories for a hotel: foodie, outdoors, nightlife, artistry and shopping. Each
 * has a progress bar out of 100, a score out of ten with a rating label, and an optional social
 * count. The constructors inflate the layout into this view, cache the child views and show the
 * loader. setData and setYapqVisibility may arrive in either order: setYapqVisibility shows the
 * strip at once only if setData has already found scores, and otherwise records visibilityPending,
 * which setData later honours. Whichever path shows the strip also resizes the items from the root
 * view's measured width and reports the enabled state to the analytics and reporting helpers.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.reporting.AnayticsTracker;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.ui.views.common.LoaderView;
import com.renrovan.systems.utils.Display;
import com.renrovan.systems.yapq.YapqVibeGrades;
import com.renrovan.systems.yapq.YapqVibeModel;

import java.util.Locale;

/**
 * Implementation of a relative layout to help display
 * vibe information based on YapQ information
 *
 * @see RelativeLayout
 * @see YapqVibeModel
 */
public class HotelYapqVibesView extends RelativeLayout {

    // local variables
    public AppCompatTextView foodieSocial;
    public AppCompatTextView outdoorsSocial;
    public AppCompatTextView nightlifeSocial;
    public AppCompatTextView artistrySocial;
    public AppCompatTextView shoppingSocial;

    public ProgressBar outdoorsProgress;
    public ProgressBar foodieProgress;
    public ProgressBar nightlifeProgress;
    public ProgressBar artistryProgress;
    public ProgressBar shoppingProgress;

    public AppCompatTextView foodieRatingText;
    public AppCompatTextView outdoorsRatingText;
    public AppCompatTextView nightlifeRatingText;
    public AppCompatTextView artistryRatingText;
    public AppCompatTextView shoppingRatingText;

    public LinearLayout foodieItem;
    public LinearLayout outdoorsItem;
    public LinearLayout nightlifeItem;
    public LinearLayout artistryItem;
    public LinearLayout shoppingItem;

    public LoaderView loaderView;
    /**
     * Set by setData only when at least one category has a positive percent; nothing here resets
     * it.
     */
    public boolean hasVibeData = false;
    /**
     * Remembers a show request that arrived before the data. Once set it stays true, so every
     * later setData with scores repeats the show, resize and tracking steps.
     */
    public boolean visibilityPending = false;

    //--------------------------------
    //CONSTRUCTORS
    //--------------------------------

    public HotelYapqVibesView(Context context) {
        super(context);
        // Every constructor runs initViews, so the child fields are filled before any other method
        // can use them.
        initViews();
    }

    public HotelYapqVibesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HotelYapqVibesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    //--------------------------------
    //INTERNAL MEMBERS
    //--------------------------------

    public final void initViews() {
        // Passing this as root attaches the inflated layout as children of this view, and the
        // returned root is this view.
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_hotel_yapq_vibes, this);

        //loader
        this.loaderView = (LoaderView) rootView.findViewById(R.id.loader);
        //scroll view
        HorizontalScrollView scrollView = (HorizontalScrollView) rootView.findViewById(R.id.scroll_view);
        //title + separator
        AppCompatTextView vibeTitle = (AppCompatTextView) rootView.findViewById(R.id.vibe_title);
        View separator = rootView.findViewById(R.id.separator);

        //vibes
        foodieItem = (LinearLayout) rootView.findViewById(R.id.foodie_item);
        foodieProgress = (ProgressBar) rootView.findViewById(R.id.foodie_progress);
        foodieRatingText = (AppCompatTextView) rootView.findViewById(R.id.foodie_rating_text);
        foodieSocial = (AppCompatTextView) rootView.findViewById(R.id.foodie_social);

        outdoorsItem = (LinearLayout) rootView.findViewById(R.id.outdoors_item);
        outdoorsProgress = (ProgressBar) rootView.findViewById(R.id.outdoors_progress);
        outdoorsRatingText = (AppCompatTextView) rootView.findViewById(R.id.outdoors_rating_text);
        outdoorsSocial = (AppCompatTextView) rootView.findViewById(R.id.outdoors_social);

        nightlifeItem = (LinearLayout) rootView.findViewById(R.id.nightlife_item);
        nightlifeProgress = (ProgressBar) rootView.findViewById(R.id.nightlife_progress);
        nightlifeRatingText = (AppCompatTextView) rootView.findViewById(R.id.nightlife_rating_text);
        nightlifeSocial = (AppCompatTextView) rootView.findViewById(R.id.nightlife_social);

        artistryItem = (LinearLayout) rootView.findViewById(R.id.artistry_item);
        artistryProgress = (ProgressBar) rootView.findViewById(R.id.artistry_progress);
        artistryRatingText = (AppCompatTextView) rootView.findViewById(R.id.artistry_rating_text);
        artistrySocial = (AppCompatTextView) rootView.findViewById(R.id.artistry_social);

        shoppingItem = (LinearLayout) rootView.findViewById(R.id.shopping_item);
        shoppingProgress = (ProgressBar) rootView.findViewById(R.id.shopping_progress);
        shoppingRatingText = (AppCompatTextView) rootView.findViewById(R.id.shopping_rating_text);
        shoppingSocial = (AppCompatTextView) rootView.findViewById(R.id.shopping_social);

        //set progress max
        foodieProgress.setMax(100);
        outdoorsProgress.setMax(100);
        nightlifeProgress.setMax(100);
        artistryProgress.setMax(100);
        shoppingProgress.setMax(100);

        //show loader
        if (loaderView != null) {
            // The loader stays visible until setData hides it in either branch.
            loaderView.show(false);
        }
    }

    /**
     * Sizes each category item so about three and a half fit across the given length; callers here
     * pass the root view's measured width, not a height.
     */
    public final void resizeItems(int measuredHeight) {

        final int padding = (int) new Display()
                .convertDpToPixel(8, getContext());

        // For example, a width of 1080 with a padding of 24 px gives (1080 - 24) / 3.5 = 301.7,
        // truncated to 301 px.
        final int itemWidth = (int) ((measuredHeight - padding) / 3.5);

        //foodie
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        // Each item gets fresh LayoutParams with a wrap-content height, replacing the params the
        // layout gave it, margins included.
        foodieItem.setLayoutParams(params);

        //night life
        params = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        nightlifeItem.setLayoutParams(params);

        //shopping
        params = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        shoppingItem.setLayoutParams(params);

        //artistry
        params = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        artistryItem.setLayoutParams(params);

        //outdoors
        params = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        outdoorsItem.setLayoutParams(params);
    }

    //--------------------------------
    //PUBLIC MEMBERS
    //--------------------------------

    /**
     * Method to provide vibe object view for mapping
     * and display.
     */
    public void setData(YapqVibeModel model) {

        // Proceeds only if some category has a positive percent. A category that is present with 0
        // is still bound and shows "0.0".
        if (model.getVibeGrades() != null && hasVibeScores(model)) {
            // set vibe flag
            hasVibeData = true;
            // Vibe grades
            final YapqVibeGrades vibeGrades = model.getVibeGrades();

            // foodie
            if (vibeGrades.getFoodie() != null) {
                // For example, a percent of 73 fills the bar to 73, becomes 7.3 and shows "7.3"
                // followed by the "good" label. Locale.US keeps a dot as the decimal separator
                // whatever the device locale.
                foodieProgress.setProgress(vibeGrades.getFoodie().getPercent());
                double gradeValue = (vibeGrades.getFoodie().getPercent() / 10d);
                String gradeValueString = String.format(Locale.US, "%.1f", gradeValue).concat(" ").concat(getRatingLabel(gradeValue));
                foodieRatingText.setText(gradeValueString);
                // A zero social count hides the count view, and a missing category hides its whole
                // item. This class never makes hidden views visible again, so a view reused for
                // new data keeps them hidden.
                if (vibeGrades.getFoodie().getSocialIndicators() > 0) {
                    foodieSocial.setText(formatSocialCount(vibeGrades.getFoodie().getSocialIndicators()));
                } else {
                    foodieSocial.setVisibility(GONE);
                }
            } else {
                foodieItem.setVisibility(GONE);
            }

            //outdoors
            if (vibeGrades.getOutdoors() != null) {
                outdoorsProgress.setProgress(vibeGrades.getOutdoors().getPercent());
                double gradeValue = (vibeGrades.getOutdoors().getPercent() / 10d);
                String gradeValueString = String.format(Locale.US, "%.1f", gradeValue).concat(" ").concat(getRatingLabel(gradeValue));
                outdoorsRatingText.setText(gradeValueString);
                if (vibeGrades.getOutdoors().getSocialIndicators() > 0) {
                    outdoorsSocial.setText(formatSocialCount(vibeGrades.getOutdoors().getSocialIndicators()));
                } else {
                    outdoorsSocial.setVisibility(GONE);
                }
            } else {
                outdoorsItem.setVisibility(GONE);
            }

            //nightlife
            if (vibeGrades.getNightLife() != null) {
                nightlifeProgress.setProgress(vibeGrades.getNightLife().getPercent());
                double gradeValue = (vibeGrades.getNightLife().getPercent() / 10d);
                String gradeValueString = String.format(Locale.US, "%.1f", gradeValue).concat(" ").concat(getRatingLabel(gradeValue));
                nightlifeRatingText.setText(gradeValueString);
                if (vibeGrades.getNightLife().getSocialIndicators() > 0) {
                    nightlifeSocial.setText(formatSocialCount(vibeGrades.getNightLife().getSocialIndicators()));
                } else {
                    nightlifeSocial.setVisibility(GONE);
                }
            } else {
                nightlifeItem.setVisibility(GONE);
            }

            //artistry
            if (vibeGrades.getArtistry() != null) {
                artistryProgress.setProgress(vibeGrades.getArtistry().getPercent());
                double gradeValue = (vibeGrades.getArtistry().getPercent() / 10d);
                String gradeValueString = String.format(Locale.US, "%.1f", gradeValue).concat(" ").concat(getRatingLabel(gradeValue));
                artistryRatingText.setText(gradeValueString);
                if (vibeGrades.getArtistry().getSocialIndicators() > 0) {
                    artistrySocial.setText(formatSocialCount(vibeGrades.getArtistry().getSocialIndicators()));
                } else {
                    artistrySocial.setVisibility(GONE);
                }
            } else {
                artistryItem.setVisibility(GONE);
            }

            // shopping
            if (vibeGrades.getShopping() != null) {
                shoppingProgress.setProgress(vibeGrades.getShopping().getPercent());
                double gradeValue = (vibeGrades.getShopping().getPercent() / 10d);
                String gradeValueString = String.format(Locale.US, "%.1f", gradeValue).concat(" ").concat(getRatingLabel(gradeValue));
                shoppingRatingText.setText(gradeValueString);
                if (vibeGrades.getShopping().getSocialIndicators() > 0) {
                    shoppingSocial.setText(formatSocialCount(vibeGrades.getShopping().getSocialIndicators()));
                } else {
                    shoppingSocial.setVisibility(GONE);
                }
            } else {
                shoppingItem.setVisibility(GONE);
            }

            // handle visibility request
            if (visibilityPending) {
                //show root
                setVisibility(View.VISIBLE);
                // resize items
                resizeItems(getRootView().getMeasuredWidth());
                //apply analytics
                AnayticsTracker.trackYapqState(((LMTApplication) getContext().getApplicationContext()),true);
                ReportingManager.getInstance().updateWith("YapQ_enabled",
                        String.valueOf(true));
                //track event
                DataTracker.trackYapQ(getContext().getString(R.string.track_event_yapq),
                        getContext().getString(R.string.screen_hotel_details));
            }
            // The loader is hidden in both branches, whether or not scores were found.
            loaderView.hide();
        } else {
            // Without scores the strip's visibility is left unchanged; only the disabled state is
            // reported and the event tracked.
            loaderView.hide();
            ReportingManager.getInstance().updateWith("YapQ_enabled",
                    String.valueOf(false));
            AnayticsTracker.trackYapqState(((LMTApplication) getContext().getApplicationContext()),false);
            //track event
            DataTracker.trackYapQ(getContext().getString(R.string.track_event_yapq),
                    getContext().getString(R.string.screen_hotel_details));
        }
    }

    /**
     * Method to set visibility of vibe strip view. If visibility passed and vibe data unavailable
     * than the operation is lazy initiated when vibe data is set
     */
    public void setYapqVisibility(final boolean visibility) {
        // Shows and tracks at once only when data has already been set. A true request before data
        // is deferred to setData, and a false request does nothing, so it never hides the strip.
        if (hasVibeData && visibility) {
            //show vibes
            setVisibility(View.VISIBLE);
            // resize items
            resizeItems(getRootView().getMeasuredWidth());
            //apply analytics
            ReportingManager.getInstance().updateWith("YapQ_enabled",
                    String.valueOf(true));
            AnayticsTracker.trackYapqState(((LMTApplication)getContext().getApplicationContext()), true);
            //tag action
            DataTracker.trackYapQ(getContext().getString(R.string.track_event_yapq),
                    getContext().getString(R.string.screen_hotel_details));
        } else {
            if (visibility) {
                visibilityPending = true;
            }
        }
    }

    // ------------------------------------------------
    // Utility methods
    // ------------------------------------------------

    /**
     * Check if vibe scores are available
     */
    public final boolean hasVibeScores(YapqVibeModel vibeModel) {
        // Returns true at the first category with a positive percent, checked in the order
        // shopping, outdoors, foodie, artistry, nightlife. A null model or null grades give false.
        if (vibeModel != null && vibeModel.getVibeGrades() != null) {
            YapqVibeGrades vibeGrades = vibeModel.getVibeGrades();
            //check for shopping
            if (vibeGrades.getShopping() != null && vibeGrades.getShopping().getPercent() > 0)
                return true;
            //check for outdoors
            if (vibeGrades.getOutdoors() != null && vibeGrades.getOutdoors().getPercent() > 0)
                return true;
            //check for food
            if (vibeGrades.getFoodie() != null && vibeGrades.getFoodie().getPercent() > 0)
                return true;
            //check for artistry
            if (vibeGrades.getArtistry() != null && vibeGrades.getArtistry().getPercent() > 0)
                return true;
            //check for night life
            return vibeGrades.getNightLife() != null && vibeGrades.getNightLife().getPercent() > 0;

        }
        return false;
    }

    /**
     * Method to get rating label based on the vibe rating
     */
    public final String getRatingLabel(double ratingValue) {
        // Bands on the score out of ten: below 6 is sufficient, 6 to below 8 is good, 8 to below 9
        // is very good, and 9 and up is superb. For example, 7.3 is good and 9.0 is superb.
        if (ratingValue < 6) {
            return getContext()
                    .getResources()
                    .getString(R.string.vibe_rating_sufficient);
        } else if (ratingValue < 8) {
            return getContext()
                    .getResources()
                    .getString(R.string.vibe_rating_good);
        } else if (ratingValue < 9) {
            return getContext()
                    .getResources()
                    .getString(R.string.vibe_rating_very_good);
        }
        return getContext()
                .getResources()
                .getString(R.string.vibe_rating_superb);
    }

    /**
     * Method to format Social count
     */
    public final String formatSocialCount(int socialCount) {
        // Counts strictly above one million use millions with one decimal, and a trailing ".0" is
        // cut off. For example, 2,000,001 gives "2.0" and then "2M", and 1,240,000 gives "1.2M".
        if (socialCount > 1000000) {
            String test = String.format(Locale.US, "%.1f", (double) socialCount / 1E06);
            // The format always has exactly one decimal, so endsWith("0") only sees that digit,
            // and the two-character cut removes ".0"; for example, "10.0" becomes "10".
            if (test.endsWith("0")) {
                test = test.substring(0, test.length() - 2).concat("M");
            } else {
                test = test.concat("M");
            }
            return test;
        } else if (socialCount > 999) {
            // Counts from 1,000 up to exactly 1,000,000 use thousands: 1,500 gives "1.5K", 2,000
            // gives "2K", and 1,000,000 itself gives "1000K". Rounding also turns 999,999 into
            // "1000K".
            String test = String.format(Locale.US, "%.1f", (double) socialCount / 1000.0);
            if (test.endsWith("0")) {
                test = test.substring(0, test.length() - 2).concat("K");
            } else {
                test = test.concat("K");
            }
            return test;
        } else {
            // Counts of 999 and below, including 0 and negatives, print as plain integers.
            return String.valueOf(socialCount);
        }
    }
}
