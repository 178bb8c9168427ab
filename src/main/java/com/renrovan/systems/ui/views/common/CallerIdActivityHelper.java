/*
 * Wires a hidden long press onto the first image button in a toolbar. A short tap on that button
 * still acts as Back, while holding it shows a caller-ID dialog. The constructor attaches the
 * touch listener once the toolbar is about to draw. Callers then use one setCallerIdData overload
 * to build a CallerIdPostModel from search params, a hotel or a checkout. Each overload adds a
 * site-relative deep link and the signed-in user's details. The touch listener and a delayed
 * runnable share touchHeld and lastTouchTime: a press starts a timer, release or cancel clears the
 * flag, and the dialog appears only if the press is still held when the delay ends.
 */
package com.renrovan.systems.ui.views.common;

import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.rest.CallerIdPostModel;
import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.DialogFactory;

import java.lang.ref.WeakReference;

public class CallerIdActivityHelper {

    /**
     * Both references are weak; installTouchListeners returns early when either object is gone,
     * and the listener is not installed later.
     */
    public WeakReference<Toolbar> toolbarRef;
    public WeakReference<BaseActivity> activityRef;

    /**
     * Milliseconds a press must last before the dialog appears; it is also the cut-off below which
     * a release counts as a Back tap.
     */
    public int longPressDelay = 5000;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; the delayed runnable reads it
     * to learn whether the press lasted the full delay.
     */
    public boolean touchHeld = false;
    /**
     * elapsedRealtime of the last ACTION_DOWN; it is monotonic, so changes to the wall clock do
     * not affect the measured press length.
     */
    public long lastTouchTime;
    /**
     * While this is null, every release triggers Back and showCallerIdDialog does nothing.
     */
    public CallerIdPostModel callerIdData;

    /* ---------------------------------------------------------------------------------------------------------------*
     * Constructor
     * ---------------------------------------------------------------------------------------------------------------*/
    public CallerIdActivityHelper(Toolbar toolbar, BaseActivity activity) {
        toolbarRef = new WeakReference<>(toolbar);
        activityRef = new WeakReference<>(activity);
        installTouchListeners();
    }


    /* ---------------------------------------------------------------------------------------------------------------*
     * Public Methods
     * ---------------------------------------------------------------------------------------------------------------*/
    public void setCallerIdData(CallerIdPostModel callerIdData) {
        this.callerIdData = callerIdData;
    }

    public void setCallerIdData(HotelSearchParamsModel paramsModel) {
        // The check-in and check-out dates come from the two halves of the formatted date pair.
        // The currency is read from account settings before any logged-in check, so account
        // details and user settings are expected to exist here.
        String deepLink = DeepLinkFactory.getSearchHotelsDeeplink(paramsModel.getTime().getFormattedShortDatePair().first,
                paramsModel.getTime().getFormattedShortDatePair().second,
                paramsModel.getOccupancy(), paramsModel.getLocation().getRegionId(),
                paramsModel.getLocation().getRegionName(), AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode());
        // Strips the site prefix so the payload carries a path rather than a full address.
        deepLink = toRelativeUrl(deepLink);
        CallerIdPostModel data = new CallerIdPostModel();
        // Fills the account fields only for a logged-in user; otherwise they stay unset.
        populateAccountDetails(data);
        data.setCheckInDate(paramsModel.getTime().getFormattedShortDatePair().first);
        data.setCheckOutDate(paramsModel.getTime().getFormattedShortDatePair().second);
        data.setDeepLink(deepLink);
        data.setRegionName(paramsModel.getLocation().getRegionName());
        callerIdData = data;
    }

    public void setCallerIdData(HotelModel hotelDetails, HotelSearchParamsModel paramsModel) {
        // Needs the activity to still be alive, because the first deep-link argument is read from
        // its string resources.
        String deepLink = DeepLinkFactory.getHotelDetailsDeeplink(activityRef.get().getString(R.string.str_hotel_share_dp),
                hotelDetails.getId(), paramsModel, AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode());
        deepLink = toRelativeUrl(deepLink);
        CallerIdPostModel data = new CallerIdPostModel();
        populateAccountDetails(data);
        data.setCheckInDate(paramsModel.getTime().getFormattedShortDatePair().first);
        data.setCheckOutDate(paramsModel.getTime().getFormattedShortDatePair().second);
        data.setDeepLink(deepLink);
        data.setRegionName(paramsModel.getLocation().getRegionName());
        data.setHotelId(hotelDetails.getId());
        data.setHotelName(hotelDetails.getName());
        callerIdData = data;
    }

