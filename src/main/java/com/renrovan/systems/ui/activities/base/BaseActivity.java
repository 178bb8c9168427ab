/*
 * Base activity that gives the app's screens one startup order and shared helpers for the toolbar,
 * the loader, dialogs, back navigation and tracking. In onCreate it records the lifecycle stage
 * and reads the in-app flag and deep-link status from the intent. It then runs onPreCreate to size
 * the screen, restore the stored account and load cached client configuration, and inflates
 * getLayoutId plus an optional scene. After binding the shared views by id it calls the subclass's
 * initViewModel and the first-launch tracking. Each overridden lifecycle callback stores its stage
 * in lifeCycleStage, and most also forward to mRoutineManager. The local-event and connectivity
 * receivers are registered in onStart and removed in onStop, so they only deliver between those
 * two calls.
 */
package com.renrovan.systems.ui.activities.base;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.appsee.Appsee;
import com.cooladata.android.CoolaDataTracker;
import com.google.gson.Gson;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationLocaleItemModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.leanplum.activities.LeanplumAppCompatActivity;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.deeplinks.FlightDLHelper;
import com.renrovan.systems.deeplinks.HotelDLHelper;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.reporting.AnayticsTracker;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReferrerVerifier;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.system.ConnectivityStateChangeReceiver;
import com.renrovan.systems.system.RuntimePermissionsManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.views.common.LoaderView;
import com.renrovan.systems.utils.Display;
import com.renrovan.systems.utils.Prefs;

import java.util.List;

/**
 * Subclasses must supply getLayoutId and initViewModel. As a ConnectivityState it receives
 * onConnectivityStateChanged from the receiver registered in onStart, and as ComponentCallbacks2
 * it receives onTrimMemory.
 */
