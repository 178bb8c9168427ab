package com.renrovan.systems.deprecated;

import com.garvidor.lmtcore.model.common.BaseLocationModel;

/**
 * Receives a tapped suggestion together with the adapter it came from. type is passed through
 * untyped. The older form of ui.interfaces.IAutoSuggestCallbacks, which it extends.
 */
public interface IAutoSuggestCallbacks extends com.renrovan.systems.ui.interfaces.IAutoSuggestCallbacks {
    void onSuggestionClicked(AutoSuggestRecyclerViewAdapter adapter, BaseLocationModel suggestion, Object type);
}
