package com.renrovan.systems;

import com.facebook.internal.FacebookInitProvider;

/**
 * LMTBrandApplication as Android starts it. Android creates the manifest's content providers before
 * Application.onCreate; Robolectric creates them after it (robolectric/robolectric#8461), so this host step
 * runs the manifest's FacebookInitProvider first, as Android does, then the app's own onCreate.
 */
public class HostApplication extends LMTBrandApplication {

    @Override
    public void onCreate() {
        FacebookInitProvider provider = new FacebookInitProvider();
        provider.attachInfo(this, null);
        super.onCreate();
    }
}
