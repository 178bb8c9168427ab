// Stand-in for Leanplum's com.leanplum.activities.LeanplumAppCompatActivity (no served version has
// the activities package): a support AppCompatActivity that hands its lifecycle and content view to the
// served core's LeanplumActivityHelper. Resources stay the activity's own: Leanplum's resource wrapper only serves
// resource values synced from Leanplum's servers, which cannot be had here.
package com.leanplum.activities;

import android.support.v7.app.AppCompatActivity;

import com.leanplum.LeanplumActivityHelper;

public class LeanplumAppCompatActivity extends AppCompatActivity {

    private LeanplumActivityHelper helper;

    private LeanplumActivityHelper getHelper() {
        if (helper == null) {
            helper = new LeanplumActivityHelper(this);
        }
        return helper;
    }

    @Override
    protected void onPause() {
        super.onPause();
        getHelper().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getHelper().onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getHelper().onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        getHelper().setContentView(layoutResID);
    }
}
