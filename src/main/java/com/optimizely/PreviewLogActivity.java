/*
 * Lists goal and error entries from Optimizely's log buffer, newest first. onCreate merges the two
 * snapshots into one list, sorts it by timestamp in descending order, and hands it to LogAdapter.
 * The adapter labels each row as an error or an event, shows an info icon only for events, and
 * prints how long ago the entry was logged. With no log buffer the list is empty.
 */
package com.optimizely;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.optimizely.Preview.R;
import com.optimizely.utils.OptimizelyLogBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PreviewLogActivity extends OptlyActivity {

    @Nullable
    public ListView logList;
    @Nullable
    public LogAdapter adapter;

    @NonNull
    public Optimizely optimizely = Optimizely.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_logs);

        logList = (ListView) findViewById(R.id.list);

        OptimizelyLogBuffer logBuffer = optimizely.getLogBuffer();
        List<OptimizelyLogBuffer.OptlyLog> logs = new ArrayList<OptimizelyLogBuffer.OptlyLog>();

        if (logBuffer != null) {
            List<OptimizelyLogBuffer.OptlyLog> goalLogs = logBuffer.getGoalsSnapshot();
            List<OptimizelyLogBuffer.OptlyLog> errorLogs =  logBuffer.getErrorSnapshot();

            logs.addAll(goalLogs);
            logs.addAll(errorLogs);
            // newest first
            Collections.sort(logs, new Comparator<OptimizelyLogBuffer.OptlyLog>() {
                @Override
                public int compare(OptimizelyLogBuffer.OptlyLog lhs, OptimizelyLogBuffer.OptlyLog rhs) {
                    long timeLhs = lhs.getTimestamp();
                    long timeRhs = rhs.getTimestamp();
                    return timeLhs > timeRhs ? -1 : timeLhs < timeRhs ? 1 : 0;
                }
            });
        }

        adapter = new LogAdapter(PreviewLogActivity.this, logs);
        if (logList != null) {
            logList.setAdapter(adapter);
        }
    }

    public static class LogAdapter extends BaseAdapter {
        public PreviewLogActivity activity;
        public List<OptimizelyLogBuffer.OptlyLog> logs;

        public LogAdapter(
                @NonNull PreviewLogActivity activity,
                @NonNull List<OptimizelyLogBuffer.OptlyLog> logs) {
            super();

            this.activity = activity;
            this.logs = logs;
        }

        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public OptimizelyLogBuffer.OptlyLog getItem(int location) {
            return logs.get(location);
        }

        @Override
        public long getItemId(int position) {
            // Row ids come from the log object's hashCode, so they are not guaranteed to be unique
            // across rows.
            return getItem(position).hashCode();
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, matching the values 0 and 1 that getItemViewType returns.
            return LogType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            OptimizelyLogBuffer.OptlyLog log = getItem(position);
            // ERROR maps to view type 0 and GOAL to 1; getView switches on these same numbers, so
            // the two mappings must stay in step.
            switch (log.getType()) {
                case ERROR:
                    return 0;
                case GOAL:
                    return 1;
                default:
                    return super.getItemViewType(position);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.row_log, parent, false);
            }

            TextView type = (TextView) convertView.findViewById(R.id.type);
            TextView desc = (TextView) convertView.findViewById(R.id.desc);
            TextView timestamp = (TextView) convertView.findViewById(R.id.timeStamp);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

            switch (getItemViewType(position)) {
                case 0:
                    type.setText(R.string.row_title_error);
                    // INVISIBLE hides the icon but keeps its space in the row.
                    icon.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    type.setText(R.string.row_title_event);
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.ic_info_black_18dp);
                    break;
            }

            OptimizelyLogBuffer.OptlyLog log = getItem(position);
            desc.setText(log.getMessage());
            // Age of the entry in milliseconds at the moment the row is drawn; the text is not
            // refreshed while the row stays on screen.
            long diff = System.currentTimeMillis() - log.getTimestamp();
            if (diff < DateUtils.MINUTE_IN_MILLIS) {
                timestamp.setText(R.string.timestamp_just_now_label);
            } else {
                // Whole minutes, rounded down: diff 90,000 ms gives 90 s / 60 = 1, shown as "1
                // minute ago", and diff 150,000 ms gives 2 with the plural text. Anything under
                // one minute shows the just-now label instead.
                long mins = diff / DateUtils.SECOND_IN_MILLIS / 60L;
                if (diff < 2 * DateUtils.MINUTE_IN_MILLIS) {
                    timestamp.setText(String.format("%d minute ago" , mins));
                } else {
                    timestamp.setText(String.format("%d minutes ago", mins));
                }
            }

            return convertView;
        }
    }

    /**
     * Its number of values sets getViewTypeCount.
     */
    public enum LogType {
        GOAL,
        ERROR
    }
}
