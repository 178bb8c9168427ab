/*
 * Runs the home screen on top of BaseMobileHomeActivity with its own card, list, adapter and bus
 * fields plus a welcome line. onCreate registers on ottoBus, and initViewModel finds the views,
 * wires the cards and requests deals on that bus. onPromotionalDeals receives the resulting
 * HotelDealsRestModel and fills the horizontal deals list. onConfigurationResult hides cards for
 * services the client configuration reports unavailable. onResume refreshes the logo and greeting,
 * re-requests configuration and deals when the login state has changed, and clears Glide's caches.
 */
package com.renrovan.systems.ui.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.hotel.rest.HotelDealsRestModel;
import com.garvidor.lmtcore.utils.Objects;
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
import com.renrovan.systems.ui.views.deals.DealsRecyclerAdapter;

public class HomeActivity extends BaseMobileHomeActivity {

    public DealsRecyclerAdapter homeDealsAdapter;
    public AppCompatTextView welcomeTextView;
    /**
     * With ThreadEnforcer.ANY, events may be posted from any thread, so subscribers must move UI
     * work to the main thread themselves.
     */
    public Bus ottoBus = new Bus(ThreadEnforcer.ANY);

    public CardView hotelsCard;
    public CardView flightsCard;
    public RecyclerView dealsRecyclerView;

    @Override
    public int getLayoutId () {
        return R.layout.activity_home;
    }

    /**
     * This method is here to help reduce the contents of the onCreate method.  First we
     * initialize the activities views and then bind any callbacks or interactives that the
     * view might contain.
     */
    @Override
    public void initViewModel () {
        // The parent's initViewModel calls referenceViews and setClickListeners through dynamic
        // dispatch, so it already runs this class's overrides and requests deals on the parent's
        // eventBus; the calls below run the same steps again, with deals requested on ottoBus.
        super.initViewModel();
        referenceViews();
        setClickListeners();
        setLogoImage();
        trackScreenName(getString(R.string.screen_homepage));
        DataTracker.home(getString(R.string.track_event_name_view_home_page), getString(R.string.screen_homepage));

        requestDeals(ottoBus);
    }

    @Override
    public void onConfigurationResult () {
        // The null check lets this run before referenceViews has set the card, in which case the
        // view is looked up here.
        if (hotelsCard == null) {
            hotelsCard = (CardView) findViewById(R.id.hotels_card_button);
        }

        // This method only hides cards; none is made visible again here.
        if (!ClientConfigurationManager.getInstance().isServiceAvailable("hotels")) {
            hotelsCard.setVisibility(View.GONE);
        }

        if (flightsCard == null) {
            flightsCard = (CardView) findViewById(R.id.flights_card_button);
        }

        if (!ClientConfigurationManager.getInstance().isServiceAvailable("flights")) {
            flightsCard.setVisibility(View.GONE);
        }

        // Reporting receives the account's currency and locale codes, which requires account
        // details and user settings to be present.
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
        // Registration precedes super.onCreate, so this object is subscribed on ottoBus before the
        // superclass setup runs; the parent's onCreate also registers it on eventBus.
        ottoBus.register(this);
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
    public void onDestroy () {
        // Unregistering before super.onDestroy stops deal events from reaching a destroyed
        // activity.
        ottoBus.unregister(this);
        super.onDestroy();
    }

    @Override
    @Subscribe
    public void onPromotionalDeals (final HotelDealsRestModel hotelDealsModel) {
        // Deal events can arrive on any thread, so adapter and RecyclerView work is posted to the
        // UI thread. The first event creates the adapter and attaches it to dealsRecyclerView,
        // which referenceViews must already have set; later events pass the new deal list to
        // update.
        runOnUiThread(new Runnable() {
            @Override
            public void run () {

                //Check to see if adapter has yet been created
                if (homeDealsAdapter == null) {

                    homeDealsAdapter = new DealsRecyclerAdapter(hotelDealsModel.getResult().getDeals());
                    dealsRecyclerView.setAdapter(homeDealsAdapter);
                } else {
                    homeDealsAdapter.update(hotelDealsModel.getResult().getDeals());
                }
            }
        });
    }

    @Override
    public void referenceViews () {
        hotelsCard = (CardView) findViewById(R.id.hotels_card_button);
        flightsCard = (CardView) findViewById(R.id.flights_card_button);
        // The flights card is hidden on this screen whatever the configuration says, and
        // onConfigurationResult never makes it visible again.
        if (flightsCard != null) {
            flightsCard.setVisibility(View.GONE);
        }
        mLogoImageView = (AppCompatImageView) findViewById(R.id.logoImageView);
        welcomeTextView = (AppCompatTextView) findViewById(R.id.welcome_tx);
        dealsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        dealsRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void setClickListeners () {
        if (hotelsCard != null) {
            hotelsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    PresenterFactory.presentHotelSearch(HomeActivity.this, null);
                }
            });
        }
        if (flightsCard != null) {
            flightsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    ActivityPresenter.presentFlightSearchActivity(HomeActivity.this);
                }
            });
        }
    }

    @Override
    public void onResume () {
        super.onResume();
        setLogoImage();
        updateWelcomeText();

        // mIsUserLoggedIn holds the login state last seen; when it differs from the current one,
        // configuration and deals are requested again so both match the new state.
        if (mIsUserLoggedIn != AccountManager.getInstance().isLoggedIn()) {
            mIsUserLoggedIn = AccountManager.getInstance().isLoggedIn();
            requestClientConfiguration();
            requestDeals(ottoBus);
        }

        // clear the disk cache from a worker thread
        new Thread(new Runnable() {
            @Override
            public void run () {
                Glide.get(HomeActivity.this).clearDiskCache();
            }
        }).start();

        // clear memory
        Glide.get(this).clearMemory();

        // encourage garbage collection
        System.gc();

    }

    /**
     * Shows a greeting with the user's first name in bold when logged in, otherwise hides it.
     */
    public final void updateWelcomeText () {
        if (welcomeTextView != null) {
            if (AccountManager.getInstance().isLoggedIn() && !Objects.stringIsNullOrEmpty(AccountManager.getInstance().getAccountDetails().getPersonalDetails().getFirstName())) {
                SpannableStringBuilder builder = new SpannableStringBuilder();

                String greeting = getString(R.string.str_welcome);

                String userName = AccountManager.getInstance().getAccountDetails().getPersonalDetails().getFirstName();

                builder.append(greeting).append(", ").append(userName);

                // The bold span starts after the greeting and the two-character ", " separator, so
                // it covers only the name: with a 7-character greeting and the name Ann, the text
                // is 12 characters and the span runs from 9 to 12.
                builder.setSpan(new StyleSpan(Typeface.BOLD), greeting.length() + 2, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                welcomeTextView.setText(builder);

                welcomeTextView.setVisibility(View.VISIBLE);

            } else if (welcomeTextView != null) {
                // This branch is reached when the user is logged out or the first name is null or
                // empty; INVISIBLE hides the greeting but keeps its layout space.
                welcomeTextView.setVisibility(View.INVISIBLE);
            }


        }
    }
}
