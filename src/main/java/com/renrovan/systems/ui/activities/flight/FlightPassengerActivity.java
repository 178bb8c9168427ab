/*
 * Lets the user edit adult, child, senior and infant counts for a flight search, and returns the
 * updated model. The model arrives in the "MODEL" extra during onPreCreate. initViewModel binds
 * four counter views, and all of their callbacks go to onCountChanged, which writes each change
 * into the model. It keeps these rules: children and infants are locked at zero without an adult
 * or senior, infants may not exceed adults plus seniors nor 6, and the child ages list grows and
 * shrinks with the child count. The OK button returns the model with the result code
 * RESULT_CODE_PASSENGERS.
 */
package com.renrovan.systems.ui.activities.flight;

import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.garvidor.lmtcore.model.flight.FlightPassengersModel;
import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.common.RecyclerViewSpaceItemDecoration;
import com.renrovan.systems.ui.views.flight.FlightChildAgesRecyclerAdapter;
import com.renrovan.systems.ui.views.flight.FlightPassengerView;

public class FlightPassengerActivity extends BaseActivity implements View.OnClickListener, FlightPassengerView.IPassengerViewCallbacks {

    /*
        Data
    */
    public FlightPassengersModel passengersModel;

    /*
        Views
    */
    public FlightPassengerView adultsView;
    public FlightPassengerView childrenView;
    public FlightPassengerView seniorView;
    public FlightPassengerView infantsView;
    public Button okayButton;
    public RecyclerView agesRecyclerView;
    public FlightChildAgesRecyclerAdapter childAgesAdapter;
    public View childrenAgesLayout;
    public AppCompatTextView agesTitle;

    /*
        Base references
    */
    @Override
    public int getLayoutId() {
        return R.layout.activity_flight_passenger;
    }

    /*
        Utilities
    */
    public final void setupChildAgesList() {
        // Age entries are laid out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        agesRecyclerView.setLayoutManager(layoutManager);
        agesRecyclerView.setHasFixedSize(true);

        // Built from the model's children ages list. onCountChanged edits that list directly and
        // then calls notifyDataSetChanged.
        childAgesAdapter = new FlightChildAgesRecyclerAdapter(passengersModel.getChildrenAges());
        // The ages section is shown only when the model already has children. Otherwise it keeps
        // the visibility it has in the layout.
        if (passengersModel.getChildren() > 0) {
            childrenAgesLayout.setVisibility(View.VISIBLE);
        }

        agesRecyclerView.addItemDecoration(new RecyclerViewSpaceItemDecoration(16));
        agesRecyclerView.setAdapter(childAgesAdapter);
    }

    public final void syncViewCounts() {
        adultsView.updateCurrentCount(passengersModel.getAdults());
        // Adults, children and seniors each range from 0 to 6.
        adultsView.updateMinMax(0, 6);

        childrenView.updateCurrentCount(passengersModel.getChildren());
        childrenView.updateMinMax(0, 6);

        seniorView.updateCurrentCount(passengersModel.getSeniors());
        seniorView.updateMinMax(0, 6);

        infantsView.updateCurrentCount(passengersModel.getInfants());
        // The infant maximum is adults plus seniors, capped at 6. For example, 2 adults and 5
        // seniors give 7, capped to 6, while 1 adult and 1 senior give 2.
        int maxInfants = (passengersModel.getAdults() + passengersModel.getSeniors() <= 6)
                ? (passengersModel.getAdults() + passengersModel.getSeniors())
                : 6;
        infantsView.updateMinMax(0, maxInfants);
    }

    public final void updateTotalTitle() {
        if (mToolbarTitle != null) {
            // Shows the total followed by the singular or plural passenger word, chosen from that
            // same total.
            mToolbarTitle.setText(passengersModel.getTotal() + " " +
                    getResources().getQuantityString(R.plurals.plural_passenger, passengersModel.getTotal()));
        }
    }

