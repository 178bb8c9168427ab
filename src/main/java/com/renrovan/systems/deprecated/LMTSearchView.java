/*
 * Text field that sends its contents to an auto-suggest adapter's filter as the user types, at
 * most once per 50 ms, and resets the adapter and notifies a listener when the text becomes empty.
 * setAutoSuggestAdapter and init must both be called before typing starts: init installs the
 * watcher, and the watcher uses the adapter without a null check.
 */
package com.renrovan.systems.deprecated;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.ui.views.common.ClearableEditTextView;

public class LMTSearchView extends ClearableEditTextView {
    public ILMTSearchViewCallbacks callbacks;
    /**
     * Wall-clock time of the last filter request; starting at 0 lets the first non-empty text
     * filter at once.
     */
    public long lastFilterTime = 0;

    public LMTSearchView (final Context context, final AttributeSet attrs) {
        super(context,attrs);
    }

    public void setAutoSuggestAdapter(AutoSuggestRecyclerViewAdapter autoSuggestAdapter) {
        this.autoSuggestAdapter = autoSuggestAdapter;
    }

    public AutoSuggestRecyclerViewAdapter autoSuggestAdapter;

    public void setCallbacks(ILMTSearchViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void init() {
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                long msTime = System.currentTimeMillis();
                if (s != null && s.length() == 0) {
                    autoSuggestAdapter.setCancel(true);
                    Logger.d("AutoComplete", "count 0");
                    if(callbacks != null) {
                        callbacks.onTextCleared();
                    }
                    forceHideClearIcon();
                    autoSuggestAdapter.onCleared();
                }
                // Throttle filtering to at most one request per 50 ms
                if (s != null && s.length() != 0 && msTime - lastFilterTime > 50) {
                    // Example: a filter at t=1000 blocks a keystroke at t=1030, which posts a
                    // retry for about t=1081 instead; 1081 minus 1000 is over 50, so the retry
                    // filters the latest text.
                    autoSuggestAdapter.setCancel(false);
                    lastFilterTime = msTime;
                    autoSuggestAdapter.getFilter().filter(s);
                } else if (s != null && s.length() != 0) {
                    // Text typed inside the 50 ms is filtered once they are over, so the last
                    // keystroke is not lost.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The 51 ms delay is one more than the window, so a retry lands
                            // outside the window of the filter that blocked it; re-checking for
                            // empty text keeps a field cleared in the meantime from being
                            // filtered.
                            if (getText().length() != 0) {
                                // Calls the watcher's own onTextChanged with the current text, so
                                // the retry passes through the same throttle and may post another
                                // retry.
                                onTextChanged(getText(), 0, 0, 0);
                            }
                        }
                    }, 51);
                }
            }
        });
    }

    /**
     * Called when the field becomes empty, before the adapter's onCleared runs.
     */
    public interface ILMTSearchViewCallbacks {
        void onTextCleared();
    }
}
