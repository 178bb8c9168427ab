package com.renrovan.systems.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.hotel.rest.HotelDealsRestModel;
import com.optimizely.Optimizely;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.system.OptimizleyHandler;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseHomeActivity;
import com.renrovan.systems.ui.views.deals.DealsRecyclerAdapter;

/**
 * Home screen with hotel and flight entry cards and a horizontal deals list that is fed through an
 * Otto bus.
 */
public class BaseMobileHomeActivity extends BaseHomeActivity {

    public DealsRecyclerAdapter dealsAdapter;

    //views
    public CardView mFlightsCard;

    public CardView mHotelsCard;

    public RecyclerView mDealsRecyclerView;

    /**
     * ThreadEnforcer.ANY lets events arrive on any thread, so every handler that touches views has
     * to move to the UI thread itself.
     */
    public Bus eventBus = new Bus(ThreadEnforcer.ANY);


    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * This method is here to help reduce the contents of the onCreate method.  First we
     * initialize the activities views and then bind any callbacks or interactives that the
     * view might contain.
     */
    @Override
    public void initViewModel() {
        // referenceViews must run before the listeners, the logo and the deals request, because
        // each of those uses the view fields it sets.
        super.initViewModel();
        referenceViews();
        setClickListeners();

        setLogoImage();
        trackScreenName(getString(R.string.screen_homepage));
        DataTracker.home(getString(R.string.track_event_name_view_home_page), getString(R.string.screen_homepage));

        requestDeals(eventBus);


    }

    /**
     * Hides the hotel or flight card when the client configuration does not offer that service. It
     * only ever hides, so a card hidden once stays gone even if a later configuration lists the
     * service.
     */
    @Override
    public void onConfigurationResult() {
        // Looked up here as well in case this callback runs before referenceViews has set the
        // field.
        if (mHotelsCard == null) {
            mHotelsCard = (CardView) findViewById(R.id.hotels_card_button);
        }

        if (!ClientConfigurationManager.getInstance().isServiceAvailable("hotels")) {
            mHotelsCard.setVisibility(View.GONE);
        }

        if (mFlightsCard == null) {
            mFlightsCard = (CardView) findViewById(R.id.flights_card_button);
        }

        if (!ClientConfigurationManager.getInstance().isServiceAvailable("flights")) {
            mFlightsCard.setVisibility(View.GONE);
        }

        // Assumes the account details, user settings, currency and locale are all non-null. Any
        // missing link throws here.
        ReportingManager.getInstance().updateWith("currency", AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode());
        ReportingManager.getInstance().updateWith("locale", AccountManager.getInstance().getAccountDetails().getUserSettings().getUserLocale().getCode());
    }

    /**
     * Here we can do any additional setup to the Activity before it is created.  This could be
     * setting up ActionBars or adjusting any default Activity settings.
     *
     * @param savedInstanceState reference to the previous Bundle if the Activity has been previously
     *                           run.
     */
    @Override
    public void onCreate (Bundle savedInstanceState) {
        // Registration comes before super.onCreate so the activity is already a subscriber if a
        // deals result is posted while creation is still running.
        eventBus.register(this);
        super.onCreate(savedInstanceState);
        Optimizely.startOptimizelyWithAPIToken(getString(R.string.key_optimizely_token_qa), getApplication());
        new OptimizleyHandler().experimentFlightMode();
    }

    /**
     * This method is called once the Activity has been destroyed and scheduled for garbage
     * collection.  This method should take care of cleaning up any leftover stray objects and
     * references.
     */
    @Override
    public void onDestroy() {
        // Unregistering before teardown keeps a late deals event from reaching a destroyed
        // activity's views.
        eventBus.unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void onPromotionalDeals (final HotelDealsRestModel hotelDealsModel) {
        // Otto delivers on the posting thread, so the adapter work is moved to the UI thread. The
        // null check also runs there, so only one adapter is ever created.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //Check to see if adapter has yet been created
                if (dealsAdapter == null) {

                    // The first result creates and attaches the adapter. Later results refresh
                    // that same adapter instead of replacing it.
                    dealsAdapter = new DealsRecyclerAdapter(hotelDealsModel.getResult().getDeals());
                    mDealsRecyclerView.setAdapter(dealsAdapter);

                } else {
                    dealsAdapter.update(hotelDealsModel.getResult().getDeals());
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        setLogoImage();

        // Client configuration and deals are fetched again only when the login state has changed
        // since it was last recorded.
        if (mIsUserLoggedIn != AccountManager.getInstance().isLoggedIn()) {
            mIsUserLoggedIn = AccountManager.getInstance().isLoggedIn();
            requestClientConfiguration();
            requestDeals(eventBus);
        }
    }

    public void presentHotelSearch () {
        PresenterFactory.presentHotelSearch(this, null);
    }

    public void referenceViews () {
        mHotelsCard = (CardView) findViewById(R.id.hotels_card_button);
        mFlightsCard = (CardView) findViewById(R.id.flights_card_button);
        mLogoImageView = (AppCompatImageView) findViewById(R.id.logoImageView);
        mDealsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Horizontal and not reversed, so the deals scroll left to right.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mDealsRecyclerView.setLayoutManager(linearLayoutManager);
    }

    public void setClickListeners () {
        if (mHotelsCard != null) {
            mHotelsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    presentHotelSearch();
                }
            });
        }
        if (mFlightsCard != null) {
            mFlightsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    ActivityPresenter.presentFlightSearchActivity(BaseMobileHomeActivity.this);
                }
            });
        }
    }

    /**
     * Helper method for setting the home page image from the client config, falling back to the
     * default logo when it cannot be loaded.
     */
    @Override
    public void setLogoImage () {
        // The config entry must be a String. Any other type throws ClassCastException here.
        String logoURL = ClientConfigurationManager.getInstance().getConfigMap()
                .get(ClientConfigurationManager.ConfigDef.logoURL.toString());

        // A null or failing URL shows ic_logo_home. dontAnimate skips the fade, so the logo swaps
        // in at once on each resume.
        Glide.with(this).load(logoURL).dontAnimate().error(R.drawable.ic_logo_home).into(mLogoImageView);
    }
}
