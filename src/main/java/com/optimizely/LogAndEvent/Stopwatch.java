/*
 * Contract for a start/stop timer that reports splits: start and stop bracket a measurement,
 * isStarted tells which phase it is in, and the split getters report the split's start timestamp,
 * its end relative time, or its length.
 */
package com.optimizely.LogAndEvent;

public interface Stopwatch {

    long getSplitEndRelativeTime();

    long getSplitEndRelativeTime(Unit unit);

    /**
     * Every split getter except the end relative time declares a checked exception, so callers
     * must handle a missing or invalid value explicitly.
     */
    long getSplitStartTimestamp() throws InvalidStartTimestampException;

    long getSplitStartTimestamp(Unit unit) throws InvalidStartTimestampException;

    long getSplit() throws InvalidSplitException;

    long getSplit(Unit unit) throws InvalidSplitException;

    void start();

    void stop();

    boolean isStarted();

    /**
     * SECONDS is the only constant, so the Unit overloads accept only seconds.
     */
    enum Unit {
        SECONDS
    }

    class InvalidStartTimestampException extends Exception {

        public InvalidStartTimestampException() {}

        public InvalidStartTimestampException(String detailMessage) {
            super(detailMessage);
        }

        public InvalidStartTimestampException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public InvalidStartTimestampException(Throwable throwable) {
            super(throwable);
        }
    }

    class InvalidSplitException extends Exception {

        public InvalidSplitException() {}

        public InvalidSplitException(String detailMessage) {
            super(detailMessage);
        }

        public InvalidSplitException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public InvalidSplitException(Throwable throwable) {
            super(throwable);
        }
    }
}
