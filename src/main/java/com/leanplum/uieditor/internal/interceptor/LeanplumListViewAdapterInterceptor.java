/*
 * Wraps a list view's adapter so that each ListAdapter call is passed on to the wrapped adapter,
 * with fixed defaults when that adapter is null, and so that getView applies the editor model's
 * rules around creating each cell. For a recycled cell, rules found for the activity's class name
 * and that view are first applied in reverse. After the wrapped adapter returns the cell, the
 * forward rules for the position are applied and a delayed update is scheduled. When an observer
 * is unregistered while the owning activity is current, a timer posts work to the main thread that
 * swizzles the list view's adapter again.
 */
package com.leanplum.uieditor.internal.interceptor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.leanplum.LeanplumActivityHelper;
import com.leanplum.uieditor.internal.LeanplumEditorModel;
import com.leanplum.uieditor.internal.LeanplumInterfaceEditor;
import com.leanplum.uieditor.internal.LeanplumViewManager;
import com.leanplum.uieditor.internal.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LeanplumListViewAdapterInterceptor implements ListAdapter {
    public final Activity activity;
    public final AbsListView listView;
    /**
     * May be null; every method checks it and falls back to an empty-adapter answer instead of
     * throwing.
     */
    public final ListAdapter originalAdapter;

    public LeanplumListViewAdapterInterceptor(Activity activity, AbsListView listView, ListAdapter originalAdapter) {
        this.activity = activity;
        this.listView = listView;
        this.originalAdapter = originalAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return originalAdapter != null && originalAdapter.areAllItemsEnabled();
    }

    @Override
    public int getCount() {
        if (originalAdapter != null) {
            return 0 + originalAdapter.getCount();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (originalAdapter != null) {
            return originalAdapter.getItem(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        if (originalAdapter != null) {
            return originalAdapter.getItemId(i);
        }
        return 0;
    }

    @Override
    public int getItemViewType(int i) {
        if (originalAdapter != null) {
            return originalAdapter.getItemViewType(i);
        }
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (originalAdapter == null) {
            return null;
        }
        try {
            // The flag stays raised through the reverse pass and the wrapped getView call, and is
            // lowered only after the forward pass.
            LeanplumViewManager.setIsUpdateInProgress(true);

            // A non-null view is a recycled convertView from the list, so only then can rules from
            // the cell's previous position apply.
            if(view != null && LeanplumEditorModel.getListViewCellManager() != null && this.activity != null) {
                List<Map<String, Object>> list = LeanplumEditorModel.getListViewCellManager()
                        .popCellReverseRules(this.activity.getClass().getName(), view);

                if(list != null && list.size() > 0) {
                    // Passing true marks the reverse pass, run on the old view before the wrapped
                    // adapter rebinds it; the forward pass below passes false.
                    LeanplumViewManager.applyListViewRulesInCell(view, i, true, list);
                }
            }
        } catch (Throwable t) {
            // Failures here are logged and swallowed, so the wrapped getView still runs and the
            // list keeps rendering.
            Log.e(t);
        }

        /**
         * Get the underlying view
         */
        View viewToReturn = originalAdapter.getView(i, view, viewGroup);

        if(viewToReturn != null) {
            /**
             * reapply rules to rerendered cell
             */
            LeanplumViewManager.applyListViewRulesInCell(viewToReturn, i, false);
        }

        LeanplumViewManager.setIsUpdateInProgress(false);

        // Every getView call schedules this update, so scrolling through many cells asks for one
        // update per cell.
        LeanplumInterfaceEditor.sendUpdateDelayed(1000);

        return viewToReturn;
    }

    @Override
    public int getViewTypeCount() {
        if (originalAdapter != null) {
            return originalAdapter.getViewTypeCount();
        }
        // The default is 1 because a list view rejects a view type count below one.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return originalAdapter != null && originalAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // With no wrapped adapter this reports empty, which matches getCount returning 0.
        return originalAdapter == null || originalAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int i) {
        return originalAdapter != null && originalAdapter.isEnabled(i);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        if (originalAdapter != null) {
            originalAdapter.registerDataSetObserver(dataSetObserver);
        }
    }

    @TargetApi(11)
    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        if (originalAdapter != null) {
            originalAdapter.unregisterDataSetObserver(dataSetObserver);
        }

        // Reswizzling happens only when the activity this wrapper was built for is the current
        // one.
        if(LeanplumActivityHelper.getCurrentActivity() != null && LeanplumActivityHelper.getCurrentActivity().equals(this.activity)) {
            Log.d("LeanplumAdapter just got unregistered from the listView!");
            try {
                // After a short delay, reswizzle the list view's adapter on the main thread.
                final Timer t = new Timer();
                // The task fires once after 100 ms and cancels its own timer first, which ends the
                // timer's thread.
                t.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   t.cancel();
                                   Runnable runnable = new Runnable() {
                                       @Override
                                       public void run() {
                                           try {
                                               ListAdapter interceptingAdapter = listView.getAdapter();
                                               // The list may have a newly assigned adapter by now;
                                               // it is swizzled again unless it is null or its
                                               // class name contains "$ByteBuddy$".
                                               if(interceptingAdapter != null && !interceptingAdapter.getClass().toString().contains("$ByteBuddy$")) {
                                                   Log.d("Reswizzling newly assigned adapter!");
                                                   LeanplumListenerSwizzler.swizzleListAdapter(activity, listView);
                                               }
                                           } catch (Throwable t) {
                                               Log.e(t);
                                           }
                                       }
                                   };
                                   // The timer task runs on a background thread, and Android views
                                   // may only be touched on the main thread, so the adapter check
                                   // and the swizzle are posted to the main looper.
                                   Handler handler = new Handler(Looper.getMainLooper());
                                   handler.post(runnable);
                               }
                           },
                        100);
            } catch (Throwable t) {
                Log.e(t);
            }
        }
    }
}
