/*
 * Dialog that lists the supported currencies and changes the user's currency when one is tapped. A
 * tap builds an edited settings object with the chosen currency. For a logged-in, online user it
 * sends that object through an update stream that reports back on this fragment's own Otto bus.
 * Otherwise it saves the object locally at once. The bus handler either saves the settings the
 * server returned or passes the failure to session-expiry handling and an alert. updateInProgress
 * is set when a request starts and cleared when a response arrives, and it blocks further taps
 * while a request is pending.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.appsflyer.AppsFlyerLib;
import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.account.rest.AccountDetailsRestModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationCurrencyItemModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.stream.UpdateAccountStream;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.account.AccountStateUpdater;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.system.SessionExpiredResolver;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.common.LoaderView;
import com.renrovan.systems.ui.views.common.SettingsCurrencyAdapter;
import com.renrovan.systems.utils.Connectivity;

import java.util.ArrayList;

public class CurrencySelectionDialogFragment extends DialogFragment {

    public ListView currencyList;
    public LoaderView loader;
    /**
     * The list is read once, when the instance is created. The same list backs the adapter and is
     * indexed by tap position in applyCurrency, so the positions line up.
     */
    public ArrayList<ConfigurationCurrencyItemModel> currencies = ClientConfigurationManager.getInstance().getCurrencies().getSupportedCurrencies();

    /**
     * True only between starting a server update and getting its bus response. The list click
     * listener checks it.
     */
    public boolean updateInProgress = false;
    /**
     * ThreadEnforcer.ANY lets posts and registrations come from any thread without Otto rejecting
     * them. This bus is private to this fragment, so only the stream started here posts to it.
     */
    public Bus eventBus = new Bus(ThreadEnforcer.ANY);

    public static CurrencySelectionDialogFragment newInstance() {
        CurrencySelectionDialogFragment fragment = new CurrencySelectionDialogFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and unregistered in onDetach, so responses are delivered only while
        // the fragment is attached.
        eventBus.register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because getDialog() is null when the fragment is not being shown as a dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature has to be called before the window's content is set, which is why it is
        // done here before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background leaves only the inflated layout visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View rootView = inflater.inflate(R.layout.fragment_simple_selection, container, false);
        referenceViews(rootView);

        return rootView;
    }

    @Override
    public void onDetach() {
        eventBus.unregister(this);
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();
        // The dismiss is passed on to the host activity when it listens for it, so the host can
        // react when the dialog closes.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Subscribe
    public void onEventBusResponse(EventBusPostModel eventBusPostModel) {
        // Cleared for every event, including null events or other statuses, so the list accepts
        // taps again.
        updateInProgress = false;

        // controlled response. We have an object we can work on.
        if (eventBusPostModel != null && eventBusPostModel.getStatus() == Defines.SUCCESS) {

            // see if we're updating user settings
            if (eventBusPostModel.getActionName().equals("UPDATE_ACCOUNT")) {
                // Only UPDATE_ACCOUNT results are acted on. The settings returned by the server
                // are saved, not the locally built object, and saveUserSettings then closes the
                // dialog.
                saveUserSettings(((AccountDetailsRestModel) eventBusPostModel.getResult()).getResult().getUserSettings());
            }
        }

        // fail, handle error
        else if (eventBusPostModel != null && eventBusPostModel.getStatus() == Defines.FAILURE) {
            // The failure result arrives as an Object and is cast in handleError.
            handleError(eventBusPostModel.getResult());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter receives the same currencies list, so row positions match the indexes used
        // in applyCurrency.
        SettingsCurrencyAdapter adapter = new SettingsCurrencyAdapter(getContext(), currencies);
        currencyList.setAdapter(adapter);
    }

    public final void referenceViews(View rootView) {
        currencyList = rootView.findViewById(R.id.list_view);
        loader = rootView.findViewById(R.id.loader);

        // Taps are ignored while a request is pending, so a second change cannot start before the
        // first one answers.
        currencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!updateInProgress) {
                    applyCurrency(position);
                }
            }
        });

        // The cancel button is optional in the layout, so a missing view is skipped.
        View cancel = rootView.findViewById(R.id.cancel_btn);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public final void applyCurrency(final int position) {
        // The previous code is read before any change so the analytics event can report the old
        // and new currency.
        final String prevCurrencyCode = AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode();
        Connectivity connectivity = new Connectivity();
        // Edits go to the object returned by cloneEntity(), not to the one held by AccountManager.
        // The stored settings change only through saveUserSettings.
        UserSettingsModel userSettings = AccountManager.getInstance().getAccountDetails().getUserSettings().cloneEntity();

        userSettings.setUserCurrency(currencies.get(position));
        userSettings.setCurrency(currencies.get(position).getCode());
        final String newCurrencyCode = currencies.get(position).getCode();

        // log the analytics
        DataTracker.currencyChange(getString(R.string.track_event_currency_changed), getString(R.string.screen_settings), prevCurrencyCode, newCurrencyCode);

        // Logged-out or offline users skip the server and save locally.
        if (AccountManager.getInstance().isLoggedIn() && connectivity.isOnline(getContext(), true)) {

            // show our loader
            loader.show(false);

            // update the account worker with our payload
            updateInProgress = true;
            // The stream is given this fragment's bus, and its outcome is handled in
            // onEventBusResponse.
            new UpdateAccountStream()
                .withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()), userSettings)
                .andEventBus(eventBus)
                .run();
        } else {
            // Local-only path: no loader and no request. The settings are saved and the dialog is
            // closed right away.
            saveUserSettings(userSettings);
        }
    }

    public final void saveUserSettings(UserSettingsModel userSettings) {
        // Both the local path and the server-success path end here, so the flag is cleared here as
        // well.
        updateInProgress = false;

        new AccountStateUpdater().updateUserSettings(getContext(), userSettings);
        // The AppsFlyer currency is read back from AccountManager after the update, so it reflects
        // what updateUserSettings stored.
        AppsFlyerLib.getInstance().setCurrencyCode(AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode());
        DataTracker.trackLeanplumAttributes();

        // Dismissing also runs onDismiss, which notifies the host activity.
        dismiss();
    }

    public final void handleError(Object object) {
        // Everything below needs the activity, so nothing is done when there is none or it is
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            updateInProgress = false;
            loader.hide();

            ((BaseActivity) getActivity()).trackError(object, getString(R.string.screen_settings));
            // Failure results are treated as LMTRestError.
            LMTRestError error = (LMTRestError) object;
            SessionExpiredResolver resolver = new SessionExpiredResolver(getActivity(), error);
            // When the resolver does not take the error and returns false, an alert shows the
            // server's single localized message, or the generic error text when that message is
            // null.
            if (!resolver.resolve(true)) {
                String errMessage = (error.getSingleLocalizedMessage() != null) ? error.getSingleLocalizedMessage() : getString(R.string.error_generic);
                ((BaseActivity) getActivity()).showAlertDialog(errMessage);
            }
        }
    }
}
