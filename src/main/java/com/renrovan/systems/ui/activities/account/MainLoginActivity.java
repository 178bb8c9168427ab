/*
 * Login screen that supplies its own layout and passes clicks, bus events, Google connection and
 * third-party login bundles straight to the base login activity.
 */
package com.renrovan.systems.ui.activities.account;

import android.os.Bundle;
import android.view.View;

import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.squareup.otto.Subscribe;
import com.renrovan.systems.lmtdeal.R;

public class MainLoginActivity extends BaseMainLoginActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_main_login;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Overridden only so the Subscribe annotation sits on a method of this class.
     */
    @Subscribe
    @Override
    public void onEventBusResponse(EventBusPostModel response) {
        super.onEventBusResponse(response);
    }

    @Override
    public void onGoogleConnected() {
        super.onGoogleConnected();
    }

    @Override
    public void onThirdPartyLogin(Bundle bundle) {
        super.onThirdPartyLogin(bundle);
    }
}
