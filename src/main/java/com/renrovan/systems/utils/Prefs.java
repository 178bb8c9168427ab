/*
 * Wraps the app's private user preference file. Most string settings are stored encrypted through
 * a Cipher and Base64; flags and hint markers are stored as plain booleans. Getters decrypt
 * through getUnsecuredString and setters encrypt through putSecuredString, while the version code
 * lives in a separate file. The context is held weakly, so every call needs it alive, or
 * contextRef.get() returns null and the call throws NullPointerException.
 */
package com.renrovan.systems.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvidor.lmtcore.utils.Objects;

import java.lang.ref.WeakReference;

public class Prefs
{
    public static final String PREF_BEST_VALUE_HINT_SHOWN = "pref_best_value_hint_shown";
    public static final String PREF_FIRST_LAUNCH = "pref_first_launch";
    public static final String PREF_FIRST_ACTION = "pref_first_action";
    public static final String PREF_MAX_STAY_TIME_HINT_SHOWN = "pref_max_stay_time_hint_shown";

    /**
     * A weak reference does not keep the context from being garbage collected.
     */
    public WeakReference<Context> contextRef;
    public Cipher cipher;

    public Prefs(Context context)
    {
        contextRef = new WeakReference<>(context);
        cipher = new Cipher();
    }

    public final SharedPreferences getUserPreferences()
    {
        // All user settings share this one file, and clearUserPrefs wipes it completely.
        return contextRef.get().getSharedPreferences("pref_user", Context.MODE_PRIVATE);
    }

    public String getClientConfig()
    {
        return getUnsecuredString("pref_client_config");
    }

    public String getCurrencyConfig()
    {
        return getUnsecuredString("pref_currency_config");
    }

    public String getHandledReferrer()
    {
        return getUnsecuredString("pref_handled_referrer");
    }

    public boolean getHintShown(String key)
    {
        return getUserPreferences().getBoolean(key, false);
    }

    public String getLocaleConfig()
    {
        return getUnsecuredString("pref_locale_config");
    }

    public String getLoginMethod()
    {
        return getUnsecuredString("pref_user_account_login_method");
    }

    public String getUnsecuredString(String key)
    {
        // A missing key yields the default before decryption. Any decryption failure comes back as
        // ERROR and is mapped to an empty result, so callers never see the sentinel.
        String unsecuredString = cipher.getUnsecuredString(getUserPreferences().getString(key, ""));

        if (unsecuredString.equals(Cipher.ERROR))
            unsecuredString = "";

        return unsecuredString;
    }

    public String getUserAccount()
    {
        return getUnsecuredString("pref_user_account");
    }

    public String getUserTypeId(String userTypeIdKey)
    {
        // The argument is only the default value, returned when nothing is stored under the fixed
        // key that updateUserTypeId writes.
        return getUserPreferences().getString("", userTypeIdKey);
    }

    public int getVersionCode()
    {
        // Kept in its own file, so clearUserPrefs leaves it intact.
        SharedPreferences preferences = contextRef.get().getSharedPreferences("version_pref", Context.MODE_PRIVATE);
        return preferences.getInt("version_code", 0);
    }

    public boolean isFirstAction()
    {
        // Defaults to true until a value is written, so a fresh install reads as a first action;
        // isFirstLaunch works the same way.
        return getUserPreferences().getBoolean(PREF_FIRST_ACTION, true);
    }

    public boolean isFirstLaunch()
    {
        return getUserPreferences().getBoolean(PREF_FIRST_LAUNCH, true);
    }

    public void putSecuredString(String value, String key)
    {
        // If encryption fails, nothing is written and the previously stored value stays.
        String securedString = cipher.getSecuredString(value);

        if (!securedString.equals(Cipher.ERROR))
            getUserPreferences().edit().putString(key, securedString).apply();
    }

    public void clearClientConfig()
    {
        putSecuredString(Objects.emptyString(), "pref_client_config");
    }

    public void clearCurrencyConfig()
    {
        putSecuredString(Objects.emptyString(), "pref_currency_config");
    }

    public void setLoginMethod(String value)
    {
        putSecuredString(value, "pref_user_account_login_method");
    }

    public void clearHandledReferrer()
    {
        // Written directly rather than through the cipher, unlike updateHandledReferrer.
        getUserPreferences().edit().putString("pref_handled_referrer", Objects.emptyString()).apply();
    }

    public void clearLocaleConfig()
    {
        putSecuredString(Objects.emptyString(), "pref_locale_config");
    }

    public void clearUserAccount()
    {
        // Removes the key, so getUserAccount reads the default afterwards.
        getUserPreferences().edit().remove("pref_user_account").apply();
    }

    public void clearUserPrefs()
    {
        getUserPreferences().edit().clear().apply();
    }

    public void setUserAccount(String value)
    {
        putSecuredString(value, "pref_user_account");
    }

    public void updateClientConfig(String clientConfig)
    {
        putSecuredString(clientConfig, "pref_client_config");
    }

    public void updateCurrencyConfig(String currencyConfig)
    {
        putSecuredString(currencyConfig, "pref_currency_config");
    }

    public void updateFirstAction(boolean firstAction)
    {
        // apply writes to disk in the background, but the new value is visible to later reads at
        // once.
        getUserPreferences().edit().putBoolean(PREF_FIRST_ACTION, firstAction).apply();
    }

    public void updateFirstLaunch(boolean firstAction)
    {
        getUserPreferences().edit().putBoolean(PREF_FIRST_LAUNCH, firstAction).apply();
    }

    public void updateHandledReferrer(String referrer)
    {
        putSecuredString(referrer, "pref_handled_referrer");
    }

    public void updateHintShown(String hint, boolean shown)
    {
        getUserPreferences().edit().putBoolean(hint, shown).apply();
    }

    public void updateLocaleConfig(String localeConfig)
    {
        putSecuredString(localeConfig, "pref_locale_config");
    }

    public void updateUserTypeId(String value)
    {
        getUserPreferences().edit().putString("", value).apply();
    }

    public void updateVersionCode(int versionCode)
    {
        contextRef.get().getSharedPreferences("version_pref", Context.MODE_PRIVATE).edit().putInt("version_code", versionCode).apply();
    }
}
