// Stand-in for the Leanplum UI editor's model: the interface rules by screen (activity class name) and the list-cell
// manager. Leanplum's dashboard, where rules are made, cannot be had, so no rules arrive and the lists stay empty.
// A rule is a map: "view" (the id's resource entry name), "property" ("text" or "visibility"), "value", and for
// list cells optionally "position".
package com.leanplum.uieditor.internal;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LeanplumEditorModel {
    public static final Map<String, List<Map<String, Object>>> interfaceRules = new ConcurrentHashMap<>();
    public static final Map<String, List<Map<String, Object>>> listViewRules = new ConcurrentHashMap<>();
    public static final ListViewCellManager listViewCellManager = new ListViewCellManager();

    public static ListViewCellManager getListViewCellManager() {
        return listViewCellManager;
    }
}