    /*
        Views
    */
    @Override
    public void initViewModel() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // referenceViews must run first, because the later steps use the views and the ages list
        // fields it assigns.
        referenceViews();
        updateTotalTitle();
        syncViewCounts();
        setupChildAgesList();
    }

    /*
        Flows
    */
    @Override
    public void onClick(View view) {
        if (view.equals(okayButton)) {
            // Checks the model's counts, which onCountChanged keeps in step with the views. The
            // counts are then copied from the views again before the model is returned.
            int daddyWarbucks = passengersModel.getAdults() + passengersModel.getSeniors();
            // Needs at least one adult or senior, and no more infants than adults plus seniors.
            // Otherwise the click does nothing.
            if (daddyWarbucks > 0 &&
                    daddyWarbucks >= passengersModel.getInfants()) {

                Intent resultData = new Intent();
                passengersModel.setAdults(adultsView.getCurrentCount());
                passengersModel.setChildren(childrenView.getCurrentCount());
                passengersModel.setSeniors(seniorView.getCurrentCount());
                passengersModel.setInfants(infantsView.getCurrentCount());

                resultData.putExtra("MODEL", passengersModel);
                // The result code is RESULT_CODE_PASSENGERS, not RESULT_OK, so the caller must check
                // for this value.
                setResult(BaseFlightSearchActivity.RESULT_CODE_PASSENGERS, resultData);

                finish();
            }
        }
    }

    @Override
    public void onCountChanged(FlightPassengerView view, int count) {
        if (view.equals(adultsView)) {
            Logger.d("FlightPassengerActivity", "AdultsView callback");
            passengersModel.setAdults(count);
            onAdultsOrSeniorsChanged();
        } else if (view.equals(childrenView)) {
            Logger.d("FlightPassengerActivity", "ChildrenView callback");
            // The size of the ages list before this change, used to remove its last entry.
            int futureLastChild = passengersModel.getChildrenAges().size();
            // Raising the count appends one age entry with a default of 2, only while the count
            // stays at or below 6. Each callback adds or removes exactly one entry.
            if (count > passengersModel.getChildren() && count <= 6) {
                if (childrenAgesLayout.getVisibility() == View.GONE) {
                    childrenAgesLayout.setVisibility(View.VISIBLE);
                }

                passengersModel.getChildrenAges().add(2);
            } else if (count < passengersModel.getChildren() && count >= 0) {
                // Removes the most recently added age. Reaching zero also hides the ages section.
                passengersModel.getChildrenAges().remove(futureLastChild - 1);
                if (count == 0) {
                    childrenAgesLayout.setVisibility(View.GONE);
                }
            }

            childAgesAdapter.notifyDataSetChanged();
            // The new count is stored only after the comparisons above, because they compare
            // against the old count.
            passengersModel.setChildren(count);
            // The title is singular for one child or none, and plural above one.
            agesTitle.setText(getString((count > 1) ? R.string.str_age_of_children : R.string.str_age_of_child));
        } else if (view.equals(seniorView)) {
            Logger.d("FlightPassengerActivity", "SeniorView callback");
            passengersModel.setSeniors(count);
            onAdultsOrSeniorsChanged();
        } else if (view.equals(infantsView)) {
            Logger.d("FlightPassengerActivity", "InfantsView callback");
            // Infants are capped at 6 regardless of what the view reports.
            passengersModel.setInfants((count > 6)
                    ? 6 : count);
        }

        // The title is refreshed after every change, whichever counter fired.
        updateTotalTitle();

        // OK is disabled when there are no passengers, or when infants outnumber adults plus
        // seniors; this is the same rule onClick checks.
        if (passengersModel.getTotal() == 0 ||
                (passengersModel.getAdults() + passengersModel.getSeniors()) < passengersModel.getInfants()) {
            okayButton.setEnabled(false);
        } else {
            okayButton.setEnabled(true);
        }
    }

    /*
        Utilities
    */
    public final void referenceViews() {
        // The callbacks are attached only after all views are found, and onCountChanged relies on
        // these fields to tell the views apart.
        adultsView = findViewById(R.id.adultsPassengerView);
        childrenView = findViewById(R.id.childrenPassengerView);
        seniorView = findViewById(R.id.seniorPassengerView);
        infantsView = findViewById(R.id.infantsPassengerView);

        okayButton = findViewById(R.id.okay);
        agesTitle = findViewById(R.id.agesTitle);

        // attach callback handlers
        adultsView.setCallback(this);
        childrenView.setCallback(this);
        seniorView.setCallback(this);
        infantsView.setCallback(this);

        okayButton.setOnClickListener(this);

        childrenAgesLayout = findViewById(R.id.childrenAgesLayout);
        agesRecyclerView = findViewById(R.id.agesRecyclerView);
    }

    public final void onAdultsOrSeniorsChanged() {
        // No adults or seniors: children and infants are reset and locked at zero
        if (passengersModel.getAdults() == 0 && passengersModel.getSeniors() == 0) {
            // The views are reset before the model, so both show zero and neither can be raised
            // until an adult or senior is added.
            childrenView.updateCurrentCount(0);
            childrenView.updateMinMax(0, 0);

            infantsView.updateCurrentCount(0);
            infantsView.updateMinMax(0, 0);

            // Clearing the ages keeps the list size matching the zero child count.
            passengersModel.getChildrenAges().clear();
            passengersModel.setChildren(0);
            passengersModel.setInfants(0);

            childrenAgesLayout.setVisibility(View.GONE);
            childAgesAdapter.notifyDataSetChanged();
        } else if ((passengersModel.getAdults() + passengersModel.getSeniors()) < passengersModel.getInfants()) {
            // more infants than adults and seniors: cap infants at that number
            passengersModel.setInfants(passengersModel.getAdults() + passengersModel.getSeniors());

            // For example, with 3 infants and adults dropping to 2 with no seniors, the infants
            // are set to 2 in both the model and the view.
            infantsView.updateMinMax(0, (passengersModel.getAdults() + passengersModel.getSeniors()));
            infantsView.updateCurrentCount((passengersModel.getAdults() + passengersModel.getSeniors()));
        } else {
            // Reopens the children range after an earlier lock at zero.
            childrenView.updateMinMax(0, 6);

            // Same cap as in syncViewCounts: adults plus seniors, at most 6.
            int maxInfants = (passengersModel.getAdults() + passengersModel.getSeniors() <= 6)
                    ? passengersModel.getAdults() + passengersModel.getSeniors() : 6;
            infantsView.updateMinMax(0, maxInfants);
        }
    }

    /*
        Abstract methods
     */
    @Override
    public void onPreCreate() {
        super.onPreCreate();

        // The screen cannot work without extras, so it closes when the intent or its extras are
        // missing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            passengersModel = getIntent().getParcelableExtra("MODEL");
        } else {
            finish();
        }
    }
}
