/*
 * Shows the user's chosen currency, distance unit and language, and lets the user change the
 * currency or unit through dialog fragments. Tapping a settings row opens the matching dialog in
 * its own back-stack transaction. The activity is itself a DialogInterface.OnDismissListener, and
 * each dismissal reported to it re-reads the account's user settings and redraws the labels.
 * initViewModel must bind the views before listeners are set or labels are filled, because both
 * steps use the fields it assigns.
 */
package com.renrovan.systems.ui.activities.common;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.garvidor.lmtcore.model.common.BaseUnitModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationCurrencyItemModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationLocaleItemModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.fragments.common.CurrencySelectionDialogFragment;
import com.renrovan.systems.ui.fragments.common.LanguageSelectionDialogFragment;
import com.renrovan.systems.ui.fragments.common.UnitSelectionDialogFragment;
import com.renrovan.systems.utils.GeoUtils;

public class SettingsActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    /**
     * Label for the currency; updateSettingsDisplay writes to it without a null check, so the
     * layout must contain currency_sign_text_view.
     */
    AppCompatTextView currencySignTextView;

    AppCompatTextView languageTextView;

    /**
     * Label for the distance unit; like the currency label, it is used without a null check.
     */
    AppCompatTextView distanceUnitSignTextView;

    private void openCurrencySelection() {
        showCurrencySelectionDialogFragment();
    }

    private void openUnitSelection() {
        showUnitSelectionDialogFragment();
    }

    /**
     * Reads all three values fresh from the AccountManager singleton on each call, so it shows
     * whatever the dialogs last saved, both at start-up and after each dismissal. For example,
     * code "EUR" with symbol "€" is shown as "EUR (€)". The unit setting is turned into a
     * BaseUnitModel by GeoUtils, and its long display text is shown. Only the language label may
     * be absent from the layout.
     */
    private void updateSettingsDisplay() {
        ConfigurationCurrencyItemModel selectedCurrency = AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency();
        currencySignTextView.setText(selectedCurrency.getCode() + " (" + selectedCurrency.getSymbol() + ")");

        GeoUtils geoUtils = new GeoUtils();

        BaseUnitModel distanceUnitModel = geoUtils.getUnit(AccountManager.getInstance().getAccountDetails().getUserSettings().getDistanceUnit());
        distanceUnitSignTextView.setText(distanceUnitModel.getLongDisplay());

        ConfigurationLocaleItemModel selectedLocale = AccountManager.getInstance().getAccountDetails().getUserSettings().getUserLocale();
        if (languageTextView != null) {
            languageTextView.setText(selectedLocale.getLocalizedName());
        }
    }

    @Override
    public void initViewModel() {
        // Order matters: the fields are assigned here before setClickListeners and
        // updateSettingsDisplay use them.
        referenceViews();
        setClickListeners();
        if (this.mToolbarTitle != null) {
            this.mToolbarTitle.setText(getString(R.string.action_settings));
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Fills the labels once at start-up; later refreshes come through onDismiss.
        updateSettingsDisplay();
        trackScreenName(getString(R.string.screen_settings));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        updateSettingsDisplay();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    public void referenceViews() {
        currencySignTextView = findViewById(R.id.currency_sign_text_view);
        languageTextView = findViewById(R.id.language_text_view);
        distanceUnitSignTextView = findViewById(R.id.distance_unit_sign_text_view);
    }

    public void setClickListeners() {
        // The rows are looked up directly here rather than kept as fields; a row missing from the
        // layout simply gets no listener.
        View currencySettingsLayout = findViewById(R.id.currency_settings_layout);
        if (currencySettingsLayout != null) {
            currencySettingsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCurrencySelection();
                }
            });
        }

        View unitsSettingsLayout = findViewById(R.id.distance_unit_settings_layout);
        if (unitsSettingsLayout != null) {
            unitsSettingsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUnitSelection();
                }
            });
        }
    }

    /**
     * Shows currency selection dialog fragment
     */
    void showCurrencySelectionDialogFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The same tag is used for the lookup and for show(), so any earlier copy of this dialog
        // is removed in the same transaction before the new one is added.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("currency_selection_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets Back pop the dialog as a single step.
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment dialogFragment = CurrencySelectionDialogFragment.newInstance();
        if (dialogFragment.getDialog() == null || !dialogFragment.getDialog().isShowing()) {
            dialogFragment.show(ft, "currency_selection_dialog");
        }
    }

    /**
     * Shows language selection dialog fragment
     */
    void showLanguageSelectionDialogFragment() {
        // Follows the same remove, back-stack, show sequence as the currency dialog, under its own
        // tag.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("language_selection_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment dialogFragment = LanguageSelectionDialogFragment.newInstace();
        if (dialogFragment.getDialog() == null || !dialogFragment.getDialog().isShowing()) {
            dialogFragment.show(ft, "language_selection_dialog");
        }
    }

    /**
     * Shows unit selection dialog fragment
     */
    void showUnitSelectionDialogFragment() {
        // Same sequence as the other dialogs; the tag must stay unique so that it removes only an
        // earlier unit dialog.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("unit_selection_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment dialogFragment = UnitSelectionDialogFragment.newInstance();
        if (dialogFragment.getDialog() == null || !dialogFragment.getDialog().isShowing()) {
            dialogFragment.show(ft, "unit_selection_dialog");
        }
    }
}
