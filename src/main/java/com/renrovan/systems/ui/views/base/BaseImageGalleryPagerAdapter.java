/*
 * Pager adapter base that holds its own copy of the gallery's image models. Its getItemPosition
 * lets existing BaseImageGalleryView pages refresh in place after notifyDataSetChanged instead of
 * being rebuilt.
 */
package com.renrovan.systems.ui.views.base;

import android.support.v4.view.PagerAdapter;

import com.garvidor.lmtcore.model.common.BaseImageModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseImageGalleryPagerAdapter extends PagerAdapter {

    public List<BaseImageModel> mDataSet = new ArrayList<>();
    public int mTargetPosition;

    /**
     * The elements are copied into a new ArrayList, so later changes to the caller's list do not
     * alter the pager.
     */
    public BaseImageGalleryPagerAdapter(List<BaseImageModel> pDataSet, int pTargetPosition) {
        mDataSet.addAll(pDataSet);
        mTargetPosition = pTargetPosition;
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages whose index falls outside the data are dropped: if five images shrink to three,
        // the page at index 4 gets POSITION_NONE. Pages still in range load the new URL at their
        // index and stay where they are.
        if (mDataSet.isEmpty()) {
            return POSITION_NONE;
        }

        if (object instanceof BaseImageGalleryView) {
            BaseImageGalleryView galleryView = (BaseImageGalleryView) object;
            int position = galleryView.getCurrentPosition();
            if (position >= mDataSet.size()) {
                return POSITION_NONE;
            } else {
                String url = mDataSet.get(position).getImageUrl();
                galleryView.updateViewWithUrl(url);
            }
        }

        return POSITION_UNCHANGED;
    }

}
