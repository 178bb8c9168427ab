/*
 * Records view and tap goals, either by sending them to the editor connection or by starting an
 * event service intent and asking for an immediate flush. Tap goals work by reading a view's
 * current touch listener through reflection on View's private listener fields, then replacing it
 * with a wrapper that runs the original listener first and reports the goal on ACTION_DOWN. Each
 * setup call picks editor or normal mode from isEditorEnabled, and each mode has its own wrapper
 * class. The reflected Field handles are cached in static fields shared by all instances.
 */
package com.optimizely.View;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.optimizely.Core.OptimizelyUtils;
import com.optimizely.EditorModule;
import com.optimizely.LogAndEvent.OptimizelyEventsManager;
import com.optimizely.Optimizely;
import com.optimizely.OptimizelyViewModule;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoalHandler {
    @NonNull
    public final Optimizely optimizely;
    @Nullable
    public final EditorModule editorModule;

    /**
     * The view module argument is not kept. editorModule may be null, and in that case
     * sendEventToEditor sends nothing.
     */
    public GoalHandler(@NonNull Optimizely optimizely, @NonNull final OptimizelyViewModule viewModule, @Nullable EditorModule editorModule) {
        this.optimizely = optimizely;
        this.editorModule = editorModule;
    }

    /**
     * In editor mode the goal id is sent with its package prefix stripped. Otherwise the full id
     * goes into a view event intent.
     */
    public void handleViewGoal(@NonNull String goalId) {
        if (optimizely.isEditorEnabled()) {
            sendEventToEditor(Goal.MOBILE_VIEW, OptimizelyUtils.stripPackage(goalId));
        } else {
            final Intent intent = optimizely.getOptimizelyEventsManager().buildViewEventIntent(goalId);
            if (intent != null) {
                optimizely.getCurrentContext().startService(intent);
            }

            // An immediate flush is requested only when an intent was built and isAppStoreApp
            // reports false for the current context.
            if (intent != null && !OptimizelyUtils.isAppStoreApp(optimizely.getCurrentContext())) {
                Optimizely.sendEvents();
            }
        }
    }

    /**
     * Builds {action: "event", details: {type, optimizelyId}, additionalInfo: [goalId]}. For
     * example, a tap on goal "g" gives a type of "tap". Nothing is sent unless Optimizely is
     * active and an editor module exists.
     */
    public void sendEventToEditor(@NonNull final Goal goalType, final String goalId) {
        if (optimizely.isActive() && editorModule != null) {
            final Map<String, Object> payload = new HashMap<>();
            payload.put("action", "event");
            final Map<String, Object> details = new HashMap<>();
            details.put("type", goalType.value());
            details.put("optimizelyId", goalId);
            payload.put("details", details);
            final List<String> additionalInfo = new ArrayList<>();
            additionalInfo.add(goalId);
            payload.put("additionalInfo", additionalInfo);
            editorModule.sendMap(payload);
        }
    }

    /**
     * Each add method checks only for its own wrapper class. A later call in the other mode
     * therefore wraps the existing wrapper again.
     */
    public void setUpTouchGoal(@NonNull View view, @NonNull String goalId) {
        if (optimizely.isEditorEnabled()) {
            addEditorTouchHandler(view, goalId);
        } else {
            addNormalTouchHandler(view, goalId);
        }
    }

    /**
     * Reflective handles resolved lazily on first lookup. A non-null onTouchListenerField means
     * both handles are ready.
     */
    public static Field listenerInfoField;
    public static Field onTouchListenerField;

    @Nullable
    public static View.OnTouchListener getOnTouchListener(@NonNull View view, @NonNull Optimizely optimizely) {
        Object listenerInfo;
        // If resolution fails, the method returns null and callers wrap null as if the view had no
        // listener. Resolution is retried on the next call because the field stays null.
        if (onTouchListenerField == null) {
            try {
                listenerInfoField = View.class.getDeclaredField("mListenerInfo");
                listenerInfoField.setAccessible(true);
                onTouchListenerField = listenerInfoField.getType().getDeclaredField("mOnTouchListener");
                onTouchListenerField.setAccessible(true);
            } catch (Exception e) {
                optimizely.verboseLog(true, "OptimizelyGoalHandler", "Failure in finding on touch listener for view {%s} ", view);
                return null;
            }
        }

        try {
            listenerInfo = listenerInfoField.get(view);
            // mListenerInfo stays null until some listener has been set on the view.
            if (listenerInfo == null)
                return null;
            return (View.OnTouchListener) onTouchListenerField.get(listenerInfo);
        } catch (Exception e) {
            optimizely.verboseLog(true, "OptimizelyGoalHandler", "Failure in finding on touch listener for view {%s} ", view);
            return null;
        }
    }

    /**
     * Normal-mode wrapper that keeps the view's previous listener working and reports the tap as
     * an event intent.
     */
    public class NormalModeTouchHandler implements View.OnTouchListener {
        public final View.OnTouchListener wrappedListener;
        public final String eventId;

        @Nullable
        public View.OnTouchListener getWrappedListener() {
            return wrappedListener;
        }

        public NormalModeTouchHandler(@Nullable View.OnTouchListener wrappedListener, @NonNull final String eventId) {
            this.wrappedListener = wrappedListener;
            this.eventId = eventId;
        }

        // Guards against handling the same event twice when listeners re-dispatch it
        public int lastEventHash;

        @Override
        public boolean onTouch(View v, @NonNull MotionEvent event) {
            // If the wrapped listener dispatches the same event back into this handler, the nested
            // call matches the stored hash and returns false instead of recursing.
            final int hash = event.hashCode();
            if (hash == lastEventHash) {
                return false;
            }
            lastEventHash = hash;

            boolean result = false;
            try {
                if (wrappedListener != null) {
                    result = wrappedListener.onTouch(v, event);
                }
            } finally {
                // The finally block records the goal even when the wrapped listener throws. Only
                // ACTION_DOWN counts, so a down-move-up gesture produces one tap.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    final OptimizelyEventsManager optimizelyEventsManager = optimizely.getOptimizelyEventsManager();
                    final Intent intent = optimizelyEventsManager.buildTapEventIntent(optimizelyEventsManager.goalsData(eventId, OptimizelyEventsManager.OptimizelyEventType.MOBILE_TAP));
                    if (intent != null) {
                        optimizely.getCurrentContext().startService(intent);
                    }

                    if (intent != null && !OptimizelyUtils.isAppStoreApp(optimizely.getCurrentContext())) {
                        Optimizely.sendEvents();
                    }
                }
            }
            // The hash is reset after each event so that a later event with an equal hash is still
            // handled.
            lastEventHash = 0;
            return result;
        }
    }

    /**
     * The instanceof check stops wrappers from stacking on repeated setup. An existing wrapper
     * keeps its original goal id.
     */
    public final void addNormalTouchHandler(@NonNull View view, @NonNull String goalId) {
        final View.OnTouchListener current = getOnTouchListener(view, optimizely);
        if (!(current instanceof NormalModeTouchHandler)) {
            view.setOnTouchListener(new NormalModeTouchHandler(current, goalId));
        }
    }

    /**
     * Editor-mode wrapper with the same re-entry guard and listener chaining, reporting taps to
     * the editor instead of the event service.
     */
    public class EditorModeTouchHandler implements View.OnTouchListener {
        public final View.OnTouchListener wrappedListener;
        @NonNull
        public final String goalId;

        public EditorModeTouchHandler(@Nullable View.OnTouchListener wrappedListener, @NonNull String goalId) {
            this.wrappedListener = wrappedListener;
            this.goalId = goalId;
        }

        // Guards against handling the same event twice when listeners re-dispatch it
        public int lastEventHash;

        @Override
        public boolean onTouch(View v, @NonNull MotionEvent event) {
            final int hash = event.hashCode();
            if (hash == lastEventHash) {
                return false;
            }
            lastEventHash = hash;

            boolean result = false;
            try {
                if (wrappedListener != null) {
                    result = wrappedListener.onTouch(v, event);
                }
            } finally {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // As in normal mode, only ACTION_DOWN sends a tap, and the finally block still
                    // sends it when the wrapped listener throws.
                    sendEventToEditor(Goal.MOBILE_TAP, goalId);
                }
            }
            lastEventHash = 0;
            return result;
        }
    }

    /**
     * Same duplicate check as addNormalTouchHandler, applied to the editor wrapper class.
     */
    public final void addEditorTouchHandler(@NonNull View view, @NonNull String goalId) {
        final View.OnTouchListener current = getOnTouchListener(view, optimizely);
        if (!(current instanceof EditorModeTouchHandler)) {
            view.setOnTouchListener(new EditorModeTouchHandler(current, goalId));
        }
    }

    /**
     * The value string becomes the "type" entry in editor event payloads.
     */
    public enum Goal {
        MOBILE_TAP("tap"),
        MOBILE_VIEW("view"),
        CUSTOM_EVENT("custom");

        @NonNull
        public final String value;

        Goal(@NonNull String value) {
            this.value = value;
        }

        @NonNull
        public String value() {
            return value;
        }
    }
}
