/*
 * Keeps the login model and the screen parameters for the main login screen in a ViewModel. The
 * activity parameters start as a new instance, so they are non-null unless null is passed to the
 * setter. The login model starts null until it is set.
 */
package com.renrovan.systems.viewmodel;

import android.arch.lifecycle.ViewModel;

import com.garvidor.lmtcore.model.account.LMTLoginModel;
import com.renrovan.systems.model.common.MainLoginActivityParams;

/**
 * ViewModel for the main login screen
 */
public class MainLoginViewModel extends ViewModel {

  public LMTLoginModel loginModel;
  public MainLoginActivityParams activityParams;

  public MainLoginViewModel() {
    this.activityParams = new MainLoginActivityParams();
  }

  public LMTLoginModel getLoginModel() {
    return loginModel;
  }

  public MainLoginActivityParams getActivityParams() {
    return activityParams;
  }

  public void setLoginModel(LMTLoginModel loginModel) {
    this.loginModel = loginModel;
  }

  public void setActivityParams(MainLoginActivityParams activityParams) {
    this.activityParams = activityParams;
  }
}
