/*
 * Base home-screen activity that wires up the navigation drawer, its account header, membership
 * menu items and inbox badge, and starts the background routines the home page relies on.
 * onPreCreate flushes pending report events and loads the recents file, and onCreate requests the
 * client configuration when online. The configuration callback fills the shared
 * ClientConfigurationManager singleton and Prefs; on error it restores them from Prefs instead.
 * initViewModel looks up the drawer views, registers this activity as the navigation listener,
 * sets up the inbox handler and asks for location permission, and onResume refreshes the header
 * and menu from AccountManager. Location-change local events start a geo-matching routine, and
 * subclasses can override the empty onConfigurationResult and hidePopUpViews hooks.
 */
package com.renrovan.systems.ui.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.configuration.rest.ConfigurationRestModel;
import com.garvidor.lmtcore.model.enums.MembershipType;
import com.garvidor.lmtcore.model.hotel.HotelDealModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.HotelWebModule;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.common.LoadStringFileRoutine;
import com.garvidor.lmtcore.routine.configuration.ClientConfigurationRoutine;
import com.garvidor.lmtcore.stream.PromotionalDealsStream;
import com.garvidor.lmtcore.utils.Objects;
import com.leanplum.Leanplum;
import com.leanplum.callbacks.InboxChangedCallback;
import com.squareup.otto.Bus;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.deeplinks.DealsActivityHelper;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.common.MainLoginActivityParams;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.routine.GeoMatchingCityRoutine;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.system.LocationsManager;
import com.renrovan.systems.system.RecentsManager;
import com.renrovan.systems.system.RuntimePermissionsManager;
import com.renrovan.systems.system.SessionExpiredResolver;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.EnvActivity;
import com.renrovan.systems.ui.views.glide.TransformationCropCircle;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Display;
import com.renrovan.systems.utils.Prefs;

/**
 * Base activity for the app's home page.
 */
