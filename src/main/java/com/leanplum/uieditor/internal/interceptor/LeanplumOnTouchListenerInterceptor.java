/*
 * Wraps an existing touch listener: move events schedule a delayed editor update, and every event
 * is then passed to the wrapped listener, whose result decides whether the touch is consumed.
 */
package com.leanplum.uieditor.internal.interceptor;

import android.view.MotionEvent;
import android.view.View;

import com.leanplum.uieditor.internal.LeanplumInterfaceEditor;
import com.leanplum.uieditor.internal.util.Log;

public class LeanplumOnTouchListenerInterceptor implements View.OnTouchListener {
  public final View.OnTouchListener originalOnTouchListener;

  public LeanplumOnTouchListenerInterceptor(View.OnTouchListener originalOnTouchListener) {
    this.originalOnTouchListener = originalOnTouchListener;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    try {
      if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
        LeanplumInterfaceEditor.sendUpdateDelayed(1000);
      }
    } catch (Throwable e) {
      Log.e(e);
    }
    // With no wrapped listener this returns false, leaving the event unconsumed.
    return originalOnTouchListener != null && originalOnTouchListener.onTouch(view, motionEvent);
  }
}
