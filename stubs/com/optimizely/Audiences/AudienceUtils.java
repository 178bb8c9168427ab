// Stand-in for the Optimizely SDK's audience helper: the operator of a condition node. A list names its operator
// first (["or", ...]); a map with a "name" is a plugin (third-party) condition; another map is an attribute
// condition {"id": attributeId, "value": ..}.
package com.optimizely.Audiences;

import java.util.List;
import java.util.Map;

public class AudienceUtils {
    public static final String OR = "or";
    public static final String PLUGIN = "plugin";
    public static final String ATTRIBUTE = "attribute";

    public static String findOperator(Object conditionNode) {
        if (conditionNode instanceof List && !((List) conditionNode).isEmpty()) {
            return String.valueOf(((List) conditionNode).get(0));
        }
        if (conditionNode instanceof Map) {
            return ((Map) conditionNode).containsKey("name") ? PLUGIN : ATTRIBUTE;
        }
        return null;
    }
}
