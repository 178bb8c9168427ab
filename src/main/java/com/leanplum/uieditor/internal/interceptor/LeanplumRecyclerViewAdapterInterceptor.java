/*
 * Stands in for a RecyclerView's adapter, delegating item count, view types, holder creation and
 * observer registration to the wrapped adapter. Binding is bracketed by the editor: a reused
 * cell's stored reverse rules are popped and applied, the wrapped adapter binds, then the cell's
 * list-view rules are applied and a delayed editor update is sent, with the update-in-progress
 * flag set across these steps. When an observer is unregistered while the wrapped activity is
 * current, a timer followed by a main-thread post later inspects whatever adapter the list then
 * holds and may wrap it.
 */
package com.leanplum.uieditor.internal.interceptor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.leanplum.LeanplumActivityHelper;
import com.leanplum.uieditor.internal.LeanplumEditorModel;
import com.leanplum.uieditor.internal.LeanplumInterfaceEditor;
import com.leanplum.uieditor.internal.LeanplumViewManager;
import com.leanplum.uieditor.internal.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LeanplumRecyclerViewAdapterInterceptor extends RecyclerView.Adapter {

  public final Activity activity;
  public final RecyclerView recyclerView;
  public final RecyclerView.Adapter originalAdapter;

  public LeanplumRecyclerViewAdapterInterceptor(Activity activity, Object listView, RecyclerView.Adapter originalAdapter) {
    this.activity = activity;
    this.recyclerView = (RecyclerView) listView;
    this.originalAdapter = originalAdapter;
  }

  @Override
  public int getItemCount() {
    if (originalAdapter != null) {
      return originalAdapter.getItemCount();
    }
    return 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Log.d("Leanplum", "Intercepted onBindViewHolder.");

    // Without an activity the per-activity cell rules cannot be looked up, so binding just falls
    // through to the wrapped adapter if there is one.
    if (activity == null || originalAdapter == null) {
      if (originalAdapter != null) {
        originalAdapter.onBindViewHolder(holder, position);
      }
      return;
    }

    try {
      // The flag stays true through the reverse rules, the app's bind and the forward rules, and
      // is cleared in the second try's finally.
      LeanplumViewManager.setIsUpdateInProgress(true);

      // A reused cell may still carry changes applied earlier; revert them first
      if (holder != null) {
        Log.d("Cell being reused.");

        // Pop the reverse rules of this cell
        if (LeanplumEditorModel.getListViewCellManager() != null) {
          // Rules are looked up by activity class name and the cell's view; they are applied with
          // true here, against false after binding.
          List<Map<String, Object>> reverseRules = LeanplumEditorModel.getListViewCellManager().popCellReverseRules(activity.getClass().getName(), holder.itemView);
          if (reverseRules != null) {
            LeanplumViewManager.applyListViewRulesInCell(holder.itemView, position, true, reverseRules);
          }
        }
      }
    } catch (Throwable t) {
      Log.e(t);
    }

    // Called outside the try blocks, so exceptions from the app's own binding are not caught and
    // logged here.
    originalAdapter.onBindViewHolder(holder, position);

    try {
      if (holder != null) {
        // Applied after the app has bound its data, so the rules act on the fresh content for this
        // position.
        LeanplumViewManager.applyListViewRulesInCell(holder.itemView, position, false);
      }
      LeanplumInterfaceEditor.sendUpdateDelayed(1000);
    } catch (Throwable t) {
      Log.e(t);
    } finally {
      LeanplumViewManager.setIsUpdateInProgress(false);
    }
  }

  @Override
  public int getItemViewType(int position) {
    if (originalAdapter != null) {
      return originalAdapter.getItemViewType(position);
    }
    return super.getItemViewType(position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (originalAdapter != null) {
      return originalAdapter.onCreateViewHolder(parent, viewType);
    }
    // With no wrapped adapter there is no holder to create, so null is returned.
    return null;
  }

  // The list observes the original adapter, so its change notices reach the list through the
  // wrapper.
  @Override
  public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
    if (originalAdapter != null) {
      originalAdapter.registerAdapterDataObserver(observer);
    }
  }

  @Override
  public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
    if (originalAdapter != null) {
      originalAdapter.unregisterAdapterDataObserver(observer);
    }

    // The unregister is always forwarded first; after that, the follow-up only runs when a current
    // activity exists and it matches this adapter's activity, or this adapter has none.
    if (LeanplumActivityHelper.getCurrentActivity() == null) {
      return;
    }
    if (activity != null && !LeanplumActivityHelper.getCurrentActivity().equals(activity)) {
      return;
    }

    Log.d("LeanplumAdapter just got unregistered from the listView!");
    // Shortly afterwards, swizzle whatever adapter has been newly assigned to the recyclerView
    try {
      // The check is delayed by 100 ms rather than run during the unregister call itself.
      final Timer unswizzlingTimer = new Timer();
      unswizzlingTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          // Cancelling inside its one task stops the timer after a single run.
          unswizzlingTimer.cancel();
          // Reading the list's adapter is posted to the main looper because the timer task runs on
          // the timer's own thread.
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
              try {
                if (recyclerView == null) {
                  return;
                }
                RecyclerView.Adapter currentAdapter = recyclerView.getAdapter();
                // Adapters whose class name contains $ByteBuddy$ are left as they are; any other
                // non-null adapter is handed to the swizzler with this activity and list.
                if (currentAdapter != null && !currentAdapter.getClass().toString().contains("$ByteBuddy$")) {
                  Log.d("Reswizzling newly assigned adapter!");
                  LeanplumListenerSwizzler.swizzleRecyclerViewAdapter(activity, recyclerView);
                }
              } catch (Throwable t) {
                Log.e(t);
              }
            }
          });

        }
      }, 100L);
    } catch (Throwable t) {
      Log.e(t);
    }
  }
}
