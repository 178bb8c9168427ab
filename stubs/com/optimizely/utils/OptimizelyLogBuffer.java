// Stand-in for the Optimizely SDK's preview log: keeps the latest goal and error entries (up to MAX of each) for
// PreviewLogActivity.
package com.optimizely.utils;

import com.optimizely.PreviewLogActivity.LogType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OptimizelyLogBuffer {
    public static final int MAX = 200;

    public static class OptlyLog {
        public final long timestamp;
        public final LogType type;
        public final String message;

        public OptlyLog(long timestamp, LogType type, String message) {
            this.timestamp = timestamp;
            this.type = type;
            this.message = message;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public LogType getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }
    }

    public final LinkedList<OptlyLog> goals = new LinkedList<>();
    public final LinkedList<OptlyLog> errors = new LinkedList<>();

    public synchronized void goal(String message) {
        add(goals, new OptlyLog(System.currentTimeMillis(), LogType.GOAL, message));
    }

    public synchronized void error(String message) {
        add(errors, new OptlyLog(System.currentTimeMillis(), LogType.ERROR, message));
    }

    public static void add(LinkedList<OptlyLog> logs, OptlyLog log) {
        logs.addLast(log);
        if (logs.size() > MAX) logs.removeFirst();
    }

    public synchronized List<OptlyLog> getGoalsSnapshot() {
        return new ArrayList<>(goals);
    }

    public synchronized List<OptlyLog> getErrorSnapshot() {
        return new ArrayList<>(errors);
    }
}
