/*
 * Shows the signed-in user's account screen: cached account details fill the views at once, then a
 * fresh request runs and onAccountDetailsResult refreshes every section and stops the user-details
 * loader. The screen also handles logout, stream events from the bus, and account deletion once
 * the user confirms.
 */
package com.renrovan.systems.ui.activities.account;

import android.view.View;

import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.squareup.otto.Subscribe;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.activities.base.BaseAccountActivity;
import com.renrovan.systems.ui.views.account.MembershipPersonalInformationView;
import com.renrovan.systems.utils.Connectivity;

public class MyAccountActivity extends BaseAccountActivity {

    public static final String TAG = "MyAccountActivity";

    public final void setupToolbar() {
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(getString(R.string.str_my_account));
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public void initViewModel() {
        setupToolbar();

        // Cached details, when present, are shown before the request so the screen is not empty
        // while it loads.
        if (AccountManager.getInstance().getAccountDetails() != null) {
            populateFieldsPriorToAccountRequest(AccountManager.getInstance().getAccountDetails());
        }
        requestAccountDetails();
        findViewById(R.id.logoutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logout tap is ignored while a logout is already running or when the device is
                // offline.
                if (!mLoggingOut && new Connectivity().isOnline(MyAccountActivity.this, true)) {
                    mPendingRequest = true;
                    serverLogOut();
                }
            }
        });
        ((MembershipPersonalInformationView) findViewById(R.id.membershipPersonalInformationView)).setCallback(this);

        trackScreenName(getString(R.string.screen_account_details));
    }

    @Override
    public void onAccountDetailsResult(AccountDetailsModel accountDetails) {
        // The account manager is updated before the views are rebuilt from the same result.
        updateAccountManager(accountDetails);
        setUpAccountHeaderView(accountDetails);
        setUpUserDetailsView(accountDetails);
        setUpMembershipDetailsView(accountDetails);
        setUpClubMemberPointsView(accountDetails);

        if (mUserDetailsView != null) {
            mUserDetailsView.dismissLoader();
        }
    }

    @Override
    public void onAccountDetailsResultError() {
        // On failure only the loader is stopped, and the views keep whatever was shown before.
        if (mUserDetailsView != null) {
            mUserDetailsView.dismissLoader();
        }
    }

    @Subscribe
    public void onEventBusResponse(final EventBusPostModel response) {
        // Bus events may be delivered off the main thread, so handling is moved onto the UI thread
        // before any views are touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleStreamResponse(response);
            }
        });
    }

    @Override
    public void userChoice(boolean positiveChoice) {
        // Only a positive answer deletes the account; a negative one does nothing.
        if (positiveChoice) {
            runDeleteUserAccountStream();
        }
    }

}
