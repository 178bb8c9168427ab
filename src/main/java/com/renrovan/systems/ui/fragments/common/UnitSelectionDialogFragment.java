/*
 * Shows a dialog for choosing imperial or metric distance units, with a check mark on the unit
 * currently stored. A choice clones the user settings with the new unit. When the user is logged
 * in and online, UpdateAccountStream sends the settings and posts the outcome on this fragment's
 * own Otto bus, where onEventBusResponse applies them or reports an error. In every other case the
 * settings are applied locally at once. The `updating` flag ignores further choices while a
 * request is in flight. The bus is registered on attach and unregistered on detach.
 */
package com.renrovan.systems.ui.fragments.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.stream.UpdateAccountStream;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.account.AccountStateUpdater;
import com.renrovan.systems.model.common.BaseUnitModelImperial;
import com.renrovan.systems.model.common.BaseUnitModelMetric;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.system.SessionExpiredResolver;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.common.LoaderView;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.GeoUtils;

public class UnitSelectionDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * One bus per dialog instance; ThreadEnforcer.ANY performs no thread check, so the stream may
     * post from any thread.
     */
    public Bus bus = new Bus(ThreadEnforcer.ANY);

    public AppCompatTextView imperialText, metricText;
    public ImageView imperialCheck, metricCheck;
    public LoaderView loaderView;

    /**
     * Set while a server update is running and cleared by any bus event, success or failure.
     */
    public boolean updating = false;

    public static UnitSelectionDialogFragment newInstance() {
        UnitSelectionDialogFragment unitSelectionDialogFragment = new UnitSelectionDialogFragment();
        return unitSelectionDialogFragment;
    }

    public final void chooseImperial() {
        // Ignores taps while an update is in flight, so only one request runs at a time.
        if (!updating) {
            BaseUnitModelImperial baseUnitModelImperial = new BaseUnitModelImperial();
            // The unit's REST display string is the value stored as the distance unit.
            saveDistanceUnit(baseUnitModelImperial.getRestDisplay());
        }
    }

    public final void chooseMetric() {
        if (!updating) {
            BaseUnitModelMetric baseUnitModelMetric = new BaseUnitModelMetric();
            saveDistanceUnit(baseUnitModelMetric.getRestDisplay());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here so the stream's responses reach onEventBusResponse; the matching
        // unregister is in onDetach.
        bus.register(this);
    }

    public final void onCancel() {
        dismiss();
    }

    @Override
    public void onClick(View view) {
        // Routes clicks by view id; taps on other ids do nothing.
        switch (view.getId()) {
            case R.id.cancel_btn:
                onCancel();
                break;
            case R.id.imperial_unit_layout:
                chooseImperial();
                break;
            case R.id.metric_unit_layout:
                chooseMetric();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.fragment_unit_selection, container, false);
        referenceViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        bus.unregister(this);
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }


    @Subscribe
    public void onEventBusResponse(EventBusPostModel model) {
        // Clears the flag before checking the event, so even a null or unrecognised event
        // re-enables choosing.
        updating = false;
        if (model != null && model.getStatus() == Defines.SUCCESS) {
            // Among successful events, only UPDATE_ACCOUNT is acted on; any other action name is
            // ignored.
            if (model.getActionName().equals("UPDATE_ACCOUNT")) {
                // Applies the settings returned by the server rather than the local clone.
                applyUserSettings(((AccountDetailsRestModel) model.getResult()).getResult().getUserSettings());
            }
        } else if (model != null && model.getStatus() == Defines.FAILURE) {
            handleError(model.getResult());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Quantity 2 selects the plural form of each unit's label.
        imperialText.setText(getResources().getQuantityText(R.plurals.unit_imperial_plural, 2));
        metricText.setText(getResources().getQuantityText(R.plurals.unit_metric_plural, 2));
        String distanceUnit = AccountManager.getInstance().getAccountDetails().getUserSettings().getDistanceUnit();
        GeoUtils geoUtils = new GeoUtils();
        // GeoUtils maps the stored unit string to a unit model; anything other than the imperial
        // model shows the metric check.
        if (geoUtils.getUnit(distanceUnit) instanceof BaseUnitModelImperial) {
            imperialCheck.setVisibility(View.VISIBLE);
        } else {
            metricCheck.setVisibility(View.VISIBLE);
        }
    }

    public final void referenceViews(View view) {
        imperialText = view.findViewById(R.id.imperial_text_view);
        imperialCheck = view.findViewById(R.id.imperial_checked);
        metricText = view.findViewById(R.id.metric_text_view);
        metricCheck = view.findViewById(R.id.metric_checked);
        loaderView = view.findViewById(R.id.loader);

        View cancelBtn = view.findViewById(R.id.cancel_btn);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(this);
        }

        View imperialLayout = view.findViewById(R.id.imperial_unit_layout);
        if (imperialLayout != null) {
            imperialLayout.setOnClickListener(this);
        }

        View metricLayout = view.findViewById(R.id.metric_unit_layout);
        if (metricLayout != null) {
            metricLayout.setOnClickListener(this);
        }
    }

    public final void saveDistanceUnit(String distanceUnit) {
        // Works on a clone so the live settings change only through applyUserSettings.
        UserSettingsModel userSettingsModel = AccountManager.getInstance().getAccountDetails().getUserSettings().cloneEntity();
        userSettingsModel.setDistanceUnit(distanceUnit);

        // The server is contacted only when the user is logged in and online; a logged-in user who
        // is offline gets the change applied locally.
        if (AccountManager.getInstance().isLoggedIn() && new Connectivity().isOnline(getContext(), true)) {
            updating = true;
            loaderView.show(false);
            // The stream sends the cloned settings to the account web module built from LMTCore's
            // domain and headers, then posts its result on `bus`.
            new UpdateAccountStream().withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()), userSettingsModel).andEventBus(bus).run();
        } else {
            applyUserSettings(userSettingsModel);
        }
    }

    public final void applyUserSettings(UserSettingsModel userSettingsModel) {
        AccountStateUpdater accountUpdater = new AccountStateUpdater();
        // AccountStateUpdater stores the new settings; tracked attributes are then refreshed and
        // the dialog closes.
        accountUpdater.updateUserSettings(getContext(), userSettingsModel);
        DataTracker.trackLeanplumAttributes();
        dismiss();
    }

    public final void handleError(Object error) {
        // Does nothing when the activity is gone or finishing; otherwise it hides the loader and
        // tracks the error first.
        if (getActivity() != null && !getActivity().isFinishing()) {
            loaderView.hide();
            ((BaseActivity) getActivity()).trackError(error, getString(R.string.screen_settings));
            LMTRestError lmtRestError = (LMTRestError) error;
            SessionExpiredResolver resolver = new SessionExpiredResolver(getActivity(), lmtRestError);
            // SessionExpiredResolver gets the first chance to handle the error; only when it does
            // not is an alert shown.
            if (!resolver.resolve(true)) {
                // Falls back to the generic error string when the error has no localized message.
                String errorMessage = lmtRestError.getSingleLocalizedMessage() != null ? lmtRestError.getSingleLocalizedMessage() : getString(R.string.error_generic);
                ((BaseActivity) getActivity()).showAlertDialog(errorMessage);
            }
        }
    }
}
