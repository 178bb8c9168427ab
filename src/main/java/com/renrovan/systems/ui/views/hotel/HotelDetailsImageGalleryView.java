/*
 * Loads one gallery image with Glide and releases the activity's postponed enter transition once
 * the image is drawn, fails or is absent. Each load starts two tracks. One is a request into a
 * custom target that sets the drawable and raises imageLoaded. The other is a fallback after 1.5
 * seconds that, if nothing has loaded yet, switches to FIT_XY and loads straight into the view.
 * The view's context must be an Activity.
 */
package com.renrovan.systems.ui.views.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.base.BaseImageGalleryView;
import com.renrovan.systems.ui.views.glide.TransformationWidthStretch;

public class HotelDetailsImageGalleryView extends BaseImageGalleryView {
    /**
     * When true and the device is in landscape, the image is fitted with FIT_CENTER and skips the
     * width transformation.
     */
    public boolean mSupportsLayoutChanges = false;
    /**
     * Set only by the custom targets; the delayed fallback checks it so that it skips work once
     * the main request has delivered.
     */
    public boolean imageLoaded = false;

    public HotelDetailsImageGalleryView(Context context) {
        super(context);
    }

    @Override
    public void initView(String url, int position, int elevation) {
        super.initView(url, position, elevation);
        // CENTER is the starting scale type, and loadImage may replace it.
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        loadImage();
    }

    @Override
    public void loadImage() {
        // An empty URL, or one containing the not-available marker, goes straight to the
        // placeholder branch.
        if ((!mUrl.contains("photo-not-available")) && (!mUrl.isEmpty())) {
            if (mSupportsLayoutChanges && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // After 1500 ms, if no image has loaded, the fallback switches to FIT_XY and loads
                // directly into the view. The load is skipped when the activity is destroyed, but
                // the transition is still released so the entering screen is not held.
                mImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() != null && !imageLoaded && mImageView != null) {
                            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            if (!((Activity) getContext()).isDestroyed()) {
                                Glide.with(getContext())
                                        .load(mUrl)
                                        .placeholder(R.drawable.layer_list_gallery_loader)
                                        .error(R.drawable.layer_list_gallery_loader)
                                        .into(mImageView);
                            }
                            ActivityCompat.startPostponedEnterTransition((Activity) getContext());
                        }
                    }
                }, 1500);

                // Cancels any request started earlier into the view itself, such as a previous
                // fallback load, before the new one begins.
                Glide.clear(mImageView);
                Glide.with(getContext())
                        .load(mUrl)
                        .placeholder(R.drawable.layer_list_gallery_loader)
                        .error(R.drawable.layer_list_gallery_loader)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // A failure still releases the postponed transition. imageLoaded
                                // stays false, so the pending fallback retries the load after its
                                // delay.
                                super.onLoadFailed(e, errorDrawable);

                                if (getContext() != null) {
                                    if (mImageView != null) {
                                        ActivityCompat.startPostponedEnterTransition((Activity) getContext());
                                    }
                                }
                            }

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // Raised before anything else so the pending fallback sees it and
                                // does not reload.
                                imageLoaded = true;
                                mImageView.setImageDrawable(resource);
                                // The transition starts on the next pre-draw, after the new
                                // drawable is laid out. The listener removes itself so it fires
                                // only once, and returning true lets that frame draw.
                                mImageView.getViewTreeObserver().addOnPreDrawListener(
                                        new ViewTreeObserver.OnPreDrawListener() {
                                            @Override
                                            public boolean onPreDraw() {
                                                mImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                                                ActivityCompat.startPostponedEnterTransition((Activity) getContext());

                                                return true;
                                            }
                                        }
                                );
                            }
                        });
            } else {
                // Default path: CENTER scale, with the image passed through
                // TransformationWidthStretch using LMTApplication.mWidth.
                mImageView.setScaleType(ImageView.ScaleType.CENTER);
                mImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() != null && !imageLoaded && mImageView != null) {
                            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            if (!((Activity) getContext()).isDestroyed()) {
                                Glide.with(getContext())
                                        .load(mUrl)
                                        .placeholder(R.drawable.layer_list_gallery_loader)
                                        .error(R.drawable.layer_list_gallery_loader)
                                        .into(mImageView);
                            }
                            ActivityCompat.startPostponedEnterTransition((Activity) getContext());
                        }
                    }
                }, 1500);

            Glide.clear(mImageView);
            Glide.with(getContext())
                    .load(mUrl)
                    .transform(new TransformationWidthStretch(getContext(), LMTApplication.mWidth))
                    .placeholder(R.drawable.layer_list_gallery_loader)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.drawable.layer_list_gallery_loader)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);

                            if (getContext() != null) {
                                if (mImageView != null) {
                                    ActivityCompat.startPostponedEnterTransition((Activity) getContext());
                                }
                            }
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imageLoaded = true;
                            mImageView.setImageDrawable(resource);

                            mImageView.getViewTreeObserver().addOnPreDrawListener(
                                    new ViewTreeObserver.OnPreDrawListener() {
                                        @Override
                                        public boolean onPreDraw() {
                                            mImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                                            ActivityCompat.startPostponedEnterTransition((Activity) getContext());

                                            return true;
                                        }
                                    }
                            );
                        }
                    });
            }
        } else {
            // There is no image to load, so the loader drawable is shown and the transition is
            // released at once, because no callback will release it.
            mImageView.setImageResource(R.drawable.layer_list_gallery_loader);
            ActivityCompat.startPostponedEnterTransition((Activity) getContext());
        }
    }

    public void setSupportsLayoutChanges(boolean supportsLayoutChanges) {
        this.mSupportsLayoutChanges = supportsLayoutChanges;
    }

}
