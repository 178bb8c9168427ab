/*
 * Shows the reservation search screen. It reuses the base search activity, supplies its own layout
 * and records the screen name after the base view setup.
 */
package com.renrovan.systems.ui.activities.account;

import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.squareup.otto.Subscribe;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseSearchReservationsActivity;

public class SearchReservationsActivity
    extends BaseSearchReservationsActivity
{
    @Override
    public void initViewModel()
    {
        super.initViewModel();
        trackScreenName(getString(R.string.screen_reservation_search));
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_search_reservations;
    }

    @Override
    @Subscribe
    public void onStreamResponse(EventBusPostModel model)
    {
        super.onStreamResponse(model);
    }
}
