package com.renrovan.systems.system;

import com.garvidor.lmtcore.model.configuration.ConfigurationCurrenciesModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationLocaleItemModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationLocalesModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds the client configuration in memory: the property list from the configuration, login and
 * logout responses as a name to value map, the supported currencies and locales, and the A/B
 * referrals chosen by experiments. The property list is what callers store in prefs (getJson) and
 * restore from there (setClientConfigurationsFromString).
 */
public class ClientConfigurationManager {

    /**
     * Configuration property names read by the app.
     */
    public enum ConfigDef {
        ssl_pinning,
        logoURL,
        privacyPolicy,
        hotelCallOnlyPhone,
        supportCenterPhone
    }

    // Property names behind the typed getters below.
    private static final String KEY_SERVICES = "services";
    private static final String KEY_REWARD_ENABLED = "rewardEnabled";
    private static final String KEY_HOTEL_DETAILS_ELEMENTS = "hotelDetailsElements";
    private static final String KEY_HOTEL_DETAILS_DEFAULT_COUNT = "hotelDetailsDefaultCount";
    private static final String KEY_NO_RESOLVE_REFERRERS = "noResolveReferrers";

    private static final String DEFAULT_HOTEL_DETAILS_ELEMENTS = "AMENITIES,ROOMS,MAP,TA_REVIEWS,ABOUT";
    private static final int DEFAULT_HOTEL_DETAILS_COUNT = 3;

    private static ClientConfigurationManager instance;

    private List<ConfigurationModel> clientConfigurations = new ArrayList<>();
    private final HashMap<String, String> configMap = new HashMap<>();
    private ConfigurationCurrenciesModel currencies = new ConfigurationCurrenciesModel();
    private ConfigurationLocalesModel locales = new ConfigurationLocalesModel();
    private final HashMap<String, Integer> abReferrals = new HashMap<>();

    public static synchronized ClientConfigurationManager getInstance() {
        if (instance == null) {
            instance = new ClientConfigurationManager();
        }
        return instance;
    }

    public HashMap<String, String> getConfigMap() {
        return configMap;
    }

    /**
     * Replaces the configuration with the given property list. A null list is ignored.
     */
    public void setClientConfigurations(List<ConfigurationModel> configurations) {
        if (configurations == null) {
            return;
        }
        clientConfigurations = new ArrayList<>(configurations);
        configMap.clear();
        for (ConfigurationModel configuration : clientConfigurations) {
            if (configuration != null && configuration.getPropertyName() != null) {
                configMap.put(configuration.getPropertyName(), configuration.getPropertyValue());
            }
        }
    }

    public void setClientConfigurationsFromString(String json) {
        List<ConfigurationModel> configurations = new Gson().fromJson(json, new TypeToken<List<ConfigurationModel>>() {
        }.getType());
        setClientConfigurations(configurations);
    }

    /**
     * The property list as JSON, read back by setClientConfigurationsFromString.
     */
    public String getJson() {
        return new Gson().toJson(clientConfigurations);
    }

    public ConfigurationCurrenciesModel getCurrencies() {
        return currencies;
    }

    public void setCurrencies(ConfigurationCurrenciesModel currencies) {
        this.currencies = currencies;
    }

    public void setCurrenciesFromString(String json) {
        ConfigurationCurrenciesModel model = new Gson().fromJson(json, ConfigurationCurrenciesModel.class);
        if (model != null) {
            currencies = model;
        }
    }

    public ConfigurationLocalesModel getLocales() {
        return locales;
    }

    public void setLocales(ConfigurationLocalesModel locales) {
        this.locales = locales;
    }

    public void setLocalesFromString(String json) {
        ConfigurationLocalesModel model = new Gson().fromJson(json, ConfigurationLocalesModel.class);
        if (model != null) {
            locales = model;
        }
    }

    /**
     * The supported locale of the configuration with this code (ignoring case), or null.
     */
    public ConfigurationLocaleItemModel getConfigLocaleByCode(String code) {
        for (ConfigurationLocaleItemModel locale : locales.getSupportedLocales()) {
            if (locale.getCode() != null && locale.getCode().equalsIgnoreCase(code)) {
                return locale;
            }
        }
        return null;
    }

    /**
     * The locales this device has, lower case, as language and as language_country, e.g. "en" and
     * "en_us".
     */
    public ArrayList<String> getDeviceSupportedLocales() {
        ArrayList<String> codes = new ArrayList<>();
        for (Locale locale : Locale.getAvailableLocales()) {
            String code = locale.toString().toLowerCase(Locale.US);
            if (!code.isEmpty() && !codes.contains(code)) {
                codes.add(code);
            }
        }
        return codes;
    }

    /**
     * A service ("hotels", "flights") is available unless the configuration lists the available
     * services and it is not among them.
     */
    public boolean isServiceAvailable(String service) {
        String services = configMap.get(KEY_SERVICES);
        if (services == null) {
            return true;
        }
        for (String item : services.split(",")) {
            if (item.trim().equalsIgnoreCase(service)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRewardEnabled() {
        return Boolean.valueOf(configMap.get(KEY_REWARD_ENABLED));
    }

    /**
     * The cards of the hotel details screen in order, e.g. "ROOMS", "MAP".
     */
    public List<String> getHotelDetailsElements() {
        String elements = configMap.get(KEY_HOTEL_DETAILS_ELEMENTS);
        return splitList(elements != null ? elements : DEFAULT_HOTEL_DETAILS_ELEMENTS);
    }

    /**
     * How many rooms or reviews the hotel details cards show before "more".
     */
    public int getHotelDetailsDefaultCount() {
        String count = configMap.get(KEY_HOTEL_DETAILS_DEFAULT_COUNT);
        if (count != null) {
            try {
                return Integer.parseInt(count.trim());
            } catch (NumberFormatException e) {
                // not a number: the default applies
            }
        }
        return DEFAULT_HOTEL_DETAILS_COUNT;
    }

    /**
     * Referrers that are never resolved to a partner user type.
     */
    public List<String> getNoResolveReferrers() {
        return splitList(configMap.get(KEY_NO_RESOLVE_REFERRERS));
    }

    public void addABReferral(String experiment, int variation) {
        abReferrals.put(experiment, variation);
    }

    /**
     * The variation recorded for the experiment, or null when none was.
     */
    public Integer getABReferral(String experiment) {
        return abReferrals.get(experiment);
    }

    /**
     * Drops everything held: configuration, currencies, locales and A/B referrals.
     */
    public void purge() {
        clientConfigurations = new ArrayList<>();
        configMap.clear();
        currencies = new ConfigurationCurrenciesModel();
        locales = new ConfigurationLocalesModel();
        abReferrals.clear();
    }

    private static List<String> splitList(String value) {
        List<String> list = new ArrayList<>();
        if (value != null) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }
}
