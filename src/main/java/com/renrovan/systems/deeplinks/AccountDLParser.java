/*
 * Turns account deep link URIs into app data: join-the-club links become a map of the non-empty
 * promotion parameters, and reset-password links become a ResetPasswordModel. Both methods also
 * pass the URI to MarketingDLReportingUpdater before returning.
 */
package com.renrovan.systems.deeplinks;

import android.net.Uri;

import com.garvidor.lmtcore.model.account.ResetPasswordModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.HashMap;

public class AccountDLParser {
    // parses a join-the-club link with optional promocode and offercode query parameters
    public static HashMap<String,String> deepLinkJoinClub(Uri uri) {
        HashMap<String,String> params = new HashMap<>();

        String promocode = Objects.firstNonNull(uri.getQueryParameter("promocode"), "");
        String offercode = Objects.firstNonNull(uri.getQueryParameter("offercode"), "");

        // Missing or empty parameters are left out, so ?promocode=ABC yields only {promocode=ABC}
        // and a link with neither parameter yields an empty map.
        if (!promocode.isEmpty()) {
            params.put("promocode", promocode);
        }

        if (!offercode.isEmpty()) {
            params.put("offercode", offercode);
        }

        MarketingDLReportingUpdater.updateWith(uri);
        return params;
    }

    // parses a reset-password link with a hash query parameter
    public static ResetPasswordModel deepLinkResetPassword(Uri uri) {
        ResetPasswordModel resetPasswordModel = new ResetPasswordModel();

        // A missing hash becomes an empty string rather than null.
        String hash = Objects.firstNonNull(uri.getQueryParameter("hash"), "");
        resetPasswordModel.setHash(hash);

        MarketingDLReportingUpdater.updateWith(uri);
        return resetPasswordModel;
    }
}
