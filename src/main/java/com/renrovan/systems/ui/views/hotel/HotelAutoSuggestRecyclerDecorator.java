/*
 * Decorates an auto-suggest list. Every row except adapter position 0 gets a top gap as tall as
 * the divider drawable. onDraw paints the divider into that gap only where adjacent model items
 * change group. Offset and drawing both use the same drawable's intrinsic height, so the painted
 * band fills the reserved gap.
 */
package com.renrovan.systems.ui.views.hotel;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrovan.systems.model.hotel.HotelAutoSuggestModel;

public class HotelAutoSuggestRecyclerDecorator extends RecyclerView.ItemDecoration {

    /**
     * Its intrinsic height sets both the gap size and the painted band, so changing it changes row
     * spacing even where no line is drawn.
     */
    public Drawable divider;

    public HotelAutoSuggestRecyclerDecorator (Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The first row has no predecessor, so it keeps a zero top offset.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        outRect.top = divider.getIntrinsicHeight();
    }

    /*
    If the previous element in the list is a Geo location and the current item is of Recent location,
    draw a divider between them
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        try {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            // The cast requires the attached adapter to be HotelAutoSuggestRecyclerAdapter; any
            // other type throws, the catch absorbs it, and nothing is drawn.
            HotelAutoSuggestRecyclerAdapter adapter = (HotelAutoSuggestRecyclerAdapter) parent.getAdapter();

            if (childCount > 1) {
                for (int i = 1; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int initialIndex = parent.getChildAdapterPosition(child);

                    View previousChild = null;
                    int previousIndex = -1;
                    if (i >= 1) {
                        previousChild = parent.getChildAt(i - 1);
                        // The previous model is looked up by adapter position, not read from
                        // previousChild, so this relies on visible children sitting at consecutive
                        // adapter positions.
                        previousIndex = initialIndex - 1;
                    }

                    if (previousChild != null && initialIndex > 0) {

                        HotelAutoSuggestModel previousItem = adapter.getDataSet().get(previousIndex);
                        HotelAutoSuggestModel currentItem = adapter.getDataSet().get(initialIndex);

                        // Example: for [Geo, Geo, Recent, Recent], one divider is drawn above the
                        // first Recent and the loop stops. Once two Recent rows meet, no later row
                        // gets a divider in that frame.
                        if (currentItem.isRecent() && previousItem.isRecent()) {
                            break;
                        } else if (currentItem.isRecent() && previousItem.isGeo()) {
                            drawDivider(c, left, right, child);
                            break;
                        } else if (!currentItem.getLocation().getDisplayType().equalsIgnoreCase(previousItem.getLocation().getDisplayType())) {
                            drawDivider(c, left, right, child);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public final void drawDivider(Canvas c, int left, int right, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

        // Starts the band at the top of the gap reserved by getItemOffsets, shifted down by the
        // child's top margin.
        int top = child.getTop() + params.topMargin;
        int bottom = top + divider.getIntrinsicHeight();

        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }
}
