/*
 * Reservations screen that uses the base reservations behavior with its own layout and records the
 * trips screen name after the base views are set up.
 */
package com.renrovan.systems.ui.activities.account;

import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.squareup.otto.Subscribe;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseMyReservationsActivity;

public class MyReservationsActivity extends BaseMyReservationsActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_reservations;
    }

    @Override
    public void initViewModel() {
        super.initViewModel();
        trackScreenName(getString(R.string.screen_my_trips));
    }

    /**
     * Re-declared only so the Subscribe annotation sits on a method of this class.
     */
    @Subscribe
    @Override
    public void onStreamResponse(EventBusPostModel response) {
        super.onStreamResponse(response);
    }
}
