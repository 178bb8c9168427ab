package com.optimizely.LogAndEvent;

import android.os.SystemClock;

import com.optimizely.LogAndEvent.Data.OptimizelyEvent;
import com.optimizely.LogAndEvent.Data.OptimizelySessionEvent;
import com.optimizely.Optimizely;

public class AndroidStopwatch extends BaseStopwatch {
    public final Optimizely optimizely;

    public AndroidStopwatch(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    @Override
    public long getRelativeTime() {
        // Monotonic since boot, including deep sleep, and unaffected by wall-clock changes, so
        // splits stay stable.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long getTimestamp() {
        // Wall-clock time, used only as the start timestamp sent with the event.
        return System.currentTimeMillis();
    }

    /**
     * @param value the session id of the event.
     * @return an OptimizelySessionEvent marked as MOBILE_SESSION, carrying this stopwatch's
     * split start timestamp and split length in seconds.
     */
    public OptimizelyEvent newSessionEvent(long value) throws InvalidSplitException, InvalidStartTimestampException {
        // Both values are truncated to whole seconds, so 65,999 ms becomes 65; throws if start or
        // stop has not left a valid split.
        return new OptimizelySessionEvent(optimizely, Long.toString(value), OptimizelyEventsManager.OptimizelyEventType.MOBILE_SESSION.toString(),
                getSplitStartTimestamp(Unit.SECONDS), getSplit(Unit.SECONDS));
    }
}
