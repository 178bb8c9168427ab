package com.leanplum.uieditor.internal;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.leanplum.uieditor.internal.util.ClassUtil;

public class ViewPagerUtil
{
    /**
     * Returns the child shown for an adapter position, or null if there is no adapter, no items,
     * no children, or no match.
     */
    public static View getViewAtPosition(ViewPager pager, int position)
    {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null || adapter.getCount() == 0 || pager.getChildCount() == 0) {
            return null;
        }

        // Loop through every child to look for one with matching LayoutParams
        for (int index = 0; index < pager.getChildCount(); index++) {
            View child = pager.getChildAt(index);

            // Get the LayoutParams to see if we have a match
            ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams)child.getLayoutParams();
            // Decor views such as title strips hold no page position.
            if (layoutParams.isDecor) {
                continue;
            }

            // Look for matching position
            // this is an internal field within the pager class, get it...
            Integer childPosition = ClassUtil.getIntegerField(layoutParams, "position");
            // An unreadable position field ends the whole search.
            if (childPosition == null) {
                return null;
            }
            if (childPosition == position) {
                return child;
            }
        }
        return null;
    }
}
