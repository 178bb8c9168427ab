/*
 * Reserves a gap above every suggestion row except the first, and paints the divider drawable into
 * that gap only where a row's display type differs from the row before it, so groups of same-type
 * suggestions are set apart. getItemOffsets sizes the gap from the drawable's intrinsic height.
 * onDraw compares each visible row with its predecessor through the adapter's data set, and
 * drawDivider positions the band.
 */
package com.renrovan.systems.deprecated;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvidor.lmtcore.model.common.BaseLocationModel;

public class AutoSuggestRecyclerViewDecorator extends RecyclerView.ItemDecoration {
    /**
     * Its intrinsic height sets both the gap reserved per row and the height of the painted band,
     * so the two line up.
     */
    public Drawable divider;

    public AutoSuggestRecyclerViewDecorator(Drawable _divider) {
        divider = _divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adapter position 0 keeps a zero top offset; every later row gets the gap even when no
        // divider is painted there.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        outRect.top = divider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // The cast throws ClassCastException if the list is given any other adapter type.
        AutoSuggestRecyclerViewAdapter adapter = (AutoSuggestRecyclerViewAdapter) parent.getAdapter();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int childIndex = parent.getChildAdapterPosition(child);

                View lastChild = null;
                // The previous item is read from the data set by adapter position, not from the
                // previous visible child, so the topmost visible row is still compared with its
                // off-screen predecessor.
                int lastChildIndex = childIndex - 1;
                if(i >= 1) {
                    lastChild = parent.getChildAt(i-1);
                    lastChildIndex = childIndex - 1;
                }

                // Draw a divider only where the display type changes between neighbouring items
                if(childIndex > 0) {
                    BaseLocationModel model = adapter.getDataSet().get(lastChildIndex);
                    BaseLocationModel currentModel = adapter.getDataSet().get(childIndex);
                    if (!currentModel.getDisplayType().equalsIgnoreCase(model.getDisplayType()))
                        drawDivider(c, left, right, child);
                }
            }
        }
    }

    public final void drawDivider(Canvas c, int left, int right, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Places the band directly above the child's top margin, inside the offset reserved by
        // getItemOffsets; for a child top of 100, a margin of 4 and a height of 2, the band spans
        // 94 to 96.
        final int top = child.getTop() - params.topMargin - divider.getIntrinsicHeight();
        final int bottom = top + divider.getIntrinsicHeight();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

}