public abstract class BaseActivity extends LeanplumAppCompatActivity
    implements ConnectivityStateChangeReceiver.ConnectivityState, ComponentCallbacks2
{
	/**
	 * Action for local broadcasts. An intent sent through LocalBroadcastManager with this action
	 * reaches onLocalEvent only while the activity is between onStart and onStop.
	 */
	public static final String INTENT_FILTER_LOCAL_EVENTS = "INTENT_FILTER_LOCAL_EVENTS";

	public enum LifeCycleStage { onCreate, onStart, onResume, onPause, onStop, onRestart, onDestroy }

	/**
	 * Set at the top of each overridden lifecycle callback, before super runs, so code reached
	 * during super already sees the new stage. It stays null until onCreate.
	 */
	public LifeCycleStage lifeCycleStage;

	/**
	 * Bound by id in onCreate; each of these stays null when the layout lacks that id, so every
	 * use checks for null first.
	 */
	@Nullable
	public ViewGroup mContentView;
	@Nullable
	public LoaderView mLoader;
	@Nullable
	public Toolbar mToolbar;
	@Nullable
	public AppCompatTextView mToolbarTitle;

	/**
	 * Created once in the constructor so that onStop unregisters the same instance that onStart
	 * registered.
	 */
	public BroadcastReceiver mEventsReceiver;

	public RoutineManager mRoutineManager;
	public ConnectivityStateChangeReceiver connectivityReceiver;
	public Handler handler;

	/**
	 * Set from DeepLinkFactory in onCreate and again in onNewIntent, and read by onBackPressed.
	 */
	public boolean mDeepLink;
	/**
	 * Not set here; when a subclass sets it to true, back always presents home and then finishes.
	 */
	public boolean mIsNewTaskRoot;

	/**
	 * Gate read by showLoader's delayed runnable: the loader appears only if this is still true
	 * 200 ms after the call, so a request that ends sooner never shows it.
	 */
	public boolean mPendingRequest = false;

	/**
	 * Fragments that implement this are told of every back press before the activity decides
	 * whether to finish or go back.
	 */
	public interface OnBackPressedListener
	{
		void onBackPressed();
	}

	/**
	 * Read from the IN_APP_INITIATED_ACTIVITY extra and handed to ReferrerVerifier when the first
	 * launch is tracked.
	 */
	public boolean isInAppInitiated = false;

	public abstract void initViewModel();

	/**
	 * Runs before any context is attached, so it only builds objects: the receiver does nothing
	 * but forward to onLocalEvent, and RoutineManager is given this activity.
	 */
	protected BaseActivity()
	{
		mEventsReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				Logger.d("Local broadcast", "local broadcast received");

				onLocalEvent(intent);
			}
		};

		mRoutineManager = new RoutineManager(this);
	}

	/**
	 * The value -1 means no scene. A subclass that returns a layout id has it inflated into
	 * R.id.scene_root and attached during onCreate.
	 */
	public int getSceneId()
	{
		return -1;
	}

	@Override
	public void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
	}

	/**
	 * Fills a new MemoryInfo from ActivityManager on each call, so the snapshot reflects the
	 * moment of the call.
	 */
	public final ActivityManager.MemoryInfo getMemoryInfo()
	{
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

		activityManager.getMemoryInfo(memoryInfo);

		return memoryInfo;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void initActivityTransitions()
	{
		// Override in subclass. For Android 5.0+
	}

	/**
	 * Only HotelDLHelper and FlightDLHelper carry a locale; any other object, or null, leaves
	 * forceSave false and returns false. It returns true only when the helper asks to force the
	 * locale, the code is in the device-supported list and the configuration has a model for it;
	 * then it stores that model as the user's locale. For example, a flight helper with force set
	 * and an unsupported code returns false and changes nothing.
	 */
	public boolean checkForceUpdateLocaleFromDeepLink(Parcelable pcl)
	{
		String locale = "";
		boolean forceSave = false;
		if (pcl instanceof HotelDLHelper)
		{
			forceSave = ((HotelDLHelper)pcl).isForceLocale();
			locale = ((HotelDLHelper)pcl).getLocale();
		}
		else if (pcl instanceof  FlightDLHelper)
		{
			forceSave = ((FlightDLHelper)pcl).isForceLocale();
			locale = ((FlightDLHelper)pcl).getLocale();
		}

		if (forceSave && ClientConfigurationManager.getInstance().getDeviceSupportedLocales().contains(locale))
		{
			ConfigurationLocaleItemModel itemModel = ClientConfigurationManager.getInstance().getConfigLocaleByCode(locale);
			if (itemModel != null)
			{
				AccountManager.getInstance().getAccountDetails().getUserSettings().setUserLocale(itemModel);
				return true;
			}
		}

		return false;
	}

	/**
	 * Acts only when the in-memory config map is null or empty and prefs hold a stored client
	 * config, so a populated map is never replaced from prefs.
	 */
	public final void loadClientConfiguration()
	{
		ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
		Prefs prefs = new Prefs(this);

		if (ccm.getConfigMap() == null || ccm.getConfigMap().size() == 0)
		{
			if (!Objects.stringIsNullOrEmpty(prefs.getClientConfig()))
			{
				if (!Objects.stringIsNullOrEmpty(prefs.getClientConfig()))
					ccm.setClientConfigurationsFromString(prefs.getClientConfig());
				if (!Objects.stringIsNullOrEmpty(prefs.getCurrencyConfig()))
					ccm.setCurrenciesFromString(prefs.getCurrencyConfig());
				if (!Objects.stringIsNullOrEmpty(prefs.getLocaleConfig()))
					ccm.setLocalesFromString(prefs.getLocaleConfig());

				/* SSL */
				boolean isSSLPinningOn;

				// The stored ssl_pinning value is parsed with Boolean.valueOf, so any text other
				// than a case-insensitive "true" turns pinning off. When the key is absent,
				// LMTCore's current setting is read and re-applied unchanged.
				if (ccm.getConfigMap().containsKey(ClientConfigurationManager.ConfigDef.ssl_pinning.toString()))
					isSSLPinningOn = Boolean.valueOf(ccm.getConfigMap().get(ClientConfigurationManager.ConfigDef.ssl_pinning.toString()));
				else
					isSSLPinningOn = LMTCore.hasSSLPinning();
				LMTCore.updateSSLPinning(isSSLPinningOn);
			}
		}
	}

	public void doSomethingMemoryIntensive()
	{
		ActivityManager.MemoryInfo memInfo = getMemoryInfo();

		if (memInfo.lowMemory)
			;
	}

	/**
	 * The count is read once before the loop, and each popBackStackImmediate removes one entry
	 * synchronously, so the loop empties the back stack as it stood when the method was called.
	 */
	public void forceClearFragmentBackStack()
	{
		FragmentManager fm = getSupportFragmentManager();

		int count = fm.getBackStackEntryCount();
		for(int i = 0; i < count; ++i)
			fm.popBackStackImmediate();
	}

	/**
	 * From LOLLIPOP_MR1 the platform resolves the referrer. Below it, EXTRA_REFERRER as a Uri is tried
	 * first, then EXTRA_REFERRER_NAME parsed as a Uri, else null.
	 */
	@Override
	@Nullable
	public Uri getReferrer()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
		{
			return super.getReferrer();
		}
		else
		{
			Intent intent = getIntent();
			// The extras bundle may be absent, in which case this step yields null and the name
			// extra is tried next.
			Uri referrer = intent.getExtras() != null ? (Uri) intent.getExtras().get(Intent.EXTRA_REFERRER) : null;
			if (referrer != null)
				return referrer;

			String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
			if (referrerName != null)
			{
				try
				{
					return Uri.parse(referrerName);
				}
				catch (ParseException e)
				{
					return null;
				}
			}

			return null;
		}
	}

	/**
	 * Created lazily on the main looper and then reused, so every runnable posted through it, from
	 * any thread, runs on the UI thread in one queue.
	 */
	@NonNull
	public Handler getHandler()
	{
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		return handler;
	}

	public abstract int getLayoutId();

	public RoutineManager getRoutineManager()
	{
		return mRoutineManager;
	}

	/**
	 * An override that skips super leaves mRoutineManager without the network change.
	 */
	public void handleConnectivityChange(boolean state)
	{
		mRoutineManager.handleNetworkChanges(state);
	}

	/**
	 * When this is the last activity in its task, home is presented before finishing so the task
	 * does not simply close; otherwise it just finishes.
	 */
	public void handleFinish()
	{
		if (isTaskRoot())
		{
			PresenterFactory.presentHome(this);

			finish();
		}
		else
			finish();
	}

	public void handlePermissionGrantedResult(int permission)
	{
		// override in subclass
	}

	/**
	 * The hide is posted 300 ms later, after showLoader's 200 ms delay, so a show and a hide
	 * issued together run in that order and end hidden. Unlike the show, it does not check
	 * mPendingRequest.
	 */
	public void hideLoader()
	{
		if (mLoader != null)
		{
			getHandler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					Logger.d("LMTLoader", "stop");

					mLoader.hide();
					mLoader.setVisibility(View.GONE);
				}
			}, 300);
		}
	}

	public boolean isDeepLink()
	{
		return mDeepLink;
	}

	public boolean isLandscape()
	{
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Restores only when prefs hold a non-empty account string and no user is logged in. Any
	 * exception, from bad JSON to a missing field while reading the token, voids the
	 * AccountManager instance and clears the user prefs.
	 */
	public void loadAccountIfNeeded()
	{
		Logger.d("BaseActivity", "loadAccountIfNeeded()");
		Prefs prefs = new Prefs(this);


		if (!new Prefs(this).getUserAccount().isEmpty() && !AccountManager.getInstance().isLoggedIn())
		{
			try
			{
				AccountDetailsModel model = new Gson().fromJson(prefs.getUserAccount(), AccountDetailsModel.class);
				AccountManager.getInstance().setAccountDetails(model);
				AccountManager.getInstance().setLoginMethod(AccountManager.LoginMethod.fromString(prefs.getLoginMethod()));

				// The restored token, channel and user type id (turned into a string) are passed
				// to LMTCore.updateHeaderMapOnLogin.
				LMTCore.updateHeaderMapOnLogin(AccountManager.getInstance().getAccountDetails().getUserToken(),
						AccountManager.getInstance().getChannel(),
						String.valueOf(AccountManager.getInstance().getAccountDetails().getUserTypeId()));

				Logger.d("BaseActivity", "loadAccountIfNeeded() - success");
			}
			catch (Exception e)
			{
				AccountManager.voidInstance();
				prefs.clearUserPrefs();

				Logger.d("BaseActivity", "loadAccountIfNeeded() - failed");
			}
		}
	}

	/**
	 * Tints the support library's back-arrow drawable with colorToolbarBackArrow. Any failure is
	 * only logged, and the toolbar keeps its default indicator.
	 */
	public void modifyToolbarHomeIndicator()
	{
		if (getSupportActionBar() != null)
			try
			{
				Drawable upArrow = Display.getColoredDrawable(this, com.facebook.R.drawable.abc_ic_ab_back_material,
						R.color.colorToolbarBackArrow);
				getSupportActionBar().setHomeAsUpIndicator(upArrow);
			}
			catch (Exception e)
			{
				Logger.d("LMTToolbarArrowModification", e.getLocalizedMessage());
			}
	}

	/**
	 * Every fragment that implements the listener is notified, whatever it does. Afterwards a
	 * deep-linked screen with an empty back stack, or any activity with mIsNewTaskRoot set,
	 * presents home and finishes. For example, a deep link with one back-stack entry goes to
	 * super, which pops that entry.
	 */
	@Override
	public void onBackPressed()
	{
		List<Fragment> fragments = getSupportFragmentManager().getFragments();

		if (fragments != null && !fragments.isEmpty())
		{
			for(Fragment fragment : fragments)
			{
				if (fragment instanceof OnBackPressedListener)
					((OnBackPressedListener)fragment).onBackPressed();
			}
		}

		if ((isDeepLink() && getSupportFragmentManager().getBackStackEntryCount() == 0) || mIsNewTaskRoot)
		{
			PresenterFactory.presentHome(this); // showing Home activity before finish()
			finish();
		}
		else
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Orientation may have flipped, so the stored screen height and width are computed again.
		resetScreenHeightWidth();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		lifeCycleStage = LifeCycleStage.onCreate;

		super.onCreate(savedInstanceState);

		// Only overwritten when the extra is present, so the field keeps its default of false
		// otherwise.
		if (this.getIntent() != null && this.getIntent().hasExtra("IN_APP_INITIATED_ACTIVITY"))
			isInAppInitiated = this.getIntent().getBooleanExtra("IN_APP_INITIATED_ACTIVITY", false);

		mRoutineManager.onCreate();
		mDeepLink = DeepLinkFactory.isDeepLink(getIntent());

		// Runs before setContentView, so the screen size, restored account and cached
		// configuration are ready for layout inflation, initViewModel and the user id set just
		// below.
		onPreCreate();

		setContentView(getLayoutId());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			initActivityTransitions();

		Appsee.start(getString(R.string.key_appsee)); // init Appsee library
		// Uses the account id when it is non-empty; otherwise it falls back to the app-level id
		// from LMTApplication.
		Appsee.setUserId(Objects.stringIsNullOrEmpty(AccountManager.getInstance().getAccountDetails().getAccountId()) ?
				LMTApplication.getAppsFlyerId() :
				AccountManager.getInstance().getAccountDetails().getAccountId()); // AppsFlyer Id

		// Must follow setContentView, because R.id.scene_root only exists once the layout is
		// inflated.
		if (getSceneId() != -1)
			getLayoutInflater().inflate(getSceneId(), (ViewGroup) findViewById(R.id.scene_root), true);

		mContentView = (ViewGroup) findViewById(R.id.content_view);
		mLoader = (LoaderView) findViewById(R.id.loader);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null)
			mToolbarTitle = (AppCompatTextView) mToolbar.findViewById(R.id.toolbar_title);

        if (mToolbar != null)
        {
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null)
            {
                // The default title is hidden; text for the toolbar goes through mToolbarTitle
                // instead.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                modifyToolbarHomeIndicator();
            }
        }

		// Called after the shared views are bound, so subclasses can use mContentView, mLoader and
		// mToolbar here.
		initViewModel();

		trackAppLaunch();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		lifeCycleStage = LifeCycleStage.onDestroy;

		mRoutineManager.onDestroy();

		// A failed flush is swallowed so that super.onDestroy still runs.
		try
		{
			CoolaDataTracker.flush();
		}
		catch(Exception e)
		{}

		super.onDestroy();
	}

	public void onLocalEvent(Intent intent)
	{
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Replaced so that later getIntent calls return the new intent. Unlike onCreate, a missing
		// extra here resets isInAppInitiated to false.
		setIntent(intent);

		if (intent != null)
			isInAppInitiated = intent.getBooleanExtra("IN_APP_INITIATED_ACTIVITY", false);

		mDeepLink = DeepLinkFactory.isDeepLink(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// The toolbar home button follows the same deep-link and home logic as the back key;
			// super still runs and its result is returned.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		lifeCycleStage = LifeCycleStage.onPause;
		mRoutineManager.onPause();

		super.onPause();
	}

	/**
	 * An override that omits super skips all three steps, and their order matters: the account is
	 * restored before the configuration is loaded.
	 */
	public void onPreCreate()
	{
		resetScreenHeightWidth();
        loadAccountIfNeeded();
		loadClientConfiguration();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			RuntimePermissionsManager manager = RuntimePermissionsManager.getInstance();
			// Below Android M nothing happens. If mContentView is not bound yet, the view is
			// looked up by id. The request code is then passed on as the permission value.
			boolean permissionGranted = manager
					.onRequestPermissionsResult(requestCode, permissions, grantResults, mContentView == null ? (ViewGroup) findViewById(R.id.content_view) : mContentView);

			if (permissionGranted)
				handlePermissionGrantedResult(requestCode);
		}
	}

	@Override
	public void onRestart()
	{
		lifeCycleStage = LifeCycleStage.onRestart;

		super.onRestart();
	}

	@Override
	public void onResume()
	{
		lifeCycleStage = LifeCycleStage.onResume;
		// The routine manager resumes before super, and onResumeComplete runs after it.
		mRoutineManager.onResume();
		super.onResume();

		onResumeComplete();
	}

	public final void onResumeComplete()
	{
	}

	@Override
	public void onStart()
	{
		lifeCycleStage = LifeCycleStage.onStart;

		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(mEventsReceiver, new IntentFilter(INTENT_FILTER_LOCAL_EVENTS));

		// A new receiver is made on every start. It is registered before its callback is set, and
		// the callback points to this activity so changes reach onConnectivityStateChanged.
		connectivityReceiver = new ConnectivityStateChangeReceiver();
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		connectivityReceiver.setCallback(this);

		super.onStart();
	}

	@Override
	public void onStop()
	{
		lifeCycleStage = LifeCycleStage.onStop;

		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mEventsReceiver);
		unregisterReceiver(connectivityReceiver);
		// The callback is cleared after unregistering so the stopped receiver holds no reference
		// to this activity.
		connectivityReceiver.setCallback(null);

		super.onStop();
	}

	/**
	 * Only logs: the three running levels, the three background and LRU levels, and UI hidden each
	 * get a message, and anything else is reported as unrecognized.
	 */
	@Override
	public void onTrimMemory(int level)
	{
		switch (level)
		{
			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
				Logger.d("Memory", "device running low on memory -> high severity");
				break;
			case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
			case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
			case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
				Logger.d("Memory", "LRU list and system in running low on memory -> highest severity");
				break;
			case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
				Logger.d("Memory", "ui hidden -> moved to background");
				break;
			default:
				Logger.d("Memory", "unrecognized level");
				break;
		}
	}

	/**
	 * Always call this method <b>AFTER</b> the screens orientation has changed.
	 */
	public void resetScreenHeightWidth()
	{
		// Worked example: a 1080x1920 display in portrait gives mHeight 1920 and mWidth 1080; in
		// landscape it reports 1920x1080 and gives mHeight 1080 and mWidth 1920. In landscape the
		// height is always the shorter side.
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		android.view.Display display = wm.getDefaultDisplay();
		Point screenSize = new Point();
		display.getSize(screenSize);

		int width = screenSize.x;
		int height = screenSize.y;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			LMTApplication.mHeight = height < width ? height : width;
			LMTApplication.mWidth = height > width ? height : width;
		}
		else
		{
			LMTApplication.mHeight = height > width ? height : width;
			LMTApplication.mWidth = height < width ? height : width;
		}

		Logger.d("BaseActivity", "resetScreenHeightWidth() - screen height: " + LMTApplication.mHeight +
				" / screen width: " + LMTApplication.mWidth);
	}

	public void showAlertDialog(String message)
	{
		// A null listener makes the OK button only dismiss the dialog.
		showAlertDialog(message, null);
	}

	/**
	 * The layout is given by id and its views only exist once the dialog is shown, so the phone
	 * number and the button colour are set in onShow.
	 */
	public void showCallDialog(String phoneNumer) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setView(R.layout.view_content_call_now_dialog);
		builder.setPositiveButton(R.string.action_close, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		final AlertDialog alertDialog = builder.create();

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Display.getColor(getBaseContext(), R.color.colorMain));
				final TextView mContentsText = (AppCompatTextView) alertDialog.findViewById(R.id.call_now_phone_tv);

				if(mContentsText != null) {
					mContentsText.setText(phoneNumer);
				}
			}
		});

		alertDialog.show();
	}

	public void showGenericErrorDialog()
	{
		// Returns early once the activity is destroyed. The OK button dismisses the dialog and
		// also finishes the activity.
		if (isDestroyed()) return;

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

		View view = LayoutInflater.from(this).inflate(R.layout.view_general_error_dialog, null);
		AppCompatTextView errorText = (AppCompatTextView) view.findViewById(R.id.error_text);
		errorText.setText(getString(R.string.error_generic));

		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.str_okay), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

				BaseActivity.this.finish();
			}
		});

		builder.setView(view);

		final android.support.v7.app.AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				// getButton only returns the button after the dialog is shown, so the colour is
				// set in onShow.
				alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).setTextColor(Display.getColor(BaseActivity.this, R.color.colorMain));
			}
		});

		alertDialog.show();
	}

	/**
	 * The loader is posted 200 ms later and appears only if mPendingRequest is still true at that
	 * point; animate is passed to LoaderView.show.
	 */
	public void showLoader(final boolean animate)
	{
		if (mLoader != null)
			getHandler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (mPendingRequest)
					{
						Logger.d("LMTLoader", "start");

						mLoader.setVisibility(View.VISIBLE);
						mLoader.show(animate);
					}
				}
			}, 200);
	}

	public void trackAppLaunch()
	{
		// The first launch is marked done before it is reported, so any later activity created in
		// this process skips the report.
		if (LMTCore.isFirstLaunch())
		{
			LMTCore.updateFirstLaunch();

			String strReferrer = new ReferrerVerifier().getReferrer(this, this.isInAppInitiated);
			DataTracker.trackAppLaunch(getString(R.string.track_event_app_launch), "", strReferrer);
			Logger.d("REFERRER", "AppLaunch - " + strReferrer);
		}
	}

	/**
	 * Only LMTRestError instances are reported; any other type, including null, is ignored.
	 */
	public void trackError(Object error, String errPrefix)
	{
		if (error instanceof LMTRestError)
			DataTracker.trackFailure(this, (LMTRestError)error, errPrefix);
	}

	/**
	 * Null or empty names are ignored. The application is cast to LMTApplication.
	 */
	public void trackScreenName(String screenName)
	{
		if (!Objects.stringIsNullOrEmpty(screenName))
		{
			AnayticsTracker.trackScreenName((LMTApplication) getApplication(), screenName);
		}
	}

	/**
	 * A null or empty message shows error_unknown, and a null listener makes OK only dismiss. The
	 * window background is replaced with background_default_dialog.
	 */
	public void showAlertDialog(String message, DialogInterface.OnClickListener positiveListener)
	{
		if (isDestroyed()) return;

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

		View view = LayoutInflater.from(this).inflate(R.layout.view_general_error_dialog, null);
		AppCompatTextView textView = (AppCompatTextView) view.findViewById(R.id.error_text);
		if (!Objects.stringIsNullOrEmpty(message))
			textView.setText(message);
		else
			textView.setText(getResources().getString(R.string.error_unknown));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.str_okay), positiveListener == null ?
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				} : positiveListener);

		builder.setView(view);

		final android.support.v7.app.AlertDialog alertDialog = builder.create();
		if (alertDialog != null && alertDialog.getWindow() != null)
		{
			alertDialog.getWindow().setBackgroundDrawable(Display.getDrawable(this, R.drawable.background_default_dialog));
		}
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE)
						.setTextColor(Display.getColor(BaseActivity.this, R.color.colorAlertButtonOk));
			}
		});

		alertDialog.show();
	}

	/**
	 * Adds a cancel button. Its default, used when negativeListener is null, dismisses the dialog
	 * and then calls onBackPressed, which can finish the activity.
	 */
	public void showAlertDialog(String message, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener)
	{
		if (isDestroyed()) return;

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.view_general_error_dialog, null);

		AppCompatTextView textView = (AppCompatTextView) view.findViewById(R.id.error_text);
		if (!Objects.stringIsNullOrEmpty(message))
			textView.setText(message);
		else
			textView.setText(getResources().getString(R.string.error_unknown));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.str_okay),
				positiveListener == null ? new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				} : positiveListener);

		builder.setNegativeButton(getResources().getString(R.string.str_cancel),
				negativeListener == null ? new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						onBackPressed();
					}
				} : negativeListener);

		builder.setView(view);

		final android.support.v7.app.AlertDialog alertDialog = builder.create();
		if (alertDialog != null && alertDialog.getWindow() != null)
		{
			alertDialog.getWindow().setBackgroundDrawable(Display.getDrawable(this, R.drawable.background_default_dialog));
		}
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE)
				           .setTextColor(Display.getColor(BaseActivity.this, R.color.colorAlertButtonOk));
				alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE)
				           .setTextColor(Display.getColor(BaseActivity.this, R.color.colorAlertButtonCancel));
			}
		});

		alertDialog.show();
	}

	/**
	 * The title view is filled and made visible only for a non-empty title; otherwise it stays as
	 * the layout defines it. The buttons behave as in the three-argument form.
	 */
	public void showAlertDialog(String title, String message,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener)
	{
		if (isDestroyed()) return;

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.view_general_error_dialog, null);

		AppCompatTextView titleTv = (AppCompatTextView) view.findViewById(R.id.error_title);
		if (!Objects.stringIsNullOrEmpty(title)) {
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
		}

		AppCompatTextView textView = (AppCompatTextView) view.findViewById(R.id.error_text);
		if (!Objects.stringIsNullOrEmpty(message))
			textView.setText(message);
		else
			textView.setText(getResources().getString(R.string.error_unknown));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.str_okay),
				positiveListener == null ? new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				} : positiveListener);

		builder.setNegativeButton(getResources().getString(R.string.str_cancel),
				negativeListener == null ? new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						onBackPressed();
					}
				} : negativeListener);

		builder.setView(view);

		final android.support.v7.app.AlertDialog alertDialog = builder.create();
		if (alertDialog != null && alertDialog.getWindow() != null)
		{
			alertDialog.getWindow().setBackgroundDrawable(Display.getDrawable(this, R.drawable.background_default_dialog));
		}
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE)
				           .setTextColor(Display.getColor(BaseActivity.this, R.color.colorAlertButtonOk));
				alertDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE)
				           .setTextColor(Display.getColor(BaseActivity.this, R.color.colorAlertButtonCancel));
			}
		});

		alertDialog.show();
	}


	@Override
	public void onConnectivityStateChanged(boolean state)
	{
		Logger.d("ConnectivityStateChangeReceiver", "onConnectivityStateChanged: " + (state ? "connected" : "disconnected"));

		// On disconnect the routine manager is paused before handleConnectivityChange runs; on
		// reconnect it is resumed first. Either way, handleNetworkChanges sees the updated state.
		if (!state)
		{
			mRoutineManager.onPause();

			BaseActivity.this.handleConnectivityChange(state);
		}
		else
		{
			mRoutineManager.onResume();

			BaseActivity.this.handleConnectivityChange(state);
		}
	}
}
