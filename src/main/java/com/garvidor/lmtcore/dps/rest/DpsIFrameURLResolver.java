/*
 * Maps an environment name to the payment-form page used by the iframe. "dev" and "qa" share one
 * page, and any unknown name yields an empty string.
 */
package com.garvidor.lmtcore.dps.rest;

public class DpsIFrameURLResolver {

    public static String getIframeURL(String env){

        // A switch on a null String throws NullPointerException, so null is turned into "" and
        // falls through to the empty result.
        if (env == null){
            env="";
        }

        switch (env){

            case "production":
                return "https://www.bookingsite.example/en/hotels/paymentform/";
            case "stage":
                return "https://stage.bookingsite.example/en/hotels/paymentform/";
            case "dev":
            case "qa":
                return "https://qa.bookingsite.example/en/hotels/paymentform/";
        }

        return "";
    }
}
