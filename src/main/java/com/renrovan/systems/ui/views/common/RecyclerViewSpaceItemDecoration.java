/*
 * Adds spacing around RecyclerView items according to the chosen SpacePosition. Spacing is stored
 * in pixels, converted from dp with the application's display metrics unless the caller passes
 * pixels. getItemOffsets chooses rules by adapter position relative to the first and last items;
 * MY_RESERVATIONS also uses a second top spacing and one special position.
 */
package com.renrovan.systems.ui.views.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.renrovan.systems.LMTApplication;

public class RecyclerViewSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public enum SpacePosition {

        VERTICAL_ALL,
        VERTICAL_HEADER_AND_FOOTER_ONLY,
        VERTICAL_HEADER_ONLY,
        VERTICAL_FOOTER_ONLY,
        VERTICAL_BOTTOM,
        HORIZONTAL_FIRST_LAST_ONLY,
        MY_RESERVATIONS,
        FLIGHT_OCCUPANCY
    }

    /**
     * Spacing in pixels, already converted from dp where needed.
     */
    public int spacing;
    public int topSpacing = 0;
    /**
     * Read only by the MY_RESERVATIONS rules.
     */
    public int specialPosition = 0;
    public SpacePosition spacePosition = SpacePosition.VERTICAL_ALL;

    public RecyclerViewSpaceItemDecoration(int spacingInDPs) {

        // The int cast truncates; for example 7dp at density 1.5 is 10.5 and gives 10 pixels.
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingInDPs, LMTApplication.getContext().getResources().getDisplayMetrics());
    }

    public RecyclerViewSpaceItemDecoration(int spacingInDPs, SpacePosition spacePosition) {

        this.spacePosition = spacePosition;
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingInDPs, LMTApplication.getContext().getResources().getDisplayMetrics());
    }

    public RecyclerViewSpaceItemDecoration(int spacing, boolean isPixels, SpacePosition spacePosition) {

        this.spacePosition = spacePosition;
        if (isPixels) {

            this.spacing = spacing;
        } else {

            this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, LMTApplication.getContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Always selects MY_RESERVATIONS: the first value is the outer spacing and the second the top
     * gap between the other items.
     */
    public RecyclerViewSpaceItemDecoration(int spacingInDPs1, int spacingInDPs2, int specialPositionView) {

        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingInDPs1, LMTApplication.getContext().getResources().getDisplayMetrics());
        this.topSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingInDPs2, LMTApplication.getContext().getResources().getDisplayMetrics());
        this.spacePosition = SpacePosition.MY_RESERVATIONS;
        this.specialPosition = specialPositionView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Every item except the last gets top spacing only, and the last gets both, so there is
        // one gap between items and padding at both ends.
        if (spacePosition.equals(SpacePosition.VERTICAL_ALL)) {

            if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {

                outRect.top = spacing;
                outRect.bottom = 0;
            }
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1)
                outRect.top = outRect.bottom = spacing;

        } else if (spacePosition.equals(SpacePosition.HORIZONTAL_FIRST_LAST_ONLY)) {

            // Only the ends get spacing, and middle items keep outRect as passed in. A single item
            // is both first and last but takes only the left spacing, because the first branch
            // wins.
            if (parent.getChildAdapterPosition(view) == 0) {

                outRect.left = spacing;
                outRect.right = 0;
            } else if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {

                outRect.right = spacing;
                outRect.left = 0;
            }
        } else if (spacePosition.equals(SpacePosition.VERTICAL_FOOTER_ONLY)) {

            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1)
                outRect.bottom = spacing;
        } else if (spacePosition.equals(SpacePosition.VERTICAL_HEADER_ONLY)) {

            if (parent.getChildAdapterPosition(view) == 0)
                outRect.top = spacing;
        }
        else if (spacePosition.equals(SpacePosition.VERTICAL_BOTTOM)) {

            outRect.bottom = spacing;
        }
        else if (spacePosition.equals(SpacePosition.VERTICAL_HEADER_AND_FOOTER_ONLY)) {

            if (parent.getChildAdapterPosition(view) == 0)
                outRect.top = spacing;
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1)
                outRect.bottom = spacing;
        }
        else if (spacePosition.equals(SpacePosition.FLIGHT_OCCUPANCY)) {

            parent.getChildAdapterPosition(view);
            state.getItemCount();
            // Every item gets the same bottom and right spacing, regardless of its position.
            outRect.bottom = outRect.right = spacing;
        }
        else if (spacePosition.equals(SpacePosition.MY_RESERVATIONS)) {

            // This handles the first item and a last item. The block below then overrides every
            // other item whenever the adapter has more than one item.
            if (parent.getChildAdapterPosition(view) == 0) {

                outRect.top = spacing;
                outRect.bottom = 0;
            } else if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {

                outRect.bottom = spacing;
                outRect.top = topSpacing;
            }

            // Example with specialPosition 3 and six items: item 3 gets top spacing and no bottom,
            // items 1, 2 and 4 get topSpacing, and item 5 gets topSpacing on top and spacing at
            // the bottom.
            if (parent.getChildAdapterPosition(view) != 0 && parent.getAdapter().getItemCount() > 1) {

                // When the special position is also the last item, it gets full spacing on both
                // sides.
                if (parent.getChildAdapterPosition(view) == specialPosition && parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {

                    outRect.bottom = outRect.top = spacing;
                } else if (parent.getChildAdapterPosition(view) == specialPosition && parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {

                    outRect.top = spacing;
                    outRect.bottom = 0;
                } else if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {

                    outRect.top = topSpacing;
                    outRect.bottom = spacing;
                } else {

                    outRect.top = topSpacing;
                    outRect.bottom = 0;
                }
            }
        }
    }
}
