// Stand-in for the Optimizely SDK's fragment view-goal id: the fragment's own view id, else its simple class name
// (as activities report their view goals).
package optimizely.internal.views;

import com.optimizely.fragment.OptimizelyTargetable;

public class ViewIdResolver {
    public static String resolveViewId(OptimizelyTargetable fragment) {
        String viewId = fragment.getViewId();
        return viewId != null ? viewId : fragment.getClass().getSimpleName();
    }
}
