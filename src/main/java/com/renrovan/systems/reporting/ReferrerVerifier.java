package com.renrovan.systems.reporting;

import android.app.Activity;
import android.content.Intent;

import com.renrovan.systems.deeplinks.DeepLinkFactory;

/**
 * Tells what started an activity, for the app launch event and for the launcher's decision
 * whether to open home: "app" (started from within the app), "push" (a push notification opened
 * it), "deeplink" (a VIEW intent with a link) or "launcher" (anything else, e.g. the home screen
 * icon).
 */
public class ReferrerVerifier {

    // Extra that the push service puts on the intent of an opened notification.
    private static final String EXTRA_PUSH_MESSAGE = "lp_message";

    public String getReferrer(Activity activity, boolean isInAppInitiated) {
        if (isInAppInitiated) {
            return "app";
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return "launcher";
        }
        if (intent.hasExtra(EXTRA_PUSH_MESSAGE)) {
            return "push";
        }
        if (DeepLinkFactory.isDeepLink(intent) && intent.getData() != null) {
            return "deeplink";
        }
        return "launcher";
    }
}
