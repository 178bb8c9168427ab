/*
 * Displays one gallery image, stretched to fill its bounds. A fixed loader drawable replaces the
 * network load when the URL is empty or marks a missing photo; otherwise Glide loads the URL with
 * full disk caching and the same drawable as placeholder and error image.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.base.BaseImageGalleryView;

public class HotelSearchImageImageGalleryView extends BaseImageGalleryView {

    public HotelSearchImageImageGalleryView(Context context) {
        super(context);
    }

    @Override
    public void initView(String imageUrl, int indexPosition, int positionOffset) {
        super.initView(imageUrl, indexPosition, positionOffset);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        loadImage();
    }

    @Override
    public void loadImage() {
        if (mUrl.contains("photo-not-available") || mUrl.isEmpty()) {
            mImageView.setImageResource(R.drawable.layer_list_gallery_loader);
            return;
        }
        // Resumes paused Glide requests and cancels any earlier load on this image view before the
        // new load starts.
        Glide.with(getContext()).resumeRequestsRecursive();
        Glide.clear(mImageView);
        Glide.with(getContext()).load(mUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.layer_list_gallery_loader).error(R.drawable.layer_list_gallery_loader).into(mImageView);
    }
}
