/*
 * Supplies a production-environment core and a lazily created Google Analytics tracker. initCore
 * chains the core builder with the API map, brand id, stored user type id and user agent from the
 * base class; it runs inside the base onCreate after the static context is set.
 */
package com.renrovan.systems;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.renrovan.systems.lmtdeal.R;

public class LMTBrandApplication extends LMTApplication {

    @Override
    public synchronized Tracker getDefaultTracker() {
        // The method is synchronized, so concurrent first calls still create only one tracker.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.app_tracker);
        }
        return mTracker;
    }

    @Override
    public LMTCore initCore() {
        return new LMTCore()
                .init(this)
                .withEnv(Defines.Domains.production.toString())
                .withApiMap(this, R.xml.api_map)
                .withBrandId(getString(R.string.brand_id))
                .withUserTypeId(getUserTypeIdIfAvailable())
                .andUserAgent(getUserAgent());
    }
}
