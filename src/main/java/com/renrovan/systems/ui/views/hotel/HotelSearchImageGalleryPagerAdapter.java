/*
 * Pages a gallery of image URLs, building one gallery view per page. Each page view is its own
 * page key, and the view shown as the primary page is remembered for callers. Glide loads are
 * cleared when a page is destroyed, and the data set can be replaced wholesale or refilled in
 * place.
 */
package com.renrovan.systems.ui.views.hotel;

import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.common.BaseImageModel;
import com.renrovan.systems.ui.views.base.BaseImageGalleryPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotelSearchImageGalleryPagerAdapter extends BaseImageGalleryPagerAdapter {

    public HotelSearchImageImageGalleryView currentView;

    public HotelSearchImageGalleryPagerAdapter(List<BaseImageModel> dataSet, int initialIndex) {
        super(dataSet, initialIndex);
    }

    public void clearAdapter() {
        // Swaps in a new empty list instead of clearing the old one.
        mDataSet = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        HotelSearchImageImageGalleryView view = (HotelSearchImageImageGalleryView) object;
        if (view.getImageView() != null) {
            // Cancels any pending Glide load for the image before the view is removed.
            Glide.clear(view.getImageView());
        }
        container.removeView(view);
    }

    public HotelSearchImageImageGalleryView getCurrentView() {
        return currentView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HotelSearchImageImageGalleryView view = new HotelSearchImageImageGalleryView(container.getContext());
        // The position offset passed to each page is always -1.
        view.initView(mDataSet.get(position).getImageUrl(), position, -1);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Records the page the pager currently shows, which getCurrentView returns.
        currentView = (HotelSearchImageImageGalleryView) object;
    }

    public void updateAdapter(List<BaseImageModel> dataSet) {
        mDataSet.clear();
        mDataSet.addAll(dataSet);
        notifyDataSetChanged();
    }
}
