/*
 * Adds divider space above every row except adapter position 0, and draws a divider where a
 * recent-search row directly follows a row that is not recent. It casts the RecyclerView's adapter
 * to FlightAutoSuggestRecyclerAdapter and reads its data set by adapter position. onDraw catches
 * every exception, so a different adapter type or a mismatched position just means no divider is
 * drawn.
 */
package com.renrovan.systems.ui.views.flight;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrovan.systems.model.flight.FlightAutoSuggestModel;

public class FlightAutoSuggestRecyclerDecorator extends RecyclerView.ItemDecoration {

    public Drawable divider;

    public FlightAutoSuggestRecyclerDecorator(Drawable divider) {
        this.divider = divider;
    }

    /**
     * The divider's top edge sits at the child's top plus its top margin, and it extends down by
     * the drawable's intrinsic height across the given left to right span.
     */
    public final void drawDivider(Canvas c, int left, int right, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getTop() + params.topMargin;
        int bottom = top + divider.getIntrinsicHeight();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Only adapter position 0 gets no top offset; a view that is being removed (position -1)
        // still gets one.
        if(parent.getChildAdapterPosition(view) == 0){
            return;
        }

        outRect.top = divider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        try {

            super.onDraw(c, parent, state);

            // The divider stays inside the parent's horizontal padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            FlightAutoSuggestRecyclerAdapter adapter = (FlightAutoSuggestRecyclerAdapter) parent.getAdapter();

            if (childCount > 1) {
                // The first visible child is skipped; with 4 children, i is 1, 2 and 3.
                for (int i = 1; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int index = parent.getChildAdapterPosition(child);

                    View prevChild = null;
                    int prevIndex = -1;

                    if (i >= 1) {
                        prevChild = parent.getChildAt(i - 1);
                        // The previous index comes from the current child's adapter position, not
                        // from child i - 1; a child at adapter position 7 is compared with data
                        // set item 6.
                        prevIndex = index - 1;
                    }


                    // index > 0 leaves out position 0 and the -1 of a view being removed, so
                    // prevIndex is never negative here.
                    if (prevChild != null && index > 0) {

                        FlightAutoSuggestModel model = adapter.getDataSet().get(prevIndex);
                        FlightAutoSuggestModel modelCurrent = adapter.getDataSet().get(index);

                        // Example: items 0–2 are airport suggestions and item 3 is recent, so a
                        // divider is drawn only at the top of item 3's view.
                        if(modelCurrent.isRecent() && !model.isRecent()) {
                            drawDivider(c, left, right, child);
                        }
                    }
                }
            }
        } catch (Exception e) {/* Dummy */}
    }
}
