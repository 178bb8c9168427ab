/*
 * Maps a reply made of a list of action results and a nested Result. The Result holds the user's
 * currency, locale, configuration entries and user type id. The outer class offers only getters,
 * while Result lets callers replace the currency and locale but not the configuration list or the
 * id.
 */
package com.garvidor.lmtcore.model.account.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.configuration.ConfigurationCurrenciesModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationLocalesModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class ResolveUserTypeRestModel {
	@SerializedName("actionResult")
	public List<ActionResultModel> actionResults = new ArrayList<>();
	@SerializedName("result")
	public Result result;

	public List<ActionResultModel> getActionResult() {
		return actionResults;
	}

	public Result getResult() {
		return result;
	}

	/**
	 * Its three collection and model fields start non-null, so a reply missing "userCurrency",
	 * "configuration" or "userLocale" still leaves usable defaults. userTypeId stays null when
	 * absent.
	 */
	public static class Result {
		@Expose
		@SerializedName("userCurrency")
		public ConfigurationCurrenciesModel currencies = new ConfigurationCurrenciesModel();
		@SerializedName("configuration")
		public List<ConfigurationModel> configurations = new ArrayList<>();
		@Expose
		@SerializedName("userLocale")
		public ConfigurationLocalesModel locales = new ConfigurationLocalesModel();
		@SerializedName("userTypeId")
		public String userTypeId;

		public List<ConfigurationModel> getConfigurationList() {
			return configurations;
		}

		public ConfigurationCurrenciesModel getCurrencies() {
			return currencies;
		}

		public ConfigurationLocalesModel getLocales() {
			return locales;
		}

		public String getUserTypeId() {
			return userTypeId;
		}

		public void setCurrencies(ConfigurationCurrenciesModel currencies) {
			this.currencies = currencies;
		}

		public void setLocales(ConfigurationLocalesModel locales) {
			this.locales = locales;
		}
	}
}
