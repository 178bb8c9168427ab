/*
 * Shows a screen with two exits: one to the account screen and one to home. Either way,
 * finishAffinity closes this screen and the activities below it in the task. The back key also
 * leads home. initViewModel fills in the toolbar first and then wires the buttons.
 */
package com.renrovan.systems.ui.activities.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;

public class AwesomeActivity extends BaseActivity {

    public final void setupButtons() {
        Button accountBtn = (Button) findViewById(R.id.go_to_my_account_btn);
        accountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPresenter.presentAccount(AwesomeActivity.this);
                // finishAffinity runs after the next screen starts, so pressing back from the
                // account screen cannot return here or to the screens below.
                finishAffinity();
            }
        });
        Button homeBtn = (Button) findViewById(R.id.not_now_btn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresenterFactory.presentHome(AwesomeActivity.this);
                finishAffinity();
            }
        });
    }

    public final void setupToolbar() {
        // Display toolbar back button
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // update toolbar title
        TextView mToolbarTitle = this.mToolbarTitle;
        // The inherited title view may be null, so the title is set only when it exists.
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(getString(R.string.str_awesome));
        }
    }

    @Override
    public void initViewModel() {
        setupToolbar();
        setupButtons();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_awesome;
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen here; it always goes home and clears the task
        // like the "not now" button does.
        PresenterFactory.presentHome(this);
        finishAffinity();
    }
}
