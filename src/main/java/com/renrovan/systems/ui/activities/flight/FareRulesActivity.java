/*
 * Shows the fare rules for one flight trip passed as the MODEL extra, and closes before creation
 * when no trip arrives. Once the views are set up it fetches the rules through
 * FlightFareRulesRoutine. Results are joined one rule per line into a text view, while errors are
 * tracked and shown in an alert; the loader is hidden in every outcome.
 */
package com.renrovan.systems.ui.activities.flight;

import android.support.v7.widget.AppCompatTextView;
import android.widget.TextView;

import com.garvidor.lmtcore.model.flight.FlightTripModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.flight.FlightFareRulesRoutine;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.common.LoaderView;
import com.renrovan.systems.utils.Connectivity;

import java.util.List;

public class FareRulesActivity extends BaseActivity {

    public FlightTripModel tripModel;
    public AppCompatTextView rulesText;
    public LoaderView loaderView;

    @Override
    public void onPreCreate() {
        super.onPreCreate();

        if (getIntent() != null && getIntent().getExtras() != null) {
            tripModel = getIntent().getParcelableExtra("MODEL");
        }

        // tripModel is checked on its own, so a missing intent, missing extras and a missing MODEL
        // extra all close the screen.
        if(tripModel == null){
            finish();
        }
    }

    @Override
    public void initViewModel() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView toolbarTitle = mToolbarTitle;
        if(toolbarTitle != null) {
            toolbarTitle.setText(getString(R.string.str_fare_rules));
        }

        rulesText = (AppCompatTextView) findViewById(R.id.rules);
        loaderView = (LoaderView)findViewById(R.id.loaderView);
        // loadRules uses both views, so it must run after they are looked up.
        loadRules();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fare_rules;
    }

    /**
     * The loader is shown before the connectivity check; the routine callbacks hide it, or it is hidden when offline.
     */
    public final void loadRules () {
        loaderView.show(true);
        IRoutineCallbacks<List<String>> callbacks = new IRoutineCallbacks<List<String>>() {
            @Override
            public void onDeliveredError(Object entity) {
                trackError(entity, getString(R.string.screen_flight_details));
                // The error entity must be an LMTRestError, or this cast throws before the loader
                // is hidden.
                final LMTRestError error = (LMTRestError) entity;
                showAlertDialog(error.getSingleLocalizedMessage());
                loaderView.hide();
            }

            @Override
            public void onDeliveredResult(int status, List<String> entity) {
                loaderView.hide();
                showRules(entity);
            }
        };

        // A new routine is built on each call, using the trip read in onPreCreate.
        Routine<FlightTripModel, List<String>> getFareRulesRoutine = new FlightFareRulesRoutine(getRoutineManager(), callbacks, tripModel);
        if(new Connectivity().isOnline(this, true)) {
            getFareRulesRoutine.run();
        } else {
            // When offline, no request is made and the rules text stays empty.
            loaderView.hide();
        }

    }

    /**
     * Each rule gets a trailing newline, so ["A", "B"] becomes "A\nB\n", and an empty list sets
     * empty text.
     */
    public final void showRules(List<String> rules) {
        StringBuilder rulesBuilder = new StringBuilder();
        if(!rules.isEmpty()) {
            for(String rule : rules) {
                rulesBuilder.append(rule).append("\n");
            }
        }
        rulesText.setText(rulesBuilder);

    }
}
