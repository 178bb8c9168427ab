package com.renrovan.systems.ui.views.common;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Items that return the same header id form one group under a single header. Ids are compared only
 * between adjacent positions, so each group must be contiguous. NO_HEADER_ID marks an item without
 * a header.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /**
     * Returns the header id for the item at the given position.
     *
     * @param position the item position
     * @return the header id
     */
    long getHeaderId(int position);

    /**
     * Creates a new header ViewHolder.
     *
     * @param parent the header's view parent
     * @return a view holder for the created view
     */
    T onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Updates the header view to reflect the header data for the given position
     *
     * @param viewHolder the header view holder
     * @param position   the header's item position
     */
    void onBindHeaderViewHolder(T viewHolder, int position);

}
