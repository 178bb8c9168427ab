package com.renrovan.systems.deprecated;

import com.garvidor.lmtcore.model.common.BaseLocationModel;

/**
 * Receives a tapped suggestion together with the adapter it came from. type is passed through
 * untyped.
 */
public interface IAutoSuggestCallbacks {
    void onSuggestionClicked(AutoSuggestRecyclerViewAdapter adapter, BaseLocationModel suggestion, Object type);
}
