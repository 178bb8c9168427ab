/*
 * Base hotel search screen: it works out the search parameters on creation, keeps them in mParams
 * with a filter built from them, and runs a new search through the content view whenever they
 * change. The calendar, occupancy and destination callbacks change mParams in place. Each then
 * reports the new values, updates the caller-id helper, calls onBackPressed, and clears the map
 * before starting a new search. Parameters returned by the hotel details screen are shown in a
 * confirmation dialog and take effect only through applyParams. Several callbacks call
 * getContentView() with no null check, so mContentView must be set before they run. Recent
 * searches are written to a file when the activity is destroyed.
 */
package com.renrovan.systems.ui.activities.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.Pair;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelOccupancyModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.routine.common.SaveStringFileRoutine;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.deeplinks.DLLoginHandler;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.deeplinks.HotelDLHelper;
import com.renrovan.systems.deeplinks.PartnerSolutionHandler;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.common.MainLoginActivityParams;
import com.renrovan.systems.model.enums.SearchInitiator;
import com.renrovan.systems.model.hotel.HotelAutoSuggestModel;
import com.renrovan.systems.model.hotel.HotelsSearchFilter;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.system.LocationsManager;
import com.renrovan.systems.system.RecentsManager;
import com.renrovan.systems.ui.activities.hotel.BaseNewHotelDetailsActivity;
import com.renrovan.systems.ui.interfaces.IAutoSuggestCallbacks;
import com.renrovan.systems.ui.interfaces.ICalendarCallbacks;
import com.renrovan.systems.ui.interfaces.hotel.IHotelOccupancyCallbacks;
import com.renrovan.systems.ui.views.common.CallerIdActivityHelper;
import com.renrovan.systems.ui.views.hotel.BaseHotelSearchContentView;
import com.renrovan.systems.ui.views.hotel.HotelSearchRecyclerAdapter;

import java.util.Calendar;

