/*
 * Debounces clicks: isSafeToHandleClick accepts a click only when at least 1000 ms of
 * elapsedRealtime have passed since the last accepted one.
 */
package com.renrovan.systems.utils;

import android.os.SystemClock;

public class SingleClickHelper
{
    public long lastClickTime;

    public SingleClickHelper()
    {
        lastClickTime = 0;
    }

    public boolean isSafeToHandleClick()
    {
        // Rejected clicks do not move the timestamp, so clicks at 5000, 5600 and 6100 ms give
        // accept, reject, accept.
        if ( SystemClock.elapsedRealtime() - lastClickTime < 1000 )
            return false;

        lastClickTime = SystemClock.elapsedRealtime();

        return true;
    }
}
