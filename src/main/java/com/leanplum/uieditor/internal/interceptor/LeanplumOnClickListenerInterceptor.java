/*
 * Wraps an existing click listener so that each click first schedules an editor update after 1000
 * and reapplies interface and event rules for the current activity, then forwards the click.
 */
package com.leanplum.uieditor.internal.interceptor;

import android.view.View;

import com.leanplum.LeanplumActivityHelper;
import com.leanplum.uieditor.internal.LeanplumInterfaceEditor;
import com.leanplum.uieditor.internal.LeanplumViewManager;
import com.leanplum.uieditor.internal.util.Log;

public class LeanplumOnClickListenerInterceptor implements View.OnClickListener {
  public final View.OnClickListener originalOnClickListener;

  public LeanplumOnClickListenerInterceptor(View.OnClickListener originalOnClickListener) {
    this.originalOnClickListener = originalOnClickListener;
  }

  @Override
  public void onClick(View view) {
    try {
      LeanplumInterfaceEditor.sendUpdateDelayed(1000);
      LeanplumViewManager.applyInterfaceAndEventUpdateRulesDelayed(LeanplumActivityHelper.getCurrentActivity());
    } catch (Throwable t) {
      Log.e(t);
    } finally {
      if (originalOnClickListener != null) {
        originalOnClickListener.onClick(view);
      }
    }
  }
}
