// Stand-in for the Leanplum UI editor's adapter hook: puts the interceptor around a list's or recycler view's
// current adapter, unless it is there already.
package com.leanplum.uieditor.internal.interceptor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ListAdapter;

public class LeanplumListenerSwizzler {
    public static void swizzleListAdapter(Activity activity, AbsListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter instanceof LeanplumListViewAdapterInterceptor) return;
        listView.setAdapter(new LeanplumListViewAdapterInterceptor(activity, listView, adapter));
    }

    public static void swizzleRecyclerViewAdapter(Activity activity, RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter instanceof LeanplumRecyclerViewAdapterInterceptor) return;
        recyclerView.setAdapter(new LeanplumRecyclerViewAdapterInterceptor(activity, recyclerView, adapter));
    }
}
