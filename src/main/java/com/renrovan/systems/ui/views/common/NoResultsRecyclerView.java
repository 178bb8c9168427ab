/*
 * Fades between a RecyclerView and a separate no-results view, depending on whether the adapter
 * has items. setAdapter moves one data observer from the old adapter to the new one. The observer,
 * setAdapter and setNoResultsView all call updateEmptyState, which acts only once both a
 * no-results view and an adapter are present.
 */
package com.renrovan.systems.ui.views.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class NoResultsRecyclerView extends RecyclerView {
    public View noResultsView;

    public NoResultsRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateEmptyState() {
        if (noResultsView != null && getAdapter() != null) {
            final boolean hasResults = (getAdapter().getItemCount() != 0);

            // Fades the no-results view first and this list second, in sequence with default
            // durations. Only alpha changes, so visibility stays as it was.
            final AnimatorSet transition = new AnimatorSet();
            final ObjectAnimator resultsAnimator = ObjectAnimator.ofFloat(noResultsView, View.ALPHA, hasResults ? 0.0f : 1.0f);
            final ObjectAnimator recycleViewAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, hasResults ? 1.0f : 0.0f);

            transition.playSequentially(resultsAnimator, recycleViewAnimator);
            transition.start();
        }
    }

    /* AdapterDataObserver */
    public final AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        // Range-changed and move events are not observed, since they leave the item count the
        // same.
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters from the old adapter first, so its later changes no longer trigger fades.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null)
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerAdapterDataObserver(adapterDataObserver);
        updateEmptyState();
    }

    public void setNoResultsView(View noResultsView) {
        this.noResultsView = noResultsView;
        updateEmptyState();
    }
}