    public void setCallerIdData(HotelCheckoutModel checkoutModel) {
        // The checkout payload sets no region name, and the numeric hotel and room-type ids are
        // converted to strings.
        String deepLink = DeepLinkFactory.getHotelCheckoutDeeplink(String.valueOf(checkoutModel.getHotelId()),
                checkoutModel.getCheckInDate(), checkoutModel.getCheckOutDate(),
                checkoutModel.getOccupancyDeepLink(), String.valueOf(checkoutModel.getRoomType().getId()),
                checkoutModel.getCurrency());
        deepLink = toRelativeUrl(deepLink);
        CallerIdPostModel data = new CallerIdPostModel();
        populateAccountDetails(data);
        data.setCheckInDate(checkoutModel.getCheckInDate());
        data.setCheckOutDate(checkoutModel.getCheckOutDate());
        data.setDeepLink(deepLink);
        data.setHotelId(String.valueOf(checkoutModel.getHotelId()));
        data.setHotelName(checkoutModel.getHotelName());
        callerIdData = data;
    }


    /* ---------------------------------------------------------------------------------------------------------------*
     * Helper Methods
     * ---------------------------------------------------------------------------------------------------------------*/
    public final void installTouchListeners() {
        // If the toolbar or activity is gone, or the activity is ending, nothing is installed and
        // this is not retried.
        if(toolbarRef == null || toolbarRef.get() == null || activityRef == null || activityRef.get() == null ||
                activityRef.get().isDestroyed() || activityRef.get().isFinishing()) {
            return;
        }

        // Waits until the toolbar is about to draw, so that its child views are in place before
        // the search for an image button.
        toolbarRef.get().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the search runs once instead of on every
                // frame.
                toolbarRef.get().getViewTreeObserver().removeOnPreDrawListener(this);
                if(toolbarRef.get().getChildCount() > 0) {
                    for (int i = 0; i < toolbarRef.get().getChildCount(); i++) {
                        View candidateIcon = toolbarRef.get().getChildAt(i);
                        // Only the first AppCompatImageButton gets the listener, because the loop
                        // breaks right after attaching it.
                        if (candidateIcon instanceof AppCompatImageButton) {
                            AppCompatImageButton icon = (AppCompatImageButton) toolbarRef.get().getChildAt(i);
                            // Returning true for every event consumes the button's own click
                            // handling, so Back has to be invoked by hand on release.
                            icon.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                        lastTouchTime = SystemClock.elapsedRealtime();
                                        touchHeld = true;
                                        // The posted runnable is never cancelled; on release
                                        // touchHeld is cleared, and the runnable checks that flag
                                        // when it fires.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (touchHeld) {
                                                    showCallerIdDialog();
                                                }
                                            }
                                        }, longPressDelay);
                                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                        touchHeld = false;
                                        // Without data there is no dialog to show, so every
                                        // release acts as Back.
                                        if (callerIdData == null) {
                                            activityRef.get().onBackPressed();
                                        } else {
                                            // Example: down at 10000 and up at 11200 gives 1200 <
                                            // 5000, so Back is called. Up at 15500 gives 5500, so
                                            // Back is skipped; the dialog was already shown at
                                            // 15000.
                                            if (SystemClock.elapsedRealtime() - lastTouchTime < longPressDelay) {
                                                activityRef.get().onBackPressed();
                                            }
                                        }
                                    } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                                        // A cancelled gesture clears the hold without triggering
                                        // Back.
                                        touchHeld = false;
                                    }
                                    return true;
                                }
                            });
                            break;
                        }
                    }
                }
                // Returning false cancels only this one drawing pass; later passes draw normally.
                return false;
            }
        });
    }

    public final void populateAccountDetails(CallerIdPostModel callerIdData) {
        // When no user is logged in, the model is left untouched.
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager manager = AccountManager.getInstance();
            callerIdData.setAccountId(manager.getAccountDetails().getAccountId());
            callerIdData.setFirstName(manager.getAccountDetails().getPersonalDetails().getFirstName());
            callerIdData.setLastName(manager.getAccountDetails().getPersonalDetails().getLastName());
            callerIdData.setPhone(manager.getAccountDetails().getPersonalDetails().getPhone());
            callerIdData.setEmail(manager.getAccountDetails().getEmail());
        }
    }

    public final String toRelativeUrl(String url) {
        // Example: with a 20-character site prefix, a 35-character URL that starts with it becomes
        // "/" plus its last 15 characters. A URL without the prefix is returned unchanged.
        if (url.startsWith(LMTCore.getWebsite())) {
            url = "/" + url.substring(LMTCore.getWebsite().length());
        }
        return url;
    }

    public final void showCallerIdDialog() {
        // Does nothing while no data has been set.
        if(callerIdData != null) {
            DialogFactory.showCallerIdDialogFragment(activityRef.get(), callerIdData);
        }
    }
}
