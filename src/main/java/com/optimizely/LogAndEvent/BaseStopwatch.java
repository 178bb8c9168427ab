package com.optimizely.LogAndEvent;

/** 
 * Abstracts a relatively simplistic Stopwatch whose clocks are read by subclasses.
 * For example, the Android subclass uses android.os.SystemClock.elapsedRealtime() and
 * System.currentTimeMillis() as its clocks.
 * @see Stopwatch
 */
public abstract class BaseStopwatch implements Stopwatch {
  public boolean   started;
  public long startTimestamp;
  public long startRelativeTime;
  public long endRelativeTime;

  /**
   * @return the current relative time of a platform, if available.  If not, it is on the
   * implementation of the subclass to ensure that setting and getting of split times are stable.
   */
  public abstract long getRelativeTime();

  /**
   * @return the current timestamp.
   */
  public abstract long getTimestamp();

  /**
   * @return the length of the split, asuming it is valid.
   * @throws InvalidSplitException if startRelativeTime or endRelativeTime are not properly set.
   */
  @Override
  public long getSplit() throws InvalidSplitException {
    // All checks are needed: the split needs a started watch, valid relative times and a valid start timestamp.
    if (!started || !isStartValid() || !isSplitValid()) {
      throw new InvalidSplitException("Tried to get split when watch had invalid state");
    }
    // Same unit as getRelativeTime; for example, start 10,000 and end 12,500 give 2,500.
    return endRelativeTime - startRelativeTime;
  }

  /**
   * @return the relative time that the split was stopped.
   */
  @Override
  public long getSplitEndRelativeTime() {
    return endRelativeTime;
  }

  /**
   * @return the split start timestamps.
   * @throws InvalidStartTimestampException if the timestamp is not properly set.
   */
  @Override
  public long getSplitStartTimestamp() throws InvalidStartTimestampException {
    if (!started || !isStartValid()) {
      throw new InvalidStartTimestampException("Start timestamp is invalid");
    }
    return startTimestamp;
  }

  /**
   * @return whether or not the Stopwatch has started.
   */
  @Override
  public boolean isStarted() {
    return started;
  }

  /**
   * Starts a split, storing the current time for start timestamp and relative timestamp.
   * Also clears any previous end time.
   */
  @Override
  public void start() {
    startTimestamp = getTimestamp();
    startRelativeTime = getRelativeTime();
    // Until stop() runs, end is below start, so any non-zero start makes getSplit throw instead of
    // returning a stale split.
    endRelativeTime = 0;
    started = true;
  }

  /**
   * Sets the split end time to the current platform's relative clock.
   */
  @Override
  public void stop() {
    // Does not clear started; calling stop again moves the end forward and lengthens the split.
    endRelativeTime = getRelativeTime();
  }

  /**
   * @return the relative end time, according to the Units passed in.
   */
  @Override
  public long getSplitEndRelativeTime(Unit unit) {
    // Only SECONDS is converted, and it assumes milliseconds; integer division truncates, so 1,999
    // becomes 1. Any other unit returns the raw value.
    switch (unit) {
      case SECONDS:
        return getSplitEndRelativeTime() / 1000;
    }
    return getSplitEndRelativeTime();
  }

  /**
   * @return the split time, according to the Units passed in.
   * @throws InvalidSplitException if the split times are invalid.
   */
  @Override
  public long getSplit(Unit unit) throws InvalidSplitException {
    switch (unit) {
      case SECONDS:
        return getSplit() / 1000;
    }
    return getSplit();
  }

  /**
   * @return the timestamp the stopwatch started, according to the Units passed in.
   * @throws InvalidStartTimestampException if the timestamp is not set or has invalid value(s)
   */
  @Override
  public long getSplitStartTimestamp(Unit unit) throws InvalidStartTimestampException {
    switch (unit) {
      case SECONDS:
        return getSplitStartTimestamp() / 1000;
    }
    return getSplitStartTimestamp();
  }

  /**
   * Ensures that the split is valid.
   * @return whether or not the split is valid.
   */
  public final boolean isSplitValid() {
    // Rejects negative times and an end before the start.
    if (startRelativeTime < 0) {
      return false;
    }
    if (endRelativeTime < 0) {
      return false;
    }
    if (endRelativeTime < startRelativeTime) {
      return false;
    }
    return true;
  }

  /**
   * @return whether or not the start timestamp is set to a valid value.
   */
  public final boolean isStartValid() {
    return startTimestamp >= 0;
  }
}
