/*
 * Pager adapter that builds one HotelDetailsImageGalleryView per image. Each page view also serves
 * as its own page key, and the adapter remembers which page the pager currently treats as primary.
 */
package com.renrovan.systems.ui.views.hotel;

import android.view.View;
import android.view.ViewGroup;

import com.garvidor.lmtcore.model.common.BaseImageModel;
import com.renrovan.systems.ui.views.base.BaseImageGalleryPagerAdapter;

import java.util.List;

public class HotelDetailsImageGalleryPagerAdapter extends BaseImageGalleryPagerAdapter {
    public HotelDetailsImageGalleryView currentView;
    public boolean supportsLayoutChanges;

    public HotelDetailsImageGalleryPagerAdapter(List<BaseImageModel> data, int startImageIndex, boolean supportsLayoutChanges) {
        super(data, startImageIndex);
        this.supportsLayoutChanges = supportsLayoutChanges;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public HotelDetailsImageGalleryView getCurrentView() {
        return currentView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HotelDetailsImageGalleryView view = new HotelDetailsImageGalleryView(container.getContext());
        // Set before initView because initView starts the image load, and the load reads this flag
        // to pick its landscape path.
        view.setSupportsLayoutChanges(supportsLayoutChanges);
        view.initView(mDataSet.get(position).getImageUrl(), position, -1);
        container.addView(view);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Updated each time the pager changes its primary page; null until the first call.
        currentView = (HotelDetailsImageGalleryView) object;
    }

}
