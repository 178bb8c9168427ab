package com.renrovan.systems.deprecated;

import android.view.View;

import com.renrovan.systems.utils.Keyboard;

/**
 * Click listener attached to each item
 * in adapter.
 * <p>
 * Hides the keyboard and, after a short delay, hands the clicked
 * location model to the callbacks of the view's context
 * <p>
 */
public class ItemClickListener implements View.OnClickListener {

    public final AutoSuggestRecyclerViewAdapter.SuggestionViewHolder holder;
    public final AutoSuggestRecyclerViewAdapter adapter;
    public final View view;

    public ItemClickListener (AutoSuggestRecyclerViewAdapter.SuggestionViewHolder holder, AutoSuggestRecyclerViewAdapter adapter, View view) {
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
    }


    @Override
    public void onClick(View v) {
        if (adapter.searchField != null) {
            new Keyboard().hideKeyboard(adapter.searchField);
        }
        // Delivers the click 300 ms after hiding the keyboard. The row is looked up only when the
        // runnable executes.
        view.postDelayed(new DelayedClickRunnable(this), 300);
    }

}