public class BaseHotelSearchActivity extends BaseActivity implements ICalendarCallbacks,
    IHotelOccupancyCallbacks, HotelSearchRecyclerAdapter.IHotelSelectedCallback,
    IAutoSuggestCallbacks {

  /**
   * Null-checked in the lifecycle and connectivity methods, but used directly by the selection
   * callbacks, by the end of onResume and by the partner-solution callbacks.
   */
  public BaseHotelSearchContentView mContentView;
  public int mLastSelectedPosition = 0;
  /**
   * Starts as an empty model. onCreate, applyParams and onNewIntent replace it, and the selection
   * callbacks mutate it in place. It is saved to the instance state under "PARAMETERS".
   */
  public HotelSearchParamsModel mParams = new HotelSearchParamsModel();
  public DLLoginHandler mDLLoginHandler;
  public HotelsSearchFilter mFilter;
  /**
   * Only written here: initPartnerSolutions sets it to false.
   */
  public boolean mRunFlowOnCreate = true;
  public PartnerSolutionHandler mPartnerSolutionHandler;

  public boolean mSortShown = false;
  public boolean mFilterShown = false;
  /**
   * Login state captured in onCreate; onResume compares it with the current state to detect a
   * login or logout that happened while the screen was away.
   */
  public boolean mIsUserLoggedIn;

  public CallerIdActivityHelper callerIdActivityHelper;

  public HotelsSearchFilter getFilter() {
    return mFilter;
  }


  public int getLastSelectedPosition() {
    return mLastSelectedPosition;
  }


  /**
   * Replaces the parameters as a whole rather than merging them, pushes them to the caller-id
   * helper and the content view, then calls the onTriggerFromResult hook, which does nothing in
   * this class.
   */
  public final void applyParams(final HotelSearchParamsModel params) {
    mParams = params;
    callerIdActivityHelper.setCallerIdData(mParams);
    getContentView().init(mParams, true);
    onTriggerFromResult();
  }

  /**
   * Sends location, adult and child totals, and check-in and check-out as epoch milliseconds.
   * onCreate calls it on every path, so restored or passed-in parameters must carry location,
   * occupancy and time.
   */
  public final void reportSearchParams() {
    ReportingManager.getInstance().updateWith("region_name",
        mParams.getLocation().getDisplayText());
    ReportingManager.getInstance().updateWith("region_id",
        mParams.getLocation().getRegionId());
    ReportingManager.getInstance().updateWith("parent_region_id",
        mParams.getLocation().getParentRegionId());
    ReportingManager.getInstance().updateWith("adults",
        mParams.getOccupancy().getAdultsTotal());
    ReportingManager.getInstance().updateWith("children",
        mParams.getOccupancy().getChildrenTotal());
    ReportingManager.getInstance().updateWith("checkin",
        mParams.getTime().getFromDate().getTimeInMillis());
    ReportingManager.getInstance().updateWith("checkout",
        mParams.getTime().getToDate().getTimeInMillis());
  }

  @Override
  public int getLayoutId() {
    return 0;
  }

  @Override
  public void initViewModel() {

  }

  @Override
  public void handleConnectivityChange(boolean connected) {
    super.handleConnectivityChange(connected);
    if (mContentView != null) {
      mContentView.handleConnectivityChange(connected);
    }
  }

  public BaseHotelSearchContentView getContentView() {
    return mContentView;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Snapshot read later by onResume's login-change check.
    mIsUserLoggedIn = AccountManager.getInstance().isLoggedIn();
    if (isDeepLink()) {
      HotelDLHelper dlHelper = (HotelDLHelper) DeepLinkFactory.deepLink(getIntent());
      // A null helper means no usable deep link, so the screen falls back to empty parameters. A
      // helper that exists but is invalid finishes the activity instead.
      if (dlHelper == null || !dlHelper.isValid()) {
        if (dlHelper == null) {
          mParams = new HotelSearchParamsModel();
          mFilter = new HotelsSearchFilter(mParams);
        } else {
          handleFinish();
        }
      } else {
        // The login handler is configured from the link, so onResume can present the login and
        // later rerun the search.
        mDLLoginHandler = new DLLoginHandler();
        mDLLoginHandler.setDeepLinkShowLogin(dlHelper.showLogin());
        mDLLoginHandler.setMode(dlHelper.getLoginViewState());
        mParams = dlHelper.getParams();
        mFilter = new HotelsSearchFilter(mParams);
        mFilter.setStarRating(dlHelper.getStarsRating());
        mFilter.setTaRating(dlHelper.getReviewsRating());
        initPartnerSolutions(dlHelper);
      }
    } else {
      // Priority order: saved state, then the "PARAMETERS" intent extra, then the newest hotel
      // recent (index 0), then the matched location on a fresh model. For example, a first launch
      // with no extra and an empty recents list gets only the location.
      if (savedInstanceState == null) {
        if (getIntent() != null && getIntent().getParcelableExtra("PARAMETERS") == null) {
          if (RecentsManager.getInstance().getHotelRecents().isEmpty()) {
            if (LocationsManager.getInstance().getMatchedLocation() != null) {
              mParams.setLocation(LocationsManager.getInstance().getMatchedLocation());
            }
          } else {
            mParams = RecentsManager.getInstance().getHotelRecents().get(0);
          }
        } else {
          mParams = getIntent().getParcelableExtra("PARAMETERS");
        }
      } else {
        mParams = savedInstanceState.getParcelable("PARAMETERS");
      }
      // The filter is built from whichever parameters won above.
      mFilter = new HotelsSearchFilter(mParams);
    }
    reportSearchParams();
    callerIdActivityHelper = new CallerIdActivityHelper(mToolbar, this);
    // The Bundle or intent extra may yield null, so the helper is only fed non-null parameters.
    if(mParams != null) {
      callerIdActivityHelper.setCallerIdData(mParams);
    }
  }

  /**
   * Compares proposed parameters with the current ones without applying them. Any difference in
   * check-in or check-out counts as a date change. Occupancy counts as changed only when compareTo
   * returns exactly 1. When nothing changed, no dialog is shown.
   */
  public final void promptParamChange(HotelSearchParamsModel params) {
    boolean datesChanged = false, occupancyChanged = false;

    if (mParams.getTime().getFromDate().compareTo(params.getTime().getFromDate()) != 0) {
      datesChanged = true;
    }

    if (mParams.getTime().getToDate().compareTo(params.getTime().getToDate()) != 0) {
      datesChanged = true;
    }

    if (mParams.getOccupancy().compareTo(params.getOccupancy()) == 1) {
      occupancyChanged = true;
    }

    // Both changes get the combined message with the date range and occupancy string; a single
    // change gets its own title and message.
    if (datesChanged && occupancyChanged) {
      showParamChangeDialog(R.string.str_param_change_title,
          String.format(getString(R.string.str_param_change_message),
              Dates.getMonthDayOfMonthString(params.getTime().getFromDate(),
                  params.getTime().getToDate()),
              getOccupancyChangeString(params.getOccupancy())), params);
    } else if (datesChanged) {
      showParamChangeDialog(R.string.str_dates_change_title,
          String.format(getString(R.string.str_dates_change_message),
              Dates.getMonthDayOfMonthString(params.getTime().getFromDate(),
                  params.getTime().getToDate())), params);
    } else if (occupancyChanged) {
      showParamChangeDialog(R.string.str_occupancy_change_title,
          String.format(getString(R.string.str_occupancy_change_message),
              getOccupancyChangeString(params.getOccupancy())), params);
    }
  }

  /**
   * Joins the adult count, the Objects.space() separator and the plural adult word. Only when
   * children > 0 does it append a space, a comma, the child count and the plural child word;
   * otherwise it appends an empty string. getQuantityString picks the plural form from the count,
   * so 1 selects the singular.
   */
  public String getOccupancyChangeString(HotelOccupancyModel occupancy) {
    return occupancy.getAdultsTotal() + Objects.space() + getResources().getQuantityString(
        R.plurals.plural_adults, occupancy.getAdultsTotal()) + (
        occupancy.getChildrenTotal() > 0 ? (Objects.space() + Objects.comma() +
            occupancy.getChildrenTotal() + Objects.space()) + getResources().getQuantityString(
            R.plurals.plural_children, occupancy.getChildrenTotal()) : "");
  }

  public void presentHotelSortDialog() {

  }

  public void presentHotelFilterDialog() {

  }

  /**
   * The first listener applies the proposed model through applyParamsTo; the second only
   * dismisses, leaving mParams unchanged.
   */
  public void showParamChangeDialog(int title, String message,
                                    final HotelSearchParamsModel model) {
    showAlertDialog(getString(title), message, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialogInterface, final int i) {
        applyParamsTo(BaseHotelSearchActivity.this, model);
      }
    }, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
      }
    });
  }

  /**
   * Static entry point shared by the inline dialog and ParamChangeDialog, so a fragment can reach
   * the activity's final applyParams.
   */
  public static void applyParamsTo(BaseHotelSearchActivity activity,
                                   HotelSearchParamsModel model) {
    activity.applyParams(model);
  }

  @Override
  public void onDateConfirmed(Calendar checkInDate, Calendar checkOutDate) {
    // The new time model replaces the old one, and the reports below read from it.
    mParams.setTime(new BaseTimeModel(checkInDate, checkOutDate));
    ReportingManager.getInstance().updateWith("checkin",
        mParams.getTime().getFromDate().getTimeInMillis());
    ReportingManager.getInstance().updateWith("checkout",
        mParams.getTime().getToDate().getTimeInMillis());
    DataTracker.checkInSelected();
    DataTracker.checkOutSelected();
    if (mParams != null) {
      callerIdActivityHelper.setCallerIdData(mParams);
    }
    // onBackPressed runs before the map is cleared and the new search starts, and the search
    // initiator is set only after newSearch.
    onBackPressed();
    getContentView().clearMap();
    getContentView().newSearch();
    if (mContentView != null) {
      mContentView.setSearchInitiator(SearchInitiator.PARAMETER_CHANGE);
    }
  }

  @Override
  public void onHotelOccupancyConfirmed(HotelOccupancyModel occupancy) {
    mParams.setOccupancy(occupancy);
    ReportingManager.getInstance().updateWith("adults",
        mParams.getOccupancy().getAdultsTotal());
    ReportingManager.getInstance().updateWith("children",
        mParams.getOccupancy().getChildrenTotal());
    // Unlike the date callback, this one also reports the occupancy in its deep-link form.
    ReportingManager.getInstance().updateWith("occupancy",
        mParams.getOccupancy().getOccupancyDeepLink());
    DataTracker.hotelOccupancySelected();
    if (mParams != null) {
      callerIdActivityHelper.setCallerIdData(mParams);
    }
    onBackPressed();
    getContentView().clearMap();
    getContentView().newSearch();
    if (mContentView != null) {
      mContentView.setSearchInitiator(SearchInitiator.PARAMETER_CHANGE);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only this request/result code pair carries a "PARAMETERS" extra to compare against.
    // START_ACTIVITY_FOR_RESULT_REQUEST_CODE goes to the deep-link login handler, which exists only
    // when a valid deep link was opened.
    if (requestCode == BaseNewHotelDetailsActivity.REQUEST_CODE_PARAMETER_CHANGE && resultCode == BaseNewHotelDetailsActivity.RESULT_CODE_PARAMETER_CHANGE) {
      // The returned extra is only compared here; mParams stays unchanged until the dialog is
      // confirmed.
      promptParamChange((HotelSearchParamsModel) data.getParcelableExtra("PARAMETERS"));
    } else if (requestCode == MainLoginActivityParams.START_ACTIVITY_FOR_RESULT_REQUEST_CODE) {
      if (mDLLoginHandler != null) {
        mDLLoginHandler.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @Override
  public void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    // An invalid or absent deep link finishes the screen, unless the inherited isInAppInitiated
    // flag is set.
    HotelDLHelper dlHelper = (HotelDLHelper) DeepLinkFactory.deepLink(getIntent());
    if (dlHelper == null || !dlHelper.isValid()) {
      if (!isInAppInitiated) {
        handleFinish();
      }
    } else {
      // A valid link replaces the parameters and updates the ratings on the existing filter, then
      // sets up partner solutions again. No search is started here.
      mParams = dlHelper.getParams();
      callerIdActivityHelper.setCallerIdData(mParams);
      mFilter.setStarRating(dlHelper.getStarsRating());
      mFilter.setTaRating(dlHelper.getReviewsRating());
      initPartnerSolutions(dlHelper);
    }
  }

  /**
   * Does nothing for logged-in users. Otherwise the handler gets the link's user token, the
   * partner id and, when both the referrer and its host are non-null, the referrer host. Success
   * and error both start a new search.
   */
  public final void initPartnerSolutions(HotelDLHelper dl) {
    if (AccountManager.getInstance().isLoggedIn()) {
      return;
    }
    mPartnerSolutionHandler = new PartnerSolutionHandler(this,
        new PartnerSolutionHandler.SolutionCallbacks() {

          @Override
          public void onStart() {
          }

          @Override
          public void onSuccess() {
            mContentView.newSearch();
          }

          @Override
          public void onError() {
            mContentView.newSearch();
          }
        });

    mPartnerSolutionHandler.setUserToken(dl.getUserToken());
    mPartnerSolutionHandler.setPartnerId(dl.getPartnerId());
    if (getReferrer() != null && getReferrer().getHost() != null) {
      mPartnerSolutionHandler.setReferrer(getReferrer().getHost());
    }
    mRunFlowOnCreate = false;
  }

  @Override
  public void onDestroy() {
    // Recents are saved before the superclass tears the activity down.
    saveRecents();
    super.onDestroy();
  }

  public void saveRecents() {
    // Writes RecentsManager's JSON to "c_recents.fl" through a routine run on mRoutineManager.
    new SaveStringFileRoutine(mRoutineManager, null, new Pair<>(
        "c_recents.fl",
        RecentsManager.getInstance().getJsonRecents())).run();
  }

  @Override
  public void onHotelSelected(HotelModel hotel, int position) {
  }

  public void setSortShown(final boolean sortShown) {
    mSortShown = sortShown;
  }

  public void setFilterShown(final boolean filterShown) {
    mFilterShown = filterShown;
  }

  @Override
  public void onPause() {
    // Pauses image requests for this activity and its children, and stops the adapter's
    // auto-switch and timer before the superclass pauses.
    Glide.with(this).pauseRequestsRecursive();
    if (mContentView != null) {
      mContentView.getRecyclerView().getAdapter().stopAutoSwitch();
      mContentView.getRecyclerView().getAdapter().nullTimer();
      System.gc();
    }
    super.onPause();
  }

  /**
   * Resets the search dates to the defaults when the check-in date lies in the past.
   */
  public boolean validateSearchDatesOnResume() {
    // Both calendars go through Dates.flattenDownCalendar so they are compared the same way. The
    // check-in is copied into a new Calendar so that flattening cannot alter the stored date. If
    // check-in was yesterday, it is before today: the time resets to defaults, a new search runs
    // and the method returns true. A check-in of today returns false.
    Calendar cal1 = Calendar.getInstance();
    Dates.flattenDownCalendar(cal1);
    Calendar cal2 = Calendar.getInstance();
    cal2.setTime(mParams.getTime().getFromDate().getTime());
    Dates.flattenDownCalendar(cal2);
    if (cal2.before(cal1)) {
      mParams.setTime(new BaseTimeModel().getDefaults());
      if (getContentView() != null) {
        getContentView().newSearch();
      }
      return true;
    }
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mContentView != null) {
      mContentView.enableClick();
      mContentView.reZoom();
    }
    Glide.with(this).resumeRequestsRecursive();
    // The deep-link handler decides whether the login screen is shown on resume.
    if (mDLLoginHandler != null && mDLLoginHandler.showLogin()) {
      mDLLoginHandler.presentLogin(this);
    }
    // Returns early when the login state has not changed and there is no deep-link action ready.
    // For example, a user who logged in while the screen was away makes the states differ, so the
    // snapshot is updated and the search runs again.
    if (mIsUserLoggedIn == AccountManager.getInstance().isLoggedIn() && (mDLLoginHandler == null ||
        !mDLLoginHandler.okToPerformAction())) {
      return;
    }
    mIsUserLoggedIn = AccountManager.getInstance().isLoggedIn();
    if (mDLLoginHandler != null) {
      // Marks the deep-link action as done.
      mDLLoginHandler.setActionPerformed();
    }
    mContentView.clearMap();
    mContentView.newSearch();
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    // Read back in onCreate when the activity is recreated.
    outState.putParcelable("PARAMETERS", mParams);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onSuggestionClicked(Object suggestion, int position) {
    HotelAutoSuggestModel location = (HotelAutoSuggestModel) suggestion;
    // A recent suggestion restores its whole earlier search: location, dates, occupancy and region
    // post model. A plain suggestion replaces only the location and keeps the current dates and
    // guests.
    if (location.isRecent()) {
      mParams.setLocation(location.getRecentParameters().getLocation());
      mParams.setTime(location.getRecentParameters().getTime());
      mParams.setOccupancy(location.getRecentParameters().getOccupancy());
      mParams.setHotelSearchByRegionPostModel(location.getRecentParameters()
          .getHotelSearchByRegionPostModel());
    } else {
      mParams.setLocation(location.getLocation());
    }

    ReportingManager.getInstance().updateWith("region_name",
        mParams.getLocation().getDisplayText());
    ReportingManager.getInstance().updateWith("region_id",
        mParams.getLocation().getRegionId());
    ReportingManager.getInstance().updateWith("parent_region_id",
        mParams.getLocation().getParentRegionId());
    DataTracker.hotelDestinationSelected();

    // Occupancy and dates are reported only for recents, because only they change those values.
    if (location.isRecent()) {
      ReportingManager.getInstance().updateWith("adults",
          mParams.getOccupancy().getAdultsTotal());
      ReportingManager.getInstance().updateWith("children",
          mParams.getOccupancy().getChildrenTotal());
      ReportingManager.getInstance().updateWith("checkin",
          mParams.getTime().getFromDate().getTimeInMillis());
      ReportingManager.getInstance().updateWith("checkout",
          mParams.getTime().getToDate().getTimeInMillis());
    }
    if (mParams != null) {
      callerIdActivityHelper.setCallerIdData(mParams);
    }
    onBackPressed();
    // Only the destination callback calls newFilter(true), and it does so before clearing the map
    // and searching.
    getContentView().newFilter(true);
    getContentView().clearMap();
    getContentView().newSearch();
    if (mContentView != null) {
      mContentView.setSearchInitiator(SearchInitiator.PARAMETER_CHANGE);
    }
  }

  public HotelSearchParamsModel getSearchParams() {
    return mParams;
  }

  /**
   * Hook called at the end of applyParams; empty here, so overrides can react to applied results.
   */
  public void onTriggerFromResult() {

  }

  /**
   * Dialog form of the parameter-change prompt. Title, message and model travel in the arguments
   * Bundle under "title", "message" and "params", and onCreateDialog reads them back.
   */
  public static class ParamChangeDialog extends DialogFragment {

    public static ParamChangeDialog newInstance(int title, String message,
                                                HotelSearchParamsModel model) {
      ParamChangeDialog fragment = new ParamChangeDialog();

      // Supply argument as an arguments Bundle.
      Bundle args = new Bundle();
      args.putInt("title", title);
      args.putString("message", message);
      args.putParcelable("params", model);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      int title = getArguments().getInt("title");
      String message = getArguments().getString("message");
      final HotelSearchParamsModel model =
          getArguments().getParcelable("params");
      return new AlertDialog.Builder(getActivity())
          .setTitle(title)
          .setMessage(message)
          .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              // The click may arrive after the host is gone, so it is ignored when the activity is
              // null, finishing or destroyed. Otherwise the host is cast to
              // BaseHotelSearchActivity, which it must be.
              if (getActivity() == null || getActivity().isFinishing() ||
                  getActivity().isDestroyed()) {
                return;
              }
              applyParamsTo((BaseHotelSearchActivity) getActivity(), model);
            }
          })
          .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              // Same host guard as the positive button; the negative button only dismisses.
              if (getActivity() == null || getActivity().isFinishing() ||
                  getActivity().isDestroyed()) {
                return;
              }
              dismiss();
            }
          }).create();
    }

  }
}
