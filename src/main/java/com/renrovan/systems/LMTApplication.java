/*
 * Sets up process-wide state when the app starts: it pins the application resources to the US
 * locale, records the screen size, builds the core client through the abstract initCore, starts
 * the location and favorites managers, starts the AppsFlyer, Leanplum, Facebook and CoolaData
 * SDKs, stores the version code and reports the user type. Static fields expose the application
 * context, core and AppsFlyer ID to other code, so they hold values only after onCreate has run.
 * Subclasses supply initCore and may override getDefaultTracker.
 */
package com.renrovan.systems;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.view.Display;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.cooladata.android.CoolaDataTracker;
import com.cooladata.android.CoolaDataTrackerOptions;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.Tracker;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.utils.Logger;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumApplication;
import com.leanplum.LeanplumPushNotificationCustomizer;
import com.leanplum.LeanplumPushService;
import com.leanplum.customtemplates.MessageTemplates;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.FavoritesManager;
import com.renrovan.systems.system.LocationsManager;
import com.renrovan.systems.utils.Prefs;

import java.util.Locale;

public abstract class LMTApplication extends LeanplumApplication {

    /**
     * Set to this application in onCreate; the static getters and updateScreenSize read it, so
     * they need onCreate to have run first.
     */
    public static Context context;
    public static LMTCore core;

    public static String appsFlyerId;
    /**
     * Pixel size of the default display, filled by updateScreenSize and shared statically.
     */
    public static int mWidth;
    public static int mHeight;

    /**
     * Left null here; subclasses may create it lazily in getDefaultTracker.
     */
    public Tracker mTracker;

    public static String getAppsFlyerId() {
        return appsFlyerId;
    }

    public static Context getContext() {
        return context;
    }

    public static LMTCore getCore() {
        return core;
    }

    public static String getVersionName() {
        // Returns the app label and version name joined by a space, or "N/A N/A" when the package
        // lookup fails, in which case the stack trace is printed and the defaults are kept.
        PackageManager pm = getContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //Appname and version
        String appName = "N/A";
        String version = "N/A";
        if (info != null) {
            appName = (String) pm.getApplicationLabel(info.applicationInfo);
            version = info.versionName;
        }
        return appName + " " + version;
    }

    public static boolean isTablet() {
        // True when the smallest screen width in dp is 760 or more; smallestScreenWidthDp ignores
        // orientation, so rotating the device does not change the result.
        return getContext().getResources().getConfiguration().smallestScreenWidthDp >= 760;
    }

    public final void updateScreenSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        // The stored width and height reflect the display orientation at the time of this call.
        display.getSize(size);
        LMTApplication.mWidth = size.x;
        LMTApplication.mHeight = size.y;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes from secondary dex files can be
        // loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because updateScreenSize, a subclass initCore and
        // getUserTypeIdIfAvailable all read the static context.
        context = this;

        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // Application resources use the US locale from here on, whatever the device language.
        configuration.setLocale(Locale.US);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        updateScreenSize();

        // getCore returns null until this assignment completes.
        core = initCore();

        LocationsManager.getInstance().startLocationsApi();
        FavoritesManager.getInstance().loadFavorites();

        initThirdParties();

        saveVersionCode();

        // getUserTypeIdIfAvailable already pushes the id to ReportingManager; this call sets the
        // same key again with the returned value.
        ReportingManager.getInstance().updateWith("user_type_id", String.valueOf(getUserTypeIdIfAvailable()));
    }

    public abstract LMTCore initCore();

    public final void saveVersionCode() {
        // If the package lookup throws, the message is logged and no version code is written to
        // Prefs.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            Prefs prefs = new Prefs(this);
            prefs.updateVersionCode(versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(this.getClass().getSimpleName(), "Could not find the package: " + e.getMessage());
        }
    }

    public synchronized Tracker getDefaultTracker() {
        // The base class has no tracker.
        return null;
    }

    /**
     * Builds label/versionName+codename/manufacturer; e.g. label Deals, version 2.1, codename REL
     * and manufacturer Acme give "Deals/2.1REL/Acme". A failed lookup is swallowed and both label
     * and version become N/A.
     */
    public String getUserAgent() {
        PackageManager pm = getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        //Appname and version
        String appName = "N/A";
        String version = "N/A";
        if (info != null) {
            appName = (String) pm.getApplicationLabel(info.applicationInfo);
            version = info.versionName;
        }
        String codeName = Build.VERSION.CODENAME;
        String brand = Build.MANUFACTURER;

        String userAgent = appName + "/" + version + codeName + "/" + brand;
        return userAgent;
    }

    public String getDefaultUserTypeId() {
        // Fallback user type id used when Prefs holds none.
        return "3";
    }

    public String getUserTypeIdIfAvailable() {
        Prefs prefs = new Prefs(getContext());

        // Reads the stored id, falling back to getDefaultUserTypeId, and pushes it to
        // ReportingManager as a side effect before returning it.
        String userTypeId = prefs.getUserTypeId((getDefaultUserTypeId()));
        ReportingManager.getInstance().updateWith("user_type_id", userTypeId);

        return userTypeId;
    }

    public void initThirdParties() {
        // The SDKs start in a fixed order: AppsFlyer, Leanplum, Facebook, CoolaData.
        initAppsFlyer();
        initLeanPlum();
        initFacebook();
        initCoolaData();
    }

    public void initAppsFlyer() {
        DataTracker.initAppsFlyer(this);
        // The UID is read only after DataTracker.initAppsFlyer has set up the library, and is
        // cached statically for getAppsFlyerId.
        appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(this);
    }

    public void initLeanPlum() {
        // The app ID and access key must be set before Leanplum.start at the end of this method.
        Leanplum.setAppIdForProductionMode(getString(R.string.key_leanplum_app_id),
                getString(R.string.key_leanplum_access_key));

        LeanplumPushService.enableFirebase();

        LeanplumPushService.setCustomizer(new LeanplumPushNotificationCustomizer() {
            @Override
            public void customize(NotificationCompat.Builder builder, Bundle bundle) {
                // Color and small icon change only on Lollipop and later; on older versions the
                // builder is left as Leanplum built it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setColor(com.renrovan.systems.utils.Display.getColor(getContext(), R.color.colorMain));
                    builder.setSmallIcon(R.drawable.ic_notification_l);
                }
            }
        });

        // Templates are registered before Leanplum.start.
        MessageTemplates.register(getApplicationContext());
        Leanplum.start(this);
    }

    public void initFacebook() {
        AppEventsLogger.activateApp(this);
    }

    public void initCoolaData() {
        CoolaDataTrackerOptions coolaDataTrackerOptions =
                new CoolaDataTrackerOptions(getString(R.string.key_cooladata_release));
        CoolaDataTracker.setup(this, coolaDataTrackerOptions);
    }
}
