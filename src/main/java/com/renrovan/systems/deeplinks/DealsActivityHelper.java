/*
 * Opens a hotel deal's link in the place that fits it: the native hotel search screen, an external
 * browser or the in-app web view. startActivity classifies the link with DeepLinkFactory and hands
 * off to openInBrowser or openWebView. Both of those turn relative links into absolute ones by
 * prefixing LMTCore.getWebsite().
 */
package com.renrovan.systems.deeplinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.hotel.HotelDealModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseWebViewActivity;

public class DealsActivityHelper {

    public final void openInBrowser(Context context, HotelDealModel dealModel) {
        // Links that do not start with http are treated as relative to the site.
        String url = (!dealModel.getLink().startsWith("http") ? LMTCore.getWebsite() + dealModel.getLink() : dealModel.getLink());
        Uri parsedUri = Uri.parse(url);
        // normalizeScheme lowercases the scheme so that intent filters for http or https match.
        Uri dataUri = parsedUri.normalizeScheme();
        Intent intent = new Intent(Intent.ACTION_VIEW, dataUri);

        // If no installed app can handle the view intent, nothing is started and no error is
        // raised.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public final void openWebView(Context context, HotelDealModel dealModel) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        // The web view gets the title under TITLE, empty when the deal has none, and the absolute
        // URL under URL_EXTRA.
        intent.putExtra("TITLE", (dealModel.getTitle() != null) ? dealModel.getTitle() : "");
        intent.putExtra("URL_EXTRA", (!dealModel.getLink().startsWith("http") ? LMTCore.getWebsite() + dealModel.getLink() : dealModel.getLink()));
        context.startActivity(intent);
    }

    public void startActivity(Context context, HotelDealModel dealModel) {
        // Nothing happens for a null or empty link.
        if (dealModel.getLink() != null
                && !Objects.stringIsNullOrEmpty(dealModel.getLink())) {
            if( dealModel.getLink().startsWith("/") ) {
                // Strips one leading slash and writes the result back to the deal model, so
                // openInBrowser and openWebView later see the stripped link; e.g.
                // "/hotels/search-results?x=1" becomes "hotels/search-results?x=1" before
                // prefixing.
                dealModel.setLink( dealModel.getLink().substring(1) );
            }
            String url = (!dealModel.getLink().startsWith("http") ? LMTCore.getWebsite() + dealModel.getLink() : dealModel.getLink());
            // A site hotel link ends in search-results, details or checkout; only search results
            // open natively, and the other two go to the browser.
            if (DeepLinkFactory.deepLinkSupportedForHotels(Uri.parse(url))) {
                Uri uri = Uri.parse(url);
                String nextSegment = uri.getLastPathSegment();
                switch (nextSegment) {
                    case "search-results":
                        HotelDLHelper hotelDLHelper = HotelDLParser.deepLinkHotelSearchResults(uri);

                        // The parsed search parameters open the native hotel search, tagged with
                        // the ELEMENT_DEAL source string.
                        PresenterFactory.presentHotelSearch(
                                context,
                                hotelDLHelper.getParams(),
                                "ELEMENT_DEAL"
                        );
                        break;
                    case "details":
                    case "checkout":
                        openInBrowser(context, dealModel);
                        break;
                }
            } else if (DeepLinkFactory.deepLinkSupportedForAlternativeFlows(Uri.parse(url).normalizeScheme())
                    || DeepLinkFactory.deepLinkSupportedForFlights(Uri.parse(url).normalizeScheme())) {
                openInBrowser(context, dealModel);
            } else {
                openWebView(context, dealModel);
            }
        }
    }
}
