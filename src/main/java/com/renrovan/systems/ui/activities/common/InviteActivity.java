package com.renrovan.systems.ui.activities.common;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;

/**
 * Invite friends: the invite button shares a message with the app's store link through any app
 * that sends plain text.
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {

    public Button inviteButton;

    @Override
    public void initViewModel() {
        inviteButton = (Button) findViewById(R.id.invite_button);
        inviteButton.setOnClickListener(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (mToolbarTitle != null) {
            mToolbarTitle.setText(getString(R.string.str_invite_friends));
        }

        trackScreenName(getString(R.string.screen_invite));
    }

    @Override
    public void onClick(View v) {
        if (v.equals(inviteButton)) {
            shareInvite();
        }
    }

    /**
     * The link is the store page of this app's package, as on the support screen.
     */
    public final void shareInvite() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_invite_subject));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.str_invite_body, getString(R.string.url_play_store) + getPackageName()));
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.str_send_to)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite;
    }
}
