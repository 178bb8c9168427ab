/*
 * Draws section headers over a RecyclerView, where consecutive items that share a header id from
 * the adapter form a group. getItemOffsets reserves the header's height above the first item of
 * each group. onDrawOver paints each visible group's header and keeps the topmost one pinned at
 * the top until the next group pushes it up. Header holders are created, bound, measured and laid
 * out once per header id and kept in headerCache until clearHeaderCache empties it. With
 * ignoreHeaderHeight set, every header height counts as 0, so no space is reserved and no header
 * is pushed.
 */
package com.renrovan.systems.ui.views.common;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Sticky header decoration
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public static final long NO_HEADER_ID = -1L;
    public StickyHeaderAdapter adapter;
    /**
     * Keyed by header id, so all items of a group share one holder, bound with the position of
     * whichever item asked for it first.
     */
    public Map<Long, RecyclerView.ViewHolder> headerCache;
    public boolean ignoreHeaderHeight;

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this(adapter, false);
    }

    public StickyHeaderDecoration(StickyHeaderAdapter adapter, boolean ignoreHeaderHeight) {
        this.adapter = adapter;
        this.headerCache = new HashMap<>();
        this.ignoreHeaderHeight = ignoreHeaderHeight;
    }

    /**
     * Items whose id is NO_HEADER_ID get no header and no offset.
     */
    public final boolean isHeaderPosition(int position) {
        return adapter.getHeaderId(position) != NO_HEADER_ID;
    }

    /**
     * Position 0 always starts a group; otherwise a group starts wherever the id differs from the
     * previous item's id.
     */
    public final boolean isFirstInGroup(int pos) {
        if (pos == 0) {
            return true;
        } else {
            long prevGroupId = adapter.getHeaderId(pos - 1);
            long groupId = adapter.getHeaderId(pos);
            return prevGroupId != groupId;
        }
    }

    public void clearHeaderCache() {
        headerCache.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views that report NO_POSITION get no offset.
        final int pos = parent.getChildAdapterPosition(view);

        int headerHeight = 0;
        if (pos != RecyclerView.NO_POSITION && isHeaderPosition(pos) && isFirstInGroup(pos)) {
            View header = getHeaderViewHolder(parent, pos).itemView;
            headerHeight = getHeaderHeight(header);
        }

        // Only the top edge is offset; with a header height of 40, the first item of a group moves
        // down 40 pixels.
        outRect.set(0, headerHeight, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        // Holds the id of the last header drawn, so each group is painted once, at its first
        // visible child in layout order. For the topmost group this can be a middle item of the
        // group.
        long previousHeaderId = NO_HEADER_ID;
        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);
            final int adapterPos = parent.getChildAdapterPosition(child);

            if (adapterPos != RecyclerView.NO_POSITION && isHeaderPosition(adapterPos)) {
                long headerId = adapter.getHeaderId(adapterPos);
                if (headerId != previousHeaderId) {
                    previousHeaderId = headerId;
                    View header = getHeaderViewHolder(parent, adapterPos).itemView;

                    // Saving and restoring around the translate lets later headers and other
                    // drawing start from the original canvas origin.
                    canvas.save();

                    final int left = child.getLeft();
                    final int top = getHeaderOffsetY(parent, child, header, adapterPos, layoutPos);

                    canvas.translate(left, top);
                    header.setTranslationX(left);
                    header.setTranslationY(top);
                    header.draw(canvas);

                    canvas.restore();
                }
            }
        }
    }

    public final RecyclerView.ViewHolder getHeaderViewHolder(RecyclerView parent, int position) {
        final long key = adapter.getHeaderId(position);
        if (headerCache.containsKey(key)) {
            return headerCache.get(key);
        } else {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            View header = holder.itemView;
            adapter.onBindHeaderViewHolder(holder, position);

            // The width is the parent's measured width minus its horizontal padding, resolved
            // against the header's layout params. The height is unspecified, so the header takes
            // its own height. The header view must carry layout params.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);

            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(),
                    header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(),
                    header.getLayoutParams().height);

            header.measure(childWidth, childHeight);
            // Laying out at the origin gives the header a real getHeight for getHeaderHeight; the
            // canvas translation moves it into place when drawn.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            headerCache.put(key, holder);

            return holder;
        }
    }

    /**
     * A header normally sits directly above its group's first child. For the topmost child it
     * sticks at y 0 unless the next group is close enough to push it up. For example, with
     * headerHeight 40, a next group header of height 40 and the next group's child at y 65,
     * the result is -15.
     */
    public final int getHeaderOffsetY(RecyclerView parent, View currentChild, View header, final int adapterPos, final int layoutPos) {
        int headerHeight = getHeaderHeight(header);
        // The default place is directly above the child: a child at y 100 with header height 40
        // gives 60.
        int offsetY = (int) currentChild.getY() - headerHeight;
        // Only the first child in layout order can carry the sticky header.
        if (layoutPos == 0) {
            final int count = parent.getChildCount();
            final long currentId = adapter.getHeaderId(adapterPos);
            // find next view with header and compute the offsetY for this view
            for (int i = 1; i < count; i++) {
                final int nextPos = parent.getChildAdapterPosition(parent.getChildAt(i));
                // Children without an adapter position are skipped in the search.
                if (nextPos != RecyclerView.NO_POSITION) {
                    long nextId = adapter.getHeaderId(nextPos);
                    if (nextId != currentId) {
                        final View next = parent.getChildAt(i);
                        final int nextHeaderHeight = isHeaderPosition(nextPos)
                                ? getHeaderHeight(getHeaderViewHolder(parent, nextPos).itemView) : 0;
                        final int offset = (int) next.getY() - (headerHeight + nextHeaderHeight);
                        if (offset < 0) {
                            return offset;
                        } else {
                            // Only the nearest child with a different header id matters. If that
                            // child is at least its own header height plus this header height
                            // below the top, no push occurs.
                            break;
                        }
                    }
                }


            }

            // Clamping keeps the sticky header at 0 when its child has scrolled partly off: a
            // child at y -30 with header height 40 gives -70, which is shown at 0.
            offsetY = Math.max(0, offsetY);
        }
        return offsetY;
    }

    public final int getHeaderHeight(View view) {
        if (ignoreHeaderHeight) {
            return 0;
        } else {
            // Uses the laid-out height; for cached headers it comes from the layout call in
            // getHeaderViewHolder.
            return view.getHeight();
        }
    }

}
