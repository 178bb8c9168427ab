/*
 * Carries the settings for opening the login screen: how it is launched, which mode it opens in
 * and whether that mode can be switched, the title, text and logo it shows, the guest, upgrade and
 * deeplink flags, and promo or offer codes. Callers chain the builder-style setters, each of which
 * returns the same instance, usually starting from getDefault. The object is then passed through a
 * Parcel, and the screen reads it back through the getters. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.renrovan.systems.model.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.system.ClientConfigurationManager;

public class MainLoginActivityParams implements Parcelable {

	public static final String MODE_LOG_IN = "modeLogIn";
	public static final String MODE_SIGN_UP = "modeSignUp";
	public static final String MODE_THIRD_PARTY = "modeThirdParty";
	public static final String MODE_LMT = "modeLmtOnly";
	/**
	 * Request code to use when startActivityForResult is set, as the startAs doc asks; Android
	 * returns the result under this same code.
	 */
	public static final int START_ACTIVITY_FOR_RESULT_REQUEST_CODE = 9001;
	public static final String KEY_IS_FROM_DEEPLINK = "isFromDeeplink";

	public boolean startActivityForResult = false;
	public boolean clearTop = false;
	public boolean toolbar_setDisplayHomeUpAsEnabled = false;

	/**
	 * Starts as unlocked MODE_LOG_IN; andStartMode only ever stores one of the four mode constants
	 * and falls back to this one.
	 */
	public String activityMode = MODE_LOG_IN;
	public boolean activityModeIsLocked = false;
	public String activityTitle;
	public String activityText;
	public int topLogo;
	public String topLogoURL;
	public boolean areActivityTextsFixed = false;
	public boolean guestMode = false;
	public boolean suggestUpgrade = false;
	public boolean isFromDeeplink = false;
	public String offerCode;
	public String promoCode;

	public MainLoginActivityParams() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; each boolean was stored as a
	 * byte, so any non-zero byte reads back as true. A new field must be added at the same
	 * position in both methods, or every later value is read from the wrong place.
	 */
	public MainLoginActivityParams(Parcel in) {
		startActivityForResult = in.readByte() != 0;
		clearTop = in.readByte() != 0;
		toolbar_setDisplayHomeUpAsEnabled = in.readByte() != 0;
		activityMode = in.readString();
		activityModeIsLocked = in.readByte() != 0;
		topLogo = in.readInt();
		topLogoURL = in.readString();
		activityTitle = in.readString();
		activityText = in.readString();
		guestMode = in.readByte() != 0;
		suggestUpgrade = in.readByte() != 0;
		isFromDeeplink = in.readByte() != 0;
		areActivityTextsFixed = in.readByte() != 0;
		promoCode = in.readString();
		offerCode = in.readString();
	}

	/**
	 * Required by Parcelable so the framework can rebuild instances; createFromParcel delegates to
	 * the Parcel constructor.
	 */
	public static final Creator<MainLoginActivityParams> CREATOR = new Creator<MainLoginActivityParams>() {
		@Override
		public MainLoginActivityParams createFromParcel(Parcel in) {
			return new MainLoginActivityParams(in);
		}

		@Override
		public MainLoginActivityParams[] newArray(int size) {
			return new MainLoginActivityParams[size];
		}
	};

	/**
	 * Builds the standard setup: a normal launch with clearTop, unlocked log-in mode, the sign-in
	 * title with a second string resource as text (not fixed), home/up button shown, the bundled
	 * logo plus any logo URL from the client configuration map, not guest, and upgrade suggested.
	 * If the map has no logoURL entry, get returns null and withLogo leaves topLogoURL unset.
	 * Callers can keep chaining setters on the result.
	 */
	public static MainLoginActivityParams getDefault(@NonNull Context context) {
		return	new MainLoginActivityParams()
				.startAs(false, true)
				.andStartMode(MainLoginActivityParams.MODE_LOG_IN, false)
				.andTexts(context.getString(R.string.str_sign_in), context.getString(R.string.str_get_25_off_first_booking))
				.withToolbar(true)
				.withLogo(R.drawable.ic_logo_home, ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.logoURL.toString()))
				.andGuestMode(false)
				.andSuggestUpgrade(true);
	}

	/**
	 * Sets the activity logo
	 * @param topLogo Placeholder/hardcoded logo
	 * @param topLogoURL Place to load the logo from
	 */
	public MainLoginActivityParams withLogo(int topLogo, @Nullable String topLogoURL) {
		// A logo id of 0 counts as no value, so passing 0 keeps whatever logo was set before.
		if (topLogo != 0) this.topLogo = topLogo;
		// Null or empty URLs are skipped the same way, so a later call can never clear an earlier
		// URL.
		if (!Objects.stringIsNullOrEmpty(topLogoURL)) {
			this.topLogoURL = topLogoURL;
		}
		return this;
	}

	/**
	 * Sets the activity title and text; empty values are ignored
	 * @param areActivityTextsFixed Setting this to true ensures that activityTitle and activityText
	 *                              will not be changed
	 */
	public MainLoginActivityParams andTexts(@Nullable String activityTitle, @Nullable String activityText, boolean areActivityTextsFixed) {
		if (!Objects.stringIsNullOrEmpty(activityTitle)) {
			this.activityTitle = activityTitle;
		}
		if (!Objects.stringIsNullOrEmpty(activityText)) {
			this.activityText = activityText;
		}
		// Unlike the texts, the flag is always overwritten, even when both texts were empty and
		// skipped; the two-argument overload therefore resets it to false.
		this.areActivityTextsFixed = areActivityTextsFixed;
		return this;
	}

	public MainLoginActivityParams andTexts(@Nullable String activityTitle, @Nullable String activityText) {
		return andTexts(activityTitle, activityText, false);
	}

	public MainLoginActivityParams withPromoCodes(@Nullable  String promoCode, @Nullable  String offerCode){
		this.promoCode = promoCode;
		this.offerCode = offerCode;
		return this;
	}

    /**
     * There are 4 types of modes:
    * MODE_LOG_IN, MODE_SIGN_UP, MODE_THIRD_PARTY, MODE_LMT
    * MODE_THIRD_PARTY and MODE_LMT are always locked; unknown modes fall back to an unlocked MODE_LOG_IN
	* */
	public MainLoginActivityParams andStartMode(String activityMode, boolean activityModeIsLocked) {
		// A null or empty mode leaves both the current mode and the lock untouched, so the lock
		// argument is ignored too. Example: andStartMode(MODE_SIGN_UP, true) stores a locked
		// sign-up, while an unknown string with true stores an unlocked log-in.
		if (!Objects.stringIsNullOrEmpty(activityMode)) {
			switch (activityMode) {
				case MODE_LOG_IN:
					this.activityMode = MODE_LOG_IN;
					this.activityModeIsLocked = activityModeIsLocked;
					break;
				case MODE_SIGN_UP:
					this.activityMode = MODE_SIGN_UP;
					this.activityModeIsLocked = activityModeIsLocked;
					break;
				case MODE_THIRD_PARTY:
					this.activityMode = MODE_THIRD_PARTY;
					this.activityModeIsLocked = true;
					break;
				case MODE_LMT:
					this.activityMode = MODE_LMT;
					this.activityModeIsLocked = true;
					break;
				default:
					this.activityMode = MODE_LOG_IN;
					this.activityModeIsLocked = false;
					break;
			}
		}
		return this;
	}

    /** Defines before and after activity behavior.
    * startActivityForResult: if true will start MainLoginActivity for result. Use START_ACTIVITY_FOR_RESULT_REQUEST_CODE as the request code
	* clearTop: only applied if startActivityForResult is false
	* */
	public MainLoginActivityParams startAs(boolean startActivityForResult, boolean clearTop) {
		this.startActivityForResult = startActivityForResult;
		// When launching for result, clearTop keeps its earlier value rather than the argument;
		// startAs(false, true) followed by startAs(true, false) leaves clearTop true.
		if (!startActivityForResult) {
			this.clearTop = clearTop;
		}
		return this;
	}
    public MainLoginActivityParams andGuestMode(boolean isGuestMode){
        this.guestMode=isGuestMode;
        return this;
    }
    public MainLoginActivityParams andIsDeeplink(boolean isFromDeeplink){
        this.isFromDeeplink=isFromDeeplink;
        return this;
    }

	/**
	 * Sets whether the toolbar shows the home/up button (setDisplayHomeUpAsEnabled)
	 */
	public MainLoginActivityParams withToolbar(boolean toolbar) {
		this.toolbar_setDisplayHomeUpAsEnabled = toolbar;
		return this;
	}

	/**
	 * Whether the toolbar shows the home/up button (setDisplayHomeUpAsEnabled)
	 */
	public boolean isToolbar_setDisplayHomeUpAsEnabled() {
		return toolbar_setDisplayHomeUpAsEnabled;
	}

	public boolean isStartActivityForResult() {
		return startActivityForResult;
	}

	public boolean isClearTop() {
		return clearTop;
	}

	public String getActivityMode() {
		return activityMode;
	}

	public int getTopLogo() {
		return topLogo;
	}

	public String getTopLogoURL() {
		return topLogoURL;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public String getActivityText() {
		return activityText;
	}

	public boolean getAreActivityTextsFixed() {
		return areActivityTextsFixed;
	}

	public boolean isActivityModeIsLocked() {
		return activityModeIsLocked;
	}

	public boolean isGuestMode() {
		return guestMode;
	}

	public boolean isFromDeeplink() {
		return isFromDeeplink;
	}

	public MainLoginActivityParams andSuggestUpgrade(boolean suggestUpgrade){
		this.suggestUpgrade = suggestUpgrade;
		return this;
	}

	public boolean isSuggestUpgrade(){
		return suggestUpgrade;
	}

	public String getOfferCode() {
		return offerCode;
	}

	public String getPromoCode() {
		return promoCode;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this sequence identical to the Parcel constructor; null strings are carried through
		// by writeString and come back as null from readString.
		dest.writeByte((byte) (startActivityForResult ? 1 : 0));
		dest.writeByte((byte) (clearTop ? 1 : 0));
		dest.writeByte((byte) (toolbar_setDisplayHomeUpAsEnabled ? 1 : 0));
		dest.writeString(activityMode);
		dest.writeByte((byte) (activityModeIsLocked ? 1 : 0));
		dest.writeInt(topLogo);
		dest.writeString(topLogoURL);
		dest.writeString(activityTitle);
		dest.writeString(activityText);
		dest.writeByte((byte) (guestMode ? 1 : 0));
		dest.writeByte((byte) (suggestUpgrade ? 1 : 0));
		dest.writeByte((byte) (isFromDeeplink ? 1 : 0));
		dest.writeByte((byte) (areActivityTextsFixed ? 1 : 0));
		dest.writeString(promoCode);
		dest.writeString(offerCode);
	}
}
