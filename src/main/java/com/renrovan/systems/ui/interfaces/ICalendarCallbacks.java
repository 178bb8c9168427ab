package com.renrovan.systems.ui.interfaces;

import java.util.Calendar;

/**
 * Implemented by the context hosting a calendar fragment. In day mode the second date is null.
 */
public interface ICalendarCallbacks {

    void onDateConfirmed(Calendar from, Calendar to);

}
