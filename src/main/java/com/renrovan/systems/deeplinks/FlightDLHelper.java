/*
 * Holds a flight search decoded from a deep link (the post model with passengers and segments,
 * plus user token, partner id, locale, flight class and login prompt flags) and carries it between
 * Android components as a Parcelable. The parser fills an instance through the setters, and
 * readers use the getters and isValid. writeToParcel and the Parcel constructor move the same
 * eight fields in one fixed order, so a field added to one must be added to the other at the same
 * position.
 */
package com.renrovan.systems.deeplinks;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvidor.lmtcore.model.enums.FlightClass;
import com.garvidor.lmtcore.model.flight.rest.post.FlightSearchPostModel;

@SuppressWarnings("WeakerAccess")
public class FlightDLHelper implements Parcelable {
  // SEARCH PARAMS
  public FlightSearchPostModel postModel = new FlightSearchPostModel();
  public String userToken;
  public String partnerId;
  public String locale;
  public boolean forceLocale = false;
  public FlightClass mFlightClass;
  public boolean showLogin = false;
  public String loginViewState;

  public FlightDLHelper() {
  }

  //<editor-fold desc="Desc: Getters">
  public String getLocale() {
    return locale;
  }

  public String getLoginViewState() {
    // A null view state reads as the login mode, the same value the parser assigns for a "#login"
    // link.
    return (loginViewState == null) ? "modeLogIn" : loginViewState;
  }

  public String getPartnerId() {
    return partnerId;
  }

  public FlightSearchPostModel getPostModel() {
    return postModel;
  }

  public String getUserToken() {
    return userToken;
  }

  public FlightClass getmFlightClass() {
    return mFlightClass;
  }

  public boolean isForceLocale() {
    return forceLocale;
  }

  public boolean isValid() {
    // Usable only with at least one segment and a nonzero passenger total; a link whose segments
    // were all rejected by the parser leaves the list empty and fails here.
    if (getPostModel().getSegments().isEmpty()) return false;
    if (getPostModel().getPassengers().getTotal() == 0) return false;
    return true;
  }
  //</editor-fold>

  //<editor-fold desc="Desc: Setters">


  public void setForceLocale(boolean forceLocale) {
    this.forceLocale = forceLocale;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

  public void setLoginViewState(String loginViewState) {
    this.loginViewState = loginViewState;
  }

  public void setPartnerId(String partnerId) {
    this.partnerId = partnerId;
  }

  public void setPostModel(FlightSearchPostModel postModel) {
    this.postModel = postModel;
  }

  public void setShowLogin(boolean showLogin) {
    this.showLogin = showLogin;
  }

  public void setUserToken(String userToken) {
    this.userToken = userToken;
  }

  public void setmFlightClass(FlightClass flightClass) {
    mFlightClass = flightClass;
  }

  public boolean showLogin() {
    return this.showLogin;
  }

  //</editor-fold>


  //<editor-fold desc="Desc: Parcelable">
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeParcelable(postModel, flags);
    out.writeString(userToken);
    out.writeString(partnerId);
    out.writeString(locale);
    // Each boolean is one byte, 1 for true, and the constructor treats any nonzero byte as true.
    out.writeByte((byte) (forceLocale ? 1 : 0));
    out.writeString(mFlightClass.getValue());
    out.writeByte((byte) (showLogin ? 1 : 0));
    out.writeString(loginViewState);
  }

  /**
   * Reads fields in exactly the order writeToParcel wrote them; Parcel data has no field names, so
   * a misordered read puts values in the wrong fields.
   */
  public FlightDLHelper(Parcel in) {
    this.postModel = in.readParcelable(FlightSearchPostModel.class.getClassLoader());
    this.userToken = in.readString();
    this.partnerId = in.readString();
    this.locale = in.readString();
    this.forceLocale = in.readByte() != 0;
    this.mFlightClass = FlightClass.valueOf(in.readString());
    this.showLogin = in.readByte() != 0;
    this.loginViewState = in.readString();
  }

  public static final Creator<FlightDLHelper> CREATOR = new Creator<FlightDLHelper>() {
    @Override
    public FlightDLHelper createFromParcel(Parcel source) {
      return new FlightDLHelper(source);
    }

    @Override
    public FlightDLHelper[] newArray(int size) {
      return new FlightDLHelper[size];
    }
  };
  //</editor-fold>
}
