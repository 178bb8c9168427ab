// Stand-in for the Leanplum UI editor's rule applier: applies the rules of LeanplumEditorModel to a screen or to a
// list cell, keeping for each changed cell the rules that undo its changes (ListViewCellManager).
package com.leanplum.uieditor.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.leanplum.LeanplumActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeanplumViewManager {
    public static volatile boolean isUpdateInProgress;

    public static void setIsUpdateInProgress(boolean inProgress) {
        isUpdateInProgress = inProgress;
    }

    public static void applyInterfaceAndEventUpdateRulesDelayed(final Activity activity) {
        if (activity == null) return;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Map<String, Object>> rules = LeanplumEditorModel.interfaceRules.get(activity.getClass().getName());
                if (rules != null) apply(activity.getWindow().getDecorView(), rules);
            }
        }, 100);
    }

    public static void applyListViewRulesInCell(View cell, int position, boolean reverse) {
        Activity activity = LeanplumActivityHelper.getCurrentActivity();
        List<Map<String, Object>> rules = activity == null ? null : LeanplumEditorModel.listViewRules.get(activity.getClass().getName());
        if (rules == null) return;
        List<Map<String, Object>> forCell = new ArrayList<>();
        for (Map<String, Object> rule : rules) {
            Object rulePosition = rule.get("position");
            if (rulePosition == null || (rulePosition instanceof Number && ((Number) rulePosition).intValue() == position)) forCell.add(rule);
        }
        List<Map<String, Object>> undo = apply(cell, forCell);
        if (!reverse && !undo.isEmpty()) {
            LeanplumEditorModel.getListViewCellManager().pushCellReverseRules(activity.getClass().getName(), cell, undo);
        }
    }

    public static void applyListViewRulesInCell(View cell, int position, boolean reverse, List<Map<String, Object>> rules) {
        apply(cell, rules);
    }

    /** Applies the rules under {@code root}; returns the rules that undo them. */
    public static List<Map<String, Object>> apply(View root, List<Map<String, Object>> rules) {
        List<Map<String, Object>> undo = new ArrayList<>();
        for (Map<String, Object> rule : rules) {
            int id = root.getResources().getIdentifier(String.valueOf(rule.get("view")), "id", root.getContext().getPackageName());
            View view = id == 0 ? null : root.findViewById(id);
            if (view == null) continue;
            Map<String, Object> reverse = new HashMap<>(rule);
            if ("text".equals(rule.get("property")) && view instanceof TextView) {
                reverse.put("value", ((TextView) view).getText().toString());
                ((TextView) view).setText(String.valueOf(rule.get("value")));
            } else if ("visibility".equals(rule.get("property"))) {
                reverse.put("value", view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible");
                Object value = rule.get("value");
                view.setVisibility("gone".equals(value) ? View.GONE : "invisible".equals(value) ? View.INVISIBLE : View.VISIBLE);
            } else {
                continue;
            }
            undo.add(reverse);
        }
        return undo;
    }
}
