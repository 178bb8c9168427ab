/*
 * Lets the user pick an origin, a destination or a recent search from a filtered suggestion list,
 * and returns the choice to the calling screen. The DATE_SELECTION_MODE extra chooses the hint and
 * is sent back with the chosen location, so BaseFlightSearchActivity.applyLocation knows which end
 * of the trip to set. A recent search instead returns full search parameters under
 * RESULT_CODE_RECENT_SEARCH. Text typed in the search view drives the adapter's filtering, and
 * clicks come back through the IAutoSuggestCallbacks methods.
 */
package com.renrovan.systems.ui.activities.flight;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;

import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.flight.FlightAutoSuggestModel;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.interfaces.IAutoSuggestCallbacks;
import com.renrovan.systems.ui.views.common.AutoSuggestRecyclerView;
import com.renrovan.systems.ui.views.common.LMTSearchView;
import com.renrovan.systems.ui.views.flight.FlightAutoSuggestRecyclerAdapter;
import com.renrovan.systems.ui.views.flight.FlightAutoSuggestRecyclerDecorator;
import com.renrovan.systems.utils.Display;

public class FlightAutoSuggestActivity extends BaseActivity implements IAutoSuggestCallbacks {

    public static final String TAG = "FlightAutoSuggestActivity";

    /**
     * Only 0 selects the from hint; any other value shows the to hint and is passed back
     * unchanged.
     */
    public int selectionMode = 0; //0 from 1 to

    public FlightAutoSuggestRecyclerAdapter adapter;
    public AutoSuggestRecyclerView recyclerView;
    public LMTSearchView searchView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_flight_autosuggest;
    }

    @Override
    public void onPreCreate() {
        super.onPreCreate();
        // The mode defaults to 0 when the extras lack DATE_SELECTION_MODE, but a missing set of
        // extras closes the screen.
        if (getIntent() != null && getIntent().getExtras() != null) {
            selectionMode = getIntent().getIntExtra("DATE_SELECTION_MODE", 0);
        } else {
            finish();
        }
    }

    @Override
    public void initViewModel() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Views must be looked up before either setup method uses them; the query listener reads
        // the adapter only when text changes, after setupRecyclerView has created it.
        referenceViews();
        setupSearchView();
        setupRecyclerView();
    }

    public final void referenceViews() {
        recyclerView = (AutoSuggestRecyclerView) findViewById(R.id.recyclerView);
        searchView = (LMTSearchView) findViewById(R.id.searchView);
    }

    public final void setupSearchView() {
        if (searchView != null) {
            searchView.setQueryHint(getString(selectionMode == 0 ? R.string.str_from : R.string.str_to));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the SearchView itself.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // A query equal to Objects.emptyString() clears the list; any other text
                    // filters it and scrolls back to the first row.
                    if (query.equals(Objects.emptyString())) {
                        adapter.onCleared();
                    } else {
                        adapter.performFiltering(query);
                        recyclerView.scrollToPosition(0);
                    }
                    return true;
                }
            });
        }
    }

    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new FlightAutoSuggestRecyclerDecorator(
                Display.getDrawable(this, R.drawable.shape_line_decorator)));
        // The adapter receives this activity, which implements IAutoSuggestCallbacks, together
        // with the handler from getHandler().
        adapter = new FlightAutoSuggestRecyclerAdapter(this, getHandler());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The object must be a FlightAutoSuggestModel. Both branches set a result and finish, so the
     * caller's onActivityResult receives the choice.
     */
    @Override
    public void onSuggestionClicked(Object object, int position) {
        FlightAutoSuggestModel model = (FlightAutoSuggestModel) object;
        if(model.isRecent()) {
            Intent intent = new Intent();
            // A recent search returns its stored parameters and no mode, because the caller
            // replaces its whole parameter object.
            intent.putExtra("MODEL", model.getRecentsParameters());
            setResult(BaseFlightSearchActivity.RESULT_CODE_RECENT_SEARCH, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("DATE_SELECTION_MODE", selectionMode);
            intent.putExtra("MODEL", model.getLocation());
            setResult(BaseFlightSearchActivity.RESULT_CODE_AUTOSUGGEST, intent);
            finish();
        }
    }
}
