// Stand-in for the Optimizely SDK's view helpers: root view, on-screen checks and bounds, and the view tree sent to
// the editor.
package com.optimizely.View;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.optimizely.EditorModule;
import com.optimizely.Optimizely;
import com.optimizely.ViewModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewUtils {
    public static View rootView(Activity activity) {
        return activity == null || activity.getWindow() == null ? null : activity.getWindow().getDecorView().getRootView();
    }

    public static boolean isViewOnScreen(View view, Optimizely optimizely) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** Bounds in screen pixels; null for a view off screen unless {@code force}. */
    public static Rect getViewBoundsOnScreen(View view, boolean force, Optimizely optimizely) {
        if (view == null || (!force && !isViewOnScreen(view, optimizely))) return null;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static void sendViewHierarchy(View view, Optimizely optimizely, ViewModule viewModule, EditorModule editorModule) {
        if (view == null || editorModule == null) return;
        Map<String, Object> message = new HashMap<>();
        message.put("action", "viewHierarchy");
        message.put("root", describe(view, optimizely, viewModule));
        editorModule.sendMap(message);
    }

    public static Map<String, Object> describe(View view, Optimizely optimizely, ViewModule viewModule) {
        Map<String, Object> node = new HashMap<>();
        node.put("class", view.getClass().getName());
        node.put("optimizelyId", viewModule.getOptimizelyId(view));
        Rect bounds = getViewBoundsOnScreen(view, true, optimizely);
        node.put("bounds", new int[]{bounds.left, bounds.top, bounds.width(), bounds.height()});
        node.put("visible", isViewOnScreen(view, optimizely));
        if (view instanceof ViewGroup) {
            List<Object> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(describe(((ViewGroup) view).getChildAt(i), optimizely, viewModule));
            }
            node.put("children", children);
        }
        return node;
    }
}
