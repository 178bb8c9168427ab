/*
 * Shows the hotel images passed in the Intent in a pager with a 1-based "n/total" toolbar counter,
 * without any shared-element transitions. onPreCreate reads "STARTING_INDEX" and "IMG_URLS" and
 * finishes at once if there are no extras. Both the back button and a tap on an image set an OK
 * result holding the starting and current indexes, then finish.
 */
package com.renrovan.systems.ui.activities.hotel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garvidor.lmtcore.model.common.BaseImageModel;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.hotel.HotelDetailsImageGalleryViewPager;

import java.util.List;

public class HotelDetailsPhotoGalleryActivity extends BaseActivity
        implements HotelDetailsImageGalleryViewPager.IHotelDetailsImageGalleryCallbacks {

    // region vars
    public HotelDetailsImageGalleryViewPager viewPager;

    public List<BaseImageModel> images;

    public int startingIndex = 0;
    /**
     * Zero-based page on screen, changed by onPageSelected and sent back in the result.
     */
    public int currentIndex = 0;
    // endregion

    // region overridden methods

    @Override
    public void initViewModel() {
        referenceViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (mToolbarTitle != null) {
            // With currentIndex 0 and three images the title reads "1/3".
            mToolbarTitle.setText(getCurrentToolbarString(currentIndex + 1));
        }

        viewPager.setAdapter(images, currentIndex, true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Kept current so the result reports the page the user left on.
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
        // On a phone in landscape the orientation is forced to portrait, but the same press still
        // goes on to set the result and finish.
        if (!LMTApplication.isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Opened on page 1 and closed on page 3, the result holds CURRENT_INDEX 3 and
        // STARTING_INDEX 1.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("CURRENT_INDEX", currentIndex);
        returnIntent.putExtra("STARTING_INDEX", startingIndex);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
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
        // A tap closes the gallery through the same path as back, so the result is always set.
        onBackPressed();
    }

    // endregion

    // region helper

    public String getCurrentToolbarString(int index) {
        return index + "/" + images.size();
    }

    @Override
    public void onPreCreate() {
        super.onPreCreate();

        // Without extras the activity finishes and images stays unset.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Defaults to page 0 when the extra is absent.
            startingIndex = getIntent().getIntExtra("STARTING_INDEX", 0);
            currentIndex = startingIndex;

            images = getIntent().getParcelableArrayListExtra("IMG_URLS");

        } else {
            finish();
        }

    }

    public void referenceViews() {
        viewPager = (HotelDetailsImageGalleryViewPager) findViewById(R.id.gallery_pager);
    }

    // endregion

}
