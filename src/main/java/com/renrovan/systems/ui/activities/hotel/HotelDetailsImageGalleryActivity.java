/*
 * Shows the hotel images passed in the launching Intent in a full-screen pager, keeps a 1-based
 * page counter in the toolbar, and hands back to the caller which page the user left on.
 * initViewModel reads images and currentIndex, which onPreCreate fills from the "STARTING_INDEX"
 * and "IMG_URLS" extras. initActivityTransitions postpones the enter transition and uses a
 * listener to track whether the shared-element enter transition is running; image taps are ignored
 * while it is. On finishAfterTransition the starting and current indexes become the result, and
 * the shared-element callback swaps the returning element for the image on the current page if the
 * user swiped away from the starting one.
 */
package com.renrovan.systems.ui.activities.hotel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewPager;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.widget.ImageView;

import com.garvidor.lmtcore.model.common.BaseImageModel;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.interfaces.LeakFreeSupportSharedElementCallback;
import com.renrovan.systems.ui.views.hotel.HotelDetailsImageGalleryViewPager;
import com.renrovan.systems.utils.TransitionListener;

import java.util.List;
import java.util.Map;

public class HotelDetailsImageGalleryActivity extends BaseActivity
        implements HotelDetailsImageGalleryViewPager.IHotelDetailsImageGalleryCallbacks {

    // region vars
    public HotelDetailsImageGalleryViewPager viewPager;
    public List<BaseImageModel> images;

    /**
     * Page the gallery was opened on, taken from the Intent; it is compared with currentIndex when
     * shared elements are mapped and is returned to the caller.
     */
    public int startingIndex = 0;
    /**
     * Zero-based page now shown, kept current by onPageSelected.
     */
    public int currentIndex = 0;

    /**
     * Set only in finishAfterTransition, so the shared-element callback changes the mapping only
     * on the way out and leaves the enter transition alone.
     */
    public boolean finishing;
    /**
     * True from the start to the end of the shared-element enter transition; onImageSelected
     * ignores taps while it is set.
     */
    public boolean transitioning = false;
    // endregion

    // region overridden methods

    @Override
    public void initViewModel() {
        referenceViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (mToolbarTitle != null) {
            // The counter is 1-based: with currentIndex 0 and five images the title reads "1/5".
            mToolbarTitle.setText(getCurrentToolbarString(currentIndex + 1));
        }

        viewPager.setAdapter(images, currentIndex, true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeping currentIndex in sync makes the result extras and the shared-element
                // remapping use the page the user ended on.
                currentIndex = position;
                if(mToolbarTitle != null) {
                    mToolbarTitle.setText(getCurrentToolbarString(position + 1));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            } // Empty

            @Override
            public void onPageScrollStateChanged(int state) {
            } // Empty

        });

        trackScreenName(getString(R.string.screen_hotel_images));
    }

    @Override
    public void onBackPressed() {

        // On a phone in landscape, the first back press only forces portrait and the activity
        // stays open; the next press, now in portrait, goes through normal back handling. Tablets
        // always take the normal path.
        if (!LMTApplication.isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hotel_details_image_gallery;
    }

    // endregion

    // region interface methods

    @Override
    public void onImageSelected(View v, int position) {
        // Taps during the enter animation are dropped so back handling cannot start while the
        // shared element is still moving.
        if (!transitioning) {
            onBackPressed();
        }
    }

    // endregion

    // region helper

    public String getCurrentToolbarString(int index) {
        // index is expected to be 1-based already; callers pass currentIndex + 1 or position + 1.
        return index + "/" + images.size();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initActivityTransitions() {
        super.initActivityTransitions();

        // Holds the enter transition back and registers the callback that can remap shared
        // elements when the activity exits.
        ActivityCompat.postponeEnterTransition(this);
        setEnterSharedElementCallback(sharedElementCallback);

        getWindow()
                .setEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.transition_enter_hotel_details_image_gallery));
        // The listener brackets the shared-element enter transition with the transitioning flag.
        getWindow().getSharedElementEnterTransition().addListener(new TransitionListener() {

            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);
                transitioning = false;
            }

            @Override
            public void onTransitionStart(Transition transition) {
                super.onTransitionStart(transition);
                transitioning = true;
            }

        });

    }

    @Override
    public void onPreCreate() {
        super.onPreCreate();

        // Without extras the activity finishes at once and none of the fields are filled in from
        // the Intent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Falls back to page 0 if the extra is missing.
            startingIndex = getIntent().getIntExtra("STARTING_INDEX", 0);
            currentIndex = startingIndex;

            images = getIntent().getParcelableArrayListExtra("IMG_URLS");

        } else {
            finish();
        }

    }

    @Override
    public void finishAfterTransition() {
        // Set before the super call so the shared-element callback, which runs during the return
        // transition, already sees it.
        finishing = true;

        Intent returnIntent = new Intent();
        // Opened on page 2 and swiped to page 4, the result carries CURRENT_INDEX 4 and
        // STARTING_INDEX 2, so the caller can tell the user moved.
        returnIntent.putExtra("CURRENT_INDEX", currentIndex);
        returnIntent.putExtra("STARTING_INDEX", startingIndex);

        setResult(Activity.RESULT_OK, returnIntent);
        super.finishAfterTransition();
    }


    /**
     * Runs on both enter and exit, but only acts when finishing is set.
     */
    public final SharedElementCallback sharedElementCallback = new LeakFreeSupportSharedElementCallback() {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            if (finishing) {
                // Takes the image view of the page currently shown, which is the view that should
                // animate back.
                ImageView sharedView = viewPager.getAdapter().getCurrentView().getImageView();
                if (sharedView == null) {
                    // If shared view is null, clear all shared elements
                    names.clear();
                    sharedElements.clear();
                } else if (startingIndex != currentIndex) {
                    // If the user has swiped to a different ViewPager page, then we need to remove
                    // the old shared element and replace it with the new shared element that
                    // should be transitioned instead.
                    names.clear();
                    names.add(sharedView.getTransitionName());
                    sharedElements.clear();
                    sharedElements.put(sharedView.getTransitionName(), sharedView);
                }
            }
        }
    };

    /**
     * Must run before the pager is used; initViewModel calls it first.
     */
    public void referenceViews() {
        viewPager = (HotelDetailsImageGalleryViewPager) findViewById(R.id.gallery_pager);
    }

    // endregion

}
