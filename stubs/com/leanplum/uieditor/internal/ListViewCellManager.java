// Stand-in for the Leanplum UI editor's list-cell bookkeeping: for each screen (activity class name) and cell view,
// the rules that undo the changes made to that cell, so a recycled cell can be put back before it is bound again.
package com.leanplum.uieditor.internal;

import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ListViewCellManager {
    public final Map<String, Map<View, List<Map<String, Object>>>> reverseRules = new HashMap<>();

    public synchronized void pushCellReverseRules(String activityClassName, View cell, List<Map<String, Object>> rules) {
        if (!reverseRules.containsKey(activityClassName)) reverseRules.put(activityClassName, new WeakHashMap<View, List<Map<String, Object>>>());
        reverseRules.get(activityClassName).put(cell, rules);
    }

    public synchronized List<Map<String, Object>> popCellReverseRules(String activityClassName, View cell) {
        Map<View, List<Map<String, Object>>> cells = reverseRules.get(activityClassName);
        return cells == null ? null : cells.remove(cell);
    }
}
