/*
 * Shows a dialog listing the locales from the client configuration, trimmed to those the device
 * supports, and switches the app to the one the user taps. When logged in, selectLocale sends the
 * new settings to the server through UpdateAccountDetailsRoutine and applies the locale the server
 * returns. Otherwise it applies the tapped locale at once. applyLocale writes the locale into the
 * live account settings, saves the account JSON to Prefs, updates LMTCore and then fetches fresh
 * client configuration. Only a successful fetch dismisses the dialog. The dialog cannot be
 * cancelled while a request runs and becomes cancellable again on a result or an error.
 */
package com.renrovan.systems.ui.fragments.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationLocaleItemModel;
import com.garvidor.lmtcore.model.configuration.rest.ConfigurationRestModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.account.UpdateAccountDetailsRoutine;
import com.garvidor.lmtcore.routine.configuration.ClientConfigurationRoutine;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.system.SessionExpiredResolver;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.common.LoaderView;
import com.renrovan.systems.utils.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class LanguageSelectionDialogFragment extends DialogFragment {

    public LoaderView loaderView;
    public ListView listView;

    /**
     * The same list object is filtered in place and handed to the adapter, so a list-view position
     * is always a valid index into it.
     */
    public List<ConfigurationLocaleItemModel> locales;

    public static LanguageSelectionDialogFragment newInstace() {
        LanguageSelectionDialogFragment languageSelectionDialogFragment = new LanguageSelectionDialogFragment();
        return languageSelectionDialogFragment;
    }

    // Drops configured locales the device does not support.
    public final void filterSupportedLocales() {
        // Each configured code is lowercased before the lookup, so "EN" matches only if the
        // supported list holds "en".
        ArrayList<String> supportedLocales = ClientConfigurationManager.getInstance().getDeviceSupportedLocales();
        // Walks from the end so a removal never shifts an entry not yet visited: for [en, xx, de],
        // removing xx at index 1 leaves index 0 untouched.
        for (int i = locales.size() - 1; i >= 0; i--) {
            if (!supportedLocales.contains(locales.get(i).getCode().toLowerCase())) {
                locales.remove(i);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Sets full width and content height each time the dialog starts, skipping the call
            // when there is no dialog or window.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this runs before the
        // layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background lets the inflated layout's own background define how
            // the dialog looks.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.fragment_simple_selection, container, false);
        referenceViews(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        // Passes the dismissal on to the host activity when it implements OnDismissListener, so
        // the host can react to the dialog closing.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The locales are loaded when the view is created and filtered before the adapter sees
        // them.
        locales = ClientConfigurationManager.getInstance().getLocales().getSupportedLocales();
        filterSupportedLocales();
        LanguageAdapter adapter = new LanguageAdapter(getActivity(), locales);
        listView.setAdapter(adapter);
    }

    public final void referenceViews(View view) {
        listView = view.findViewById(R.id.list_view);
        loaderView = view.findViewById(R.id.loader);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position indexes `locales` directly, because the adapter counts and
                // binds rows from that same list.
                selectLocale(position);
            }
        });
        View cancelBtn = view.findViewById(R.id.cancel_btn);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Built on the first logged-in selection and kept for later ones, which only replace its
     * payload through updateData.
     */
    public UpdateAccountDetailsRoutine updateRoutine;

    public final void selectLocale(int position) {
        // The current code is read before anything changes so the tracking event can report both
        // the old and the new locale.
        String prevLocaleCode = AccountManager.getInstance().getAccountDetails().getUserSettings().getUserLocale().getCode();
        // Works on a clone, so the live account settings are changed only later by applyLocale.
        UserSettingsModel userSettingsModel = AccountManager.getInstance().getAccountDetails().getUserSettings().cloneEntity();
        userSettingsModel.setUserLocale(locales.get(position));
        userSettingsModel.setLocale(locales.get(position).getCode());

        String locale = locales.get(position).getCode();
        DataTracker.localeChance(getString(R.string.track_event_locale_changed), getString(R.string.screen_settings), prevLocaleCode, locale);

        if (AccountManager.getInstance().isLoggedIn()) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The request body has the form {"userSettings": {...}}, holding the cloned
                // settings with the new locale.
                jsonObject.put("userSettings", new JSONObject(userSettingsModel.toJson()));
                if (updateRoutine == null) {
                    updateRoutine = new UpdateAccountDetailsRoutine(((BaseActivity) getActivity()).getRoutineManager(), new IRoutineCallbacks<AccountDetailsModel>() {
                        @Override
                        public void onDeliveredResult(int modelID, AccountDetailsModel model) {
                            // Applies the locale from the server's response rather than the tapped
                            // entry.
                            applyLocale(model.getUserSettings().getUserLocale());
                        }

                        @Override
                        public void onDeliveredError(Object error) {
                            ((BaseActivity) getActivity()).trackError(error, getActivity().getString(R.string.screen_settings));
                            handleError(error);
                            // Restores cancelling after setCancelable(false) locked the dialog for
                            // the request.
                            setCancelable(true);
                        }
                    }, jsonObject.toString());
                } else {
                    updateRoutine.updateData(jsonObject.toString());
                }
                // Locks the dialog and shows the loader until a callback arrives; on success the
                // loader is cleared only after the configuration refresh.
                setCancelable(false);
                loaderView.show(false);
                updateRoutine.run();
            } catch (Exception e) {

            }
        } else {
            // A logged-out user gets the change applied locally with no server call.
            applyLocale(locales.get(position));
        }
    }

    /**
     * Steps run in this order: update the live settings, persist them, update LMTCore's locale,
     * update the activity's configuration, then refresh client configuration and tracked
     * attributes.
     */
    public final void applyLocale(ConfigurationLocaleItemModel configurationLocaleItemModel) {
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.getAccountDetails().getUserSettings().setUserLocale(configurationLocaleItemModel);
        accountManager.getAccountDetails().getUserSettings().setLocale(configurationLocaleItemModel.getCode());
        // Only fields marked @Expose are written into the stored account JSON.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        new Prefs(LMTApplication.getContext()).setUserAccount(gson.toJson(accountManager.getAccountDetails()));

        LMTCore.updateLocale(configurationLocaleItemModel.getCode());
        setLocaleCode(configurationLocaleItemModel.getCode());
        refreshClientConfiguration();
        DataTracker.trackLeanplumAttributes();
    }

    /**
     * Fetches client configuration in the new locale. Each part of the response is stored only
     * when present, and the configuration list is saved to Prefs only when it is non-empty.
     */
    public final void refreshClientConfiguration() {
        ClientConfigurationRoutine routine = new ClientConfigurationRoutine(((BaseActivity) getActivity()).getRoutineManager(), new IRoutineCallbacks<ConfigurationRestModel>() {
            @Override
            public void onDeliveredResult(int modelID, ConfigurationRestModel model) {
                loaderView.show(false);
                setCancelable(true);
                ClientConfigurationManager clientConfigurationManager = ClientConfigurationManager.getInstance();
                if (model != null && model.getCurrencies() != null) {
                    clientConfigurationManager.setCurrencies(model.getCurrencies());
                }

                if (model != null && model.getLocales() != null) {
                    clientConfigurationManager.setLocales(model.getLocales());
                }

                if (model != null && Objects.listNotNullOrEmpty(model.getClientConfiguration())) {
                    clientConfigurationManager.setClientConfigurations(model.getClientConfiguration());
                    Prefs prefs = new Prefs(getActivity());
                    prefs.updateClientConfig(clientConfigurationManager.getJson());
                }
                // Boolean.valueOf yields true only for "true" in any letter case, so a missing
                // ssl_pinning entry turns pinning off, while "TRUE" turns it on.
                LMTCore.updateSSLPinning(Boolean.valueOf(ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.ssl_pinning.toString())));

                // Only a successful refresh closes the dialog.
                dismiss();
            }

            @Override
            public void onDeliveredError(Object errorModel) {
                // On a failed refresh, pinning is switched on.
                LMTCore.updateSSLPinning(true);
                loaderView.hide();
                setCancelable(true);
                // The loader and cancel state are reset first; if the activity is finishing or
                // destroyed, the method stops before showing any UI.
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                LMTRestError error = (LMTRestError) errorModel;
                SessionExpiredResolver resolver = new SessionExpiredResolver(getContext(), error);
                // SessionExpiredResolver gets the first chance to handle the error. The alert with
                // the error's localized message appears only if the resolver does not handle it.
                if (!resolver.resolve(true)) {
                    ((BaseActivity) getContext()).showAlertDialog(error.getSingleLocalizedMessage());
                }
            }
        });
        routine.run();
    }

    /**
     * Expects the error to be an LMTRestError and does nothing while the activity is absent or
     * finishing.
     */
    public final void handleError(Object error) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loaderView.hide();
            LMTRestError lmtRestError = (LMTRestError) error;
            SessionExpiredResolver resolver = new SessionExpiredResolver(getActivity(), lmtRestError);
            if (!resolver.resolve(true)) {
                ((BaseActivity) getActivity()).showAlertDialog(lmtRestError.getSingleLocalizedMessage());
            }
        }
    }

    /**
     * Builds a Locale from the lowercased code, sets it on the activity's resource Configuration
     * and passes that configuration to createConfigurationContext.
     */
    public final void setLocaleCode(String code) {

        Configuration config = getActivity().getResources().getConfiguration();
        Locale locale = new Locale(code.toLowerCase());
        config.setLocale(locale);
        getActivity().createConfigurationContext(config);
    }

    /**
     * Row count and row content come from the list passed in, not from ArrayAdapter's own item
     * storage.
     */
    public static class LanguageAdapter extends ArrayAdapter<ConfigurationLocaleItemModel> {
        public List<ConfigurationLocaleItemModel> locales;
        public LayoutInflater inflater;
        /**
         * Refers to the holder of the row bound most recently.
         */
        public ViewHolder holder;

        public LanguageAdapter(Context context, List<ConfigurationLocaleItemModel> locales) {
            super(context, R.layout.view_item_language_selection);
            this.locales = locales;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return locales.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and tagged with a holder; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_item_language_selection, null);
                holder = new ViewHolder();
                holder.label = convertView.findViewById(R.id.language_text_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ConfigurationLocaleItemModel configurationLocaleItemModel = locales.get(position);
            // Each row shows the locale's localized name.
            holder.label.setText(configurationLocaleItemModel.getLocalizedName());
            return convertView;
        }

        public static class ViewHolder {
            public AppCompatTextView label;
        }
    }
}
