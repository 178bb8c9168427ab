/*
 * Base gallery page that shows one image. It records the URL, its own pager index and a target
 * index, and leaves image loading to subclasses through loadImage. BaseImageGalleryPagerAdapter
 * reads getCurrentPosition and calls updateViewWithUrl to refresh a page in place.
 */
package com.renrovan.systems.ui.views.base;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

public abstract class BaseImageGalleryView extends RelativeLayout {

    public ImageView mImageView;
    public String mUrl;
    public int mCurrentPosition;
    public int mTargetPosition;

    public BaseImageGalleryView(Context context) {
        super(context);
        inflateLayout();
    }

    /**
     * Inflating with a non-null root attaches the layout to this view, so the image view can be
     * found right afterwards.
     */
    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_image_gallery, this);
        setBackgroundColor(Display.getColor(getContext(), R.color.backgroundSecondary));
        mImageView = (ImageView) findViewById(R.id.gallery_image_view);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public int getTargetPosition() {
        return mTargetPosition;
    }

    public String getUrl() {
        return mUrl;
    }

    public void initView(String pUrl, int pCurrentPosition, int pTargetPosition) {

        mUrl = pUrl;
        mCurrentPosition = pCurrentPosition;
        mTargetPosition = pTargetPosition;

        // The URL doubles as the transition name, an API 21 feature, so a shared-element
        // transition can pair this image with another view that has the same name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mImageView.setTransitionName(pUrl);
        }
    }

    public abstract void loadImage();

    public void updateViewWithUrl(String pUrl) {

        // loadImage works from mUrl, so the URL is set before the call.
        if (mImageView != null) {
            mUrl = pUrl;

            loadImage();
        }
    }
}
