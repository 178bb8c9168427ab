/*
 * Maps a currency code to a market code: null counts as USD, five codes have their own market, and
 * any other code, including a different case such as "eur", falls back to "US".
 */
package com.garvidor.lmtcore.dps.models;

public class DpsMarketIdResolver {
    public static String getMarketId(String currencyCode) {
        String marketId = "US";

        currencyCode = currencyCode == null ? "USD" : currencyCode;
        switch (currencyCode) {
            case "USD" :
                marketId = "US";
                break;
            case "EUR" :
                marketId = "ES";
                break;
            case "CAD" :
                marketId = "CA";
                break;
            case "GBP" :
                marketId = "EN";
                break;
            case "AUD" :
                marketId = "AU";
                break;
        }

        return marketId;
    }
}