public abstract class BaseHomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Header view of the navigation drawer. initViewModel only looks it up when it is still null,
	 * so a subclass may assign it earlier; initNavMenuHeaderClick and initNavigationViewHeader
	 * both need it to be set.
	 */
	public RelativeLayout mNavMenuHeader;
	/**
	 * These four header child views are found lazily in initNavigationViewHeader and then reused
	 * on every resume.
	 */
	public ImageView mNavMenuUserImage;
	public AppCompatTextView mNavMenuUserInitials;
	public AppCompatTextView mNavMenuUserName;
	public AppCompatTextView mNavMenuUserEmail;
	public NavigationView mNavigationView;
	public DrawerLayout mDrawerLayout;
	/**
	 * Assigned in initViewModel and assigned again from the same ids in initInbox.
	 */
	public RelativeLayout mInboxIndicatorView;
	public AppCompatTextView mInboxIndicatorTextView;
	/**
	 * Kept so onDestroy can remove the same handler that initInbox registered with the Leanplum
	 * inbox.
	 */
	public InboxChangedCallback mInboxChangedCallback;
	/**
	 * Not assigned in this class; setLogoImage loads into it, so it must be set before that call.
	 */
	public AppCompatImageView mLogoImageView;
	/**
	 * Snapshot taken once in onCreate; it is not refreshed on resume, unlike the drawer header.
	 */
	public boolean mIsUserLoggedIn;

	// Routine's client configuration callback.
	public IRoutineCallbacks<ConfigurationRestModel> mClientConfigCallback = new IRoutineCallbacks<ConfigurationRestModel>() {

		@Override
		public void onDeliveredResult(int uid, ConfigurationRestModel response) {
			// Each part of the response is applied only when present. A non-empty client
			// configuration list is also saved to Prefs as JSON and triggers
			// onConfigurationResult. SSL pinning is then read from the config map even when the
			// response is null, using whatever the manager already holds. Boolean.valueOf returns
			// true only for "true" in any case, so a missing key (null) or "1" disables pinning.
			ClientConfigurationManager configurationManager = ClientConfigurationManager.getInstance();
			if (response != null && response.getCurrencies() != null) {
				configurationManager.setCurrencies(response.getCurrencies());
			}
			if (response != null && response.getLocales() != null) {
				configurationManager.setLocales(response.getLocales());
			}
			if (response != null && Objects.listNotNullOrEmpty(response.getClientConfiguration())) {
				configurationManager.setClientConfigurations(response.getClientConfiguration());
				Prefs prefs = new Prefs(BaseHomeActivity.this);
				prefs.updateClientConfig(configurationManager.getJson());
				onConfigurationResult();
			}
			//update ssl pinning
			LMTCore.updateSSLPinning(Boolean.valueOf(configurationManager.getConfigMap().get(ClientConfigurationManager.ConfigDef.ssl_pinning.toString())));
		}

		@Override
		public void onDeliveredError(Object data) {
			// The error is tracked first. Cached client config, currencies and locales are then
			// restored from Prefs, each only when its stored string is non-empty.
			trackError(data, getString(R.string.screen_homepage));
			ClientConfigurationManager configurationManager = ClientConfigurationManager.getInstance();
			Prefs prefs = new Prefs(BaseHomeActivity.this);
			if (!Objects.stringIsNullOrEmpty(prefs.getClientConfig())) {
				configurationManager.setClientConfigurationsFromString(prefs.getClientConfig());
			}
			if (!Objects.stringIsNullOrEmpty(prefs.getCurrencyConfig())) {
				configurationManager.setCurrenciesFromString(prefs.getCurrencyConfig());
			}
			if (!Objects.stringIsNullOrEmpty(prefs.getLocaleConfig())) {
				configurationManager.setLocalesFromString(prefs.getLocaleConfig());
			}
			//update ssl pinning
			LMTCore.updateSSLPinning(true);
			// Pinning is forced on in the error path, whatever the cached config says. The error
			// payload is cast to LMTRestError, so any other type throws a ClassCastException here.
			new SessionExpiredResolver(BaseHomeActivity.this, (LMTRestError) data).resolve(false);
		}

	};

	// Routine's recents file callback.
	public IRoutineCallbacks<String> mRecentsCallback = new IRoutineCallbacks<String>() {

		@Override
		public void onDeliveredResult(int uid, String recentsJson) {
			// An empty file content leaves RecentsManager with whatever it already holds.
			if (!recentsJson.isEmpty()) {
				RecentsManager.getInstance().updateRecentsFromJson(recentsJson);
			}
		}

		// Failures to load recents are silently ignored.
		@Override
		public void onDeliveredError(Object data) {
		}

	};

	// Routine's geo-matching location callback.
	public IRoutineCallbacks<Void> mLocationCallback = new IRoutineCallbacks<Void>() {

		// Only errors are acted on for geo-matching; a successful run needs no handling here.
		@Override
		public void onDeliveredResult(int uid, Void response) {
		}

		@Override
		public void onDeliveredError(Object data) {
			// Geo-matching failures are reported under the home-page screen name, the same as
			// configuration errors.
			trackError(data, getString(R.string.screen_homepage));
		}

	};

	/**
	 * Tracks the home tile click and opens the selected deal.
	 */
	public void onDealsSelected(HotelDealModel promoDeal, int position) {
		// position is zero-based but is tracked one-based, so the first tile (position 0) is
		// reported as 1.
		DataTracker.homeTilesClick(getString(R.string.track_event_home_tiles_click),
				getString(R.string.screen_homepage), position + 1, promoDeal.getTitle(), promoDeal.getSubTitle(), promoDeal.getLink());
		new DealsActivityHelper().startActivity(this, promoDeal);
	}

	/**
	 * Hook called only after a successful configuration result that carries a non-empty client
	 * configuration list.
	 */
	public void onConfigurationResult() {
	}

	/**
	 * Empty hook for subclasses; nothing in this class calls it.
	 */
	public void hidePopUpViews() {
	}

	@Override
	public void onPreCreate() {
		// The base setup runs first. Pending report data is flushed before the recents routine
		// starts.
		super.onPreCreate();

		// Flush all previous report event data.
		ReportingManager.getInstance().flush();

		// Load recents file.
		loadRecentsFile();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The configuration request is sent before the login snapshot is taken. The request does
		// nothing when offline.
		super.onCreate(savedInstanceState);

		// Request the last client configuration.
		requestClientConfiguration();

		// Update user's login status.
		mIsUserLoggedIn = AccountManager.getInstance().isLoggedIn();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_toolbar_home_page, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_env) {
			// Environment activity.
			Intent intent = new Intent(this, EnvActivity.class);
			// The environment screen is opened, but the method still falls through and returns the
			// base class's result.
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item's clicks here.
		int id = item.getItemId();
		// Each branch only presents another screen; ids that match no branch are ignored.
		if (id == R.id.nav_settings) {
			// Presents the settings activity.
			PresenterFactory.presentSettings(this);

		} else if (id == R.id.nav_about) {
			PresenterFactory.presentAbout(this);

		} else if (id == R.id.nav_inbox) {
			// Presents the notifications inbox activity.
			PresenterFactory.presentInbox(this);

		} else if (id == R.id.nav_support) {
			// Presents the support activity.
			PresenterFactory.presentSupport(this);

		} else if (id == R.id.nav_favorites) {
			// Presents the user's favorites activity.
			PresenterFactory.presentFavorites(this);

		} else if (id == R.id.nav_my_reservations) {
			// Presents the user's reservations activity.
			if (AccountManager.getInstance().isLoggedIn()) {
				// Logged-in users see their own reservations; everyone else gets the reservation
				// search screen.
				PresenterFactory.presentMyReservations(this, false);
			} else {
				PresenterFactory.presentSearchReservations(this);
			}

		} else if (id == R.id.nav_invite) {
			// Presents the invite activity.
			PresenterFactory.presentInvite(this);

		} else if (id == R.id.nav_join_club) {
			// On tablets the learn-more screen is opened with all four optional arguments null;
			// phones get the join-club screen instead.
			if (LMTApplication.isTablet()) {
				PresenterFactory.presentLearnMore(this,
						null,
						null,
						null,
						null);
			} else {
				PresenterFactory.presentJoinClub(this);
			}
		}
		// Returning false tells NavigationView not to show the tapped item as selected.
		return false;
	}

	@Override
	public void onDestroy() {
		// The inbox handler is unregistered before the base teardown, and only if initInbox
		// created one.
		if (mInboxChangedCallback != null) Leanplum.getInbox().removeChangedHandler(mInboxChangedCallback);
		super.onDestroy();
	}

	/**
	 * Initialize this activity's UI elements.
	 */
	@Override
	public void initViewModel() {
		// The layout must contain all four ids, because each lookup is cast directly to its widget
		// type.
		mDrawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
		mNavigationView = ((NavigationView) findViewById(R.id.navigation_view));
		mInboxIndicatorView = ((RelativeLayout) findViewById(R.id.inbox_indicator_view));
		mInboxIndicatorTextView = ((AppCompatTextView) findViewById(R.id.inbox_indicator_text_view));

		// The toggle links the drawer to mToolbar, so the toolbar must already exist when
		// initViewModel runs. syncState draws the indicator to match the drawer's current open or
		// closed state.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, mDrawerLayout, mToolbar, R.string.str_navigation_drawer_open, R.string.str_navigation_drawer_close);

		mDrawerLayout.addDrawerListener(toggle);
		toggle.syncState();
		mNavigationView.setNavigationItemSelectedListener(this);
		// A null tint list keeps each menu icon's own colours.
		mNavigationView.setItemIconTintList(null);

		// Header index 0 is the first header added to the navigation view.
		if (mNavMenuHeader == null) {
			mNavMenuHeader = (RelativeLayout) mNavigationView.getHeaderView(0);
		}

		// Header click setup needs mNavMenuHeader, so it must run after the lookup above.
		initNavMenuHeaderClick();

		updateMembershipMenuItems();

		initInbox();

		requestUserLocation();

	}

	/**
	 * Initialize the navigation drawer header view click (only when accounts are enabled).
	 */
	public final void initNavMenuHeaderClick() {

		// With accounts disabled the header gets no click listener at all.
		if (!LMTCore.isAccountEnabled()) {
			return;
		}

		mNavMenuHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountManager.getInstance().isLoggedIn()) {
					// Guests and logged-out users are sent to the login screen with sign-in texts
					// and the configured logo URL, with R.drawable.ic_logo_home passed alongside
					// it. Logged-in users go to their account screen.
					PresenterFactory.presentMainLogin(
							BaseHomeActivity.this,
							new MainLoginActivityParams()
									.startAs(false, true)
									.andStartMode("modeLogIn", false)
									.andTexts(
											getString(R.string.str_sign_in),
											getString(R.string.str_get_25_off_first_booking)
									)
									.withToolbar(true)
									.withLogo(R.drawable.ic_logo_home, ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.logoURL.toString()))
									.andGuestMode(false)
									.andSuggestUpgrade(true)
					);
				} else {
					ActivityPresenter.presentAccount(BaseHomeActivity.this);
				}

			}
		});
	}

	/**
	 * Initialize the navigation view's header UI elements from the user's account details.
	 */
	public void initNavigationViewHeader() {

		// Each view is looked up only once and reused on later resumes.
		if (mNavMenuUserImage == null) {
			mNavMenuUserImage = (ImageView) mNavMenuHeader.findViewById(R.id.user_image_view);
		}

		if (mNavMenuUserInitials == null) {
			mNavMenuUserInitials = (AppCompatTextView) mNavMenuHeader.findViewById(R.id.user_initials_text_view);
		}

		if (mNavMenuUserName == null) {
			mNavMenuUserName = (AppCompatTextView) mNavMenuHeader.findViewById(R.id.user_name_text_view);
		}

		if (mNavMenuUserEmail == null) {
			mNavMenuUserEmail = (AppCompatTextView) mNavMenuHeader.findViewById(R.id.user_email_text_view);
		}

		AccountManager accountManager = AccountManager.getInstance();

		// Membership strings are compared against the enum names. The Guest branch applies only
		// when accounts are enabled; a Guest with accounts disabled matches neither later branch,
		// so the header is left as it was.
		if (LMTCore.isAccountEnabled() && accountManager.getAccountDetails().getMembershipType().equals(MembershipType.Guest.toString())) {
			mNavMenuUserInitials.setVisibility(View.GONE);
			Glide.with(this).load(R.drawable.ic_menu_top_user).into(mNavMenuUserImage);
			mNavMenuUserName.setText(getResources().getString(R.string.str_sign_in));
			mNavMenuUserEmail.setText(getResources().getString(R.string.str_or_create_account));
		} else if (accountManager.getAccountDetails().getMembershipType().equals(MembershipType.Basic.toString())) {
			// For Basic members, an image URL is loaded circle-cropped, falling back to the
			// generic icon on error. Without an image, both names must be non-empty to show
			// initials, e.g. "Ann" and "Lee" give "AL"; otherwise the generic icon shows and the
			// initials are hidden.
			if (!Objects.stringIsNullOrEmpty(accountManager.getAccountDetails().getPersonalDetails().getUserImage())) {
				mNavMenuUserInitials.setVisibility(View.GONE);
				Glide.with(this).load(accountManager.getAccountDetails().getPersonalDetails().getUserImage()).bitmapTransform(new TransformationCropCircle(this)).error(Display.getDrawable(this, R.drawable.ic_menu_top_user)).into(mNavMenuUserImage);
			} else {
				if (!Objects.stringIsNullOrEmpty(accountManager.getAccountDetails().getPersonalDetails().getFirstName()) && !Objects.stringIsNullOrEmpty(accountManager.getAccountDetails().getPersonalDetails().getLastName())) {
					mNavMenuUserImage.setImageDrawable(Display.getDrawable(this, R.drawable.shape_navigation_drawer_circle));
					String initials = accountManager.getAccountDetails().getPersonalDetails().getFirstName().substring(0, 1) + accountManager.getAccountDetails().getPersonalDetails().getLastName().substring(0, 1);
					mNavMenuUserInitials.setVisibility(View.VISIBLE);
					mNavMenuUserInitials.setText(initials);
				} else {
					mNavMenuUserImage.setImageDrawable(Display.getDrawable(this, R.drawable.ic_menu_top_user));
					mNavMenuUserInitials.setVisibility(View.GONE);
				}

			}
			// Basic members show only the first name, with the email underneath.
			mNavMenuUserName.setText(accountManager.getAccountDetails().getPersonalDetails().getFirstName());
			mNavMenuUserEmail.setText(accountManager.getAccountDetails().getEmail());
		} else if (accountManager.getAccountDetails().getMembershipType().equals(MembershipType.Club.toString())) {
			// Club members never show initials. Their club icon serves as both the placeholder and
			// the error image.
			mNavMenuUserInitials.setVisibility(View.GONE);
			if (!Objects.stringIsNullOrEmpty(accountManager.getAccountDetails().getPersonalDetails().getUserImage())) {
				Glide.with(this).load(accountManager.getAccountDetails().getPersonalDetails().getUserImage()).
						bitmapTransform(new TransformationCropCircle(this)).
						placeholder(Display.getDrawable(this, R.drawable.ic_menu_top_club)).
						error(Display.getDrawable(this, R.drawable.ic_menu_top_club)).
						into(mNavMenuUserImage);
			} else {
				mNavMenuUserImage.setImageDrawable(Display.getDrawable(this, R.drawable.ic_menu_top_club));
			}
			// The name and separator are added only when the first name is non-empty, so "Ann"
			// gives "Ann - " followed by the club-member text, and an empty name gives just that
			// text.
			String headerName = (Objects.stringIsNullOrEmpty(accountManager.getAccountDetails().getPersonalDetails().getFirstName()) ? "" : accountManager.getAccountDetails().getPersonalDetails().getFirstName())
					+ (Objects.stringIsNullOrEmpty(accountManager.getAccountDetails().getPersonalDetails().getFirstName()) ? "" : " - ")
					+ getResources().getString(R.string.str_club_member);
			mNavMenuUserName.setText(headerName);
			mNavMenuUserEmail.setText(accountManager.getAccountDetails().getEmail());
		}
	}

	/**
	 * Initialize and handle the inbox menu item's view UI elements to be displayed in the navigation view.
	 */
	public void initInbox() {

		// These lookups repeat the ones in initViewModel, so the same views are returned.
		mInboxIndicatorView = ((RelativeLayout) findViewById(R.id.inbox_indicator_view));
		mInboxIndicatorTextView = ((AppCompatTextView) findViewById(R.id.inbox_indicator_text_view));
		mInboxChangedCallback = new InboxChangedCallback() {

			// Each change updates both the drawer's inbox indicator and the inbox menu item's
			// badge through applyInboxBadge.
			@Override
			public void inboxChanged() {
				// Check if there is any unread notification.
				int unreadMessagesCount = Leanplum.getInbox().unreadCount();
				if (unreadMessagesCount > 0) {
					mInboxIndicatorView.setVisibility(View.VISIBLE);
					mInboxIndicatorTextView.setText("" + unreadMessagesCount);
					applyInboxBadge(BaseHomeActivity.this, true, unreadMessagesCount);
				} else {
					mInboxIndicatorView.setVisibility(View.GONE);
					applyInboxBadge(BaseHomeActivity.this, false, 0);
				}
			}

		};
		// After registering, the badge is set from the current unread count, so it is correct
		// without waiting for a change.
		Leanplum.getInbox().addChangedHandler(mInboxChangedCallback);
		setInboxBadge(Leanplum.getInbox().unreadCount() > 0, Leanplum.getInbox().unreadCount());

	}

	/**
	 * Update the membership associated options menu items.
	 */
	public final void updateMembershipMenuItems() {
		// Process navigation drawer's menu items.
		if (mNavigationView != null && mNavigationView.getMenu() != null) {
			// Guest and Basic members with accounts enabled get join-club shown and renew-club
			// hidden. In every other case join-club is hidden and renew-club's visibility is left
			// unchanged.
			Menu menu = mNavigationView.getMenu();
			String membershipType = AccountManager.getInstance().getAccountDetails().getMembershipType();

			MenuItem itemJoinClub = menu.findItem(R.id.nav_join_club);
			MenuItem itemRenewClub = menu.findItem(R.id.nav_renew_club);

			if (LMTCore.isAccountEnabled() && (membershipType.equals(MembershipType.Guest.toString()) || membershipType.equals(MembershipType.Basic.toString()))) {
				// Guest or Basic membership types, do not display renewal and display join club
				if (itemJoinClub != null && !itemJoinClub.isVisible()) {
					itemJoinClub.setVisible(true);
				}
				if (itemRenewClub != null && itemRenewClub.isVisible()) {
					itemRenewClub.setVisible(false);
				}
			} else if (itemJoinClub != null && itemJoinClub.isVisible()) {
				// Otherwise, do not display join club
				itemJoinClub.setVisible(false);
			}
		}
	}

	/**
	 * Applies the corresponding values to the notifications inbox icon.
	 *
	 * @param typedActivity The activity that uses this method.
	 * @param notifExists   Indication if there is any unread notification.
	 * @param numOfUnreadNotif Amount of unread notifications.
     */
	public static void applyInboxBadge(BaseHomeActivity typedActivity, boolean notifExists, int numOfUnreadNotif) {
		// Static forwarder that lets the inbox callback update the badge on a given activity.
		typedActivity.setInboxBadge(notifExists, numOfUnreadNotif);
	}

	/**
	 * Update the inbox indicator badge.
	 * @param notifExists Indication if there is any unread notification.
	 * @param numOfUnreadNotif Amount of unread notifications.
     */
	public final void setInboxBadge(boolean notifExists, int numOfUnreadNotif) {
		// The nav_inbox item must have an action view containing inbox_counter_text_view.
		// INVISIBLE hides the badge but keeps its space in the row, unlike GONE.
		View actionView = mNavigationView.getMenu().findItem(R.id.nav_inbox).getActionView();
		if (notifExists) {
			AppCompatTextView indicatorTextView = ((AppCompatTextView) actionView.findViewById(R.id.inbox_counter_text_view));
			indicatorTextView.setText("" + numOfUnreadNotif);
			actionView.setVisibility(View.VISIBLE);
		} else {
			actionView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Loads the currently selected app's logo.
	 */
	public void setLogoImage() {
		// When the key is absent the URL is null. Glide then shows the bundled home logo as the
		// error image, and animation is disabled so the logo swaps in directly.
		String url = ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.logoURL.toString());
		Glide.with(this)
				.load(url)
				.dontAnimate()
				.error(R.drawable.ic_logo_home)
				.into(mLogoImageView);
	}

	/**
	 * On provide client configuration routine.
	 */
	public void requestClientConfiguration() {
		// The routine is built on every call but runs only when connectivity reports online.
		// Offline, no callback fires and the configuration stays as it was.
		Routine<Void, ConfigurationRestModel> clientConfigRoutine = new ClientConfigurationRoutine(mRoutineManager, mClientConfigCallback);
		// Run routine if online connectivity was successful.
		if (new Connectivity().isOnline(this, true)) {
			clientConfigRoutine.run();
		}
	}

	/**
	 * Requests the promotional deals stream.
	 */
	public void requestDeals(Bus eventBus) {
		// Deals are fetched through a web module built from the core domain and header map.
		// Results are delivered on the supplied event bus.
		new PromotionalDealsStream()
				.withConsumables(this, new HotelWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()))
				.andEventBus(eventBus)
				.run();
	}

	/**
	 * Requests the user to provide location permission.
	 */
	public void requestUserLocation() {
		// If the permission was not granted request it from the user.
		if (!RuntimePermissionsManager.getInstance().hasLocationPermission()) {
			// The permission request is shown against mContentView, which comes from the base
			// activity.
			RuntimePermissionsManager.getInstance().requestLocationPermission(this, mContentView);
		}
	}

	/**
	 * Location updates start for any granted request code, because requestCode is not checked.
	 */
	@Override
	public void handlePermissionGrantedResult(int requestCode) {
		// If the location permission was granted start retrieving locations.
		LocationsManager.getInstance().startLocationsApi();
	}

	/**
	 * On load recents file using routine.
	 */
	public final void loadRecentsFile() {
		// The file content is delivered to mRecentsCallback, which ignores empty content and any
		// errors.
		LoadStringFileRoutine recentsFileRoutine = new LoadStringFileRoutine(mRoutineManager, mRecentsCallback, "c_recents.fl");
		recentsFileRoutine.run();
	}


	@Override
	public void onLocalEvent(Intent event) {
		// The ACTION extra is matched case-insensitively, and every matching event starts a new
		// geo-matching routine.
		if (event.getStringExtra("ACTION").equalsIgnoreCase("LOCATION_CHANGE_EVENT")) {
			GeoMatchingCityRoutine geoMatchingRoutine = new GeoMatchingCityRoutine(mRoutineManager, mLocationCallback);
			geoMatchingRoutine.run();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header and membership items are rebuilt on every resume, so login or membership
		// changes made on other screens appear on return.
		initNavigationViewHeader();
		updateMembershipMenuItems();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first, and only leaves the activity when the drawer is
		// already closed.
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

}
