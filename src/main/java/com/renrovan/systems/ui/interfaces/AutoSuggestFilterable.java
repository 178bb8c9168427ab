package com.renrovan.systems.ui.interfaces;

/**
 * An auto-suggest list that filters itself: performFiltering starts a lookup for the typed text
 * and publishResults hands the found suggestions back to the list.
 */
public interface AutoSuggestFilterable {

    void performFiltering(CharSequence constraint);

    void publishResults(int count, Object suggestions);

}
