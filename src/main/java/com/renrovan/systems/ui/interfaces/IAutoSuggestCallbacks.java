package com.renrovan.systems.ui.interfaces;

/**
 * Receives a tapped suggestion with its list position. The suggestion is the row's model, passed
 * untyped since hotel and flight lists hold different models.
 */
public interface IAutoSuggestCallbacks {

    void onSuggestionClicked(Object suggestion, int position);

}
