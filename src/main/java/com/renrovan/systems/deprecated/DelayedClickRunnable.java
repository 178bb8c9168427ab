package com.renrovan.systems.deprecated;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.garvidor.lmtcore.model.common.BaseLocationModel;

/**
 * Delivers a delayed item click to the callbacks of the clicked view's context.
 */
public class DelayedClickRunnable implements Runnable {

    public final ItemClickListener listener;

    public DelayedClickRunnable (ItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void run() {
        // The row may have been removed or the list rebuilt during the delay. NO_POSITION skips
        // the click, and any exception from the callback is logged.
        if (listener.holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            IAutoSuggestCallbacks callbacks = listener.adapter.getCallbacks(listener.view);
            BaseLocationModel item = listener.adapter.getDataSet().get(listener.holder.getAdapterPosition());
            if (callbacks != null) {
                try {
                    callbacks.onSuggestionClicked(listener.adapter, item, listener.adapter.getRecentParams(item));
                } catch (Exception e) {
                    Log.e("DelayedClickRunnable", "Suggestion click callback failed", e);
                }

            }
        }
    }
}
