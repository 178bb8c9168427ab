/*
 * Shows the About screen: a toolbar title, a version line, and four rows that open the privacy
 * policy, terms, website and open-source licenses through PresenterFactory. initViewModel looks up
 * the views and registers this activity as the click listener for the rows. It then fills in the
 * text and records the screen name, and onClick dispatches on the clicked view's id.
 */
package com.renrovan.systems.ui.activities.common;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public AppCompatTextView versionText;

    @Override
    public void initViewModel() {
        referenceViews();
        setClickListeners();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (mToolbarTitle != null) {
            mToolbarTitle.setText(getString(R.string.str_about));
        }

        // Renders as the str_version text, a colon and a space, then
        // LMTApplication.getVersionName(); versionText must already be set by referenceViews.
        versionText.setText(new StringBuilder().append(getString(R.string.str_version))
                        .append(": ")
                        .append(LMTApplication.getVersionName()));

        trackScreenName(getString(R.string.screen_about));
    }

    @Override
    public void onClick(View v) {
        // The four rows wired in setClickListeners land in these cases; any other id falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.pp_layout:
                PresenterFactory.presentPrivacyPolicy(this);
                break;
            case R.id.tnc_layout:
                PresenterFactory.presentTermsAndConditions(this);
                break;
            case R.id.web_layout:
                PresenterFactory.presentWebsite(this);
                break;
            case R.id.open_source_layout:
                PresenterFactory.presentOpenSourceLicenses(this);
                break;
            default:
                break;
        }
    }

    public void referenceViews() {
        versionText = (AppCompatTextView) findViewById(R.id.version_text_view);
    }

    /**
     * Each row is optional: a missing id leaves that row without a listener instead of failing.
     */
    public void setClickListeners() {
        View mPrivacyPolicyLayout = findViewById(R.id.pp_layout);
        if (mPrivacyPolicyLayout != null) {
            mPrivacyPolicyLayout.setOnClickListener(this);
        }

        View mTermsAndConditionsLayout = findViewById(R.id.tnc_layout);
        if (mTermsAndConditionsLayout != null) {
            mTermsAndConditionsLayout.setOnClickListener(this);
        }

        View mWebsiteLayout = findViewById(R.id.web_layout);
        if (mWebsiteLayout != null) {
            mWebsiteLayout.setOnClickListener(this);
        }

        View mOpenSourceLayout = findViewById(R.id.open_source_layout);
        if (mOpenSourceLayout != null) {
            mOpenSourceLayout.setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

}
