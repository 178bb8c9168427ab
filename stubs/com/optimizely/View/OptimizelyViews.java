// Stand-in for the Optimizely SDK's screen tracking: the foreground activity and its root view, the goal handler,
// visual changes from the editor (text, visibility, alpha, background colour of a view found by its Optimizely id,
// each kept in ActiveChangesStack so it can be undone) and the view state sent to the editor.
package com.optimizely.View;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.optimizely.EditorModule;
import com.optimizely.Optimizely;
import com.optimizely.OptimizelyViewModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OptimizelyViews {
    public final Application application;
    public final Optimizely optimizely;
    public final OptimizelyViewModule viewModule;
    public final EditorModule editorModule;
    public final GoalHandler goalHandler;
    public final ActiveChangesStack activeChangesStack;
    public Activity currentActivity;
    public View currentRootView;

    public OptimizelyViews(Application application, Optimizely optimizely, OptimizelyViewModule viewModule,
                           EditorModule editorModule, GoalHandler goalHandler, ActiveChangesStack activeChangesStack) {
        this.application = application;
        this.optimizely = optimizely;
        this.viewModule = viewModule;
        this.editorModule = editorModule;
        this.goalHandler = goalHandler;
        this.activeChangesStack = activeChangesStack;
    }

    public GoalHandler getGoalHandler() {
        return goalHandler;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void resetViewChangeHistory() {
        activeChangesStack.undoAll();
    }

    public View getCurrentRootView() {
        return currentRootView;
    }

    public void updateCurrentRootView(Activity activity) {
        currentRootView = ViewUtils.rootView(activity);
    }

    /** {@code type} is the property ("text", "visibility", "alpha", "backgroundColor"); the value is change's "value". */
    public void setViewProperty(String type, String optimizelyId, JSONObject change) {
        final View view = findView(currentRootView, optimizelyId);
        if (view == null || !change.has("value")) return;
        String value = change.optString("value");
        if ("text".equals(type) && view instanceof TextView) {
            final CharSequence old = ((TextView) view).getText();
            ((TextView) view).setText(value);
            activeChangesStack.push(new Runnable() { public void run() { ((TextView) view).setText(old); } });
        } else if ("visibility".equals(type)) {
            final int old = view.getVisibility();
            view.setVisibility("gone".equals(value) ? View.GONE : "invisible".equals(value) ? View.INVISIBLE : View.VISIBLE);
            activeChangesStack.push(new Runnable() { public void run() { view.setVisibility(old); } });
        } else if ("alpha".equals(type)) {
            final float old = view.getAlpha();
            view.setAlpha((float) change.optDouble("value", old));
            activeChangesStack.push(new Runnable() { public void run() { view.setAlpha(old); } });
        } else if ("backgroundColor".equals(type)) {
            final Drawable old = view.getBackground();
            view.setBackground(new ColorDrawable(Color.parseColor(value)));
            activeChangesStack.push(new Runnable() { public void run() { view.setBackground(old); } });
        }
    }

    public View findView(View view, String optimizelyId) {
        if (view == null || optimizelyId == null) return null;
        if (optimizelyId.equals(viewModule.getOptimizelyId(view))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), optimizelyId);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void sendViewToSocket(String viewState, boolean cookieAuthenticated) {
        if (editorModule == null) return;
        Map<String, Object> message = new HashMap<>();
        message.put("action", "view");
        message.put("viewState", viewState);
        message.put("cookieAuthenticated", cookieAuthenticated);
        message.put("activity", currentActivity == null ? null : currentActivity.getClass().getName());
        editorModule.sendMap(message);
    }
}
