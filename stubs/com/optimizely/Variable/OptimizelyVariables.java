// Stand-in for the Optimizely SDK's live variables: keeps the variables the app declares and finds their values
// (a variation's "variables" in the data file hold them as text: "true", "12", "1.5", "#ff0000", "3,4", "0,0,10,10").
package com.optimizely.Variable;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.optimizely.EditorModule;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OptimizelyVariables {
    public final Optimizely optimizely;
    public EditorModule editorModule;
    public final List<LiveVariable<?>> registered = new ArrayList<>();
    public final Map<String, String> editorValues = new ConcurrentHashMap<>();

    public OptimizelyVariables(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public void setEditorModule(EditorModule editorModule) {
        this.editorModule = editorModule;
    }

    public String valueForKey(String key) {
        if (optimizely.isEditorEnabled() && editorValues.containsKey(key)) return editorValues.get(key);
        for (OptimizelyExperiment experiment : optimizely.getOptimizelyData().getRunningExperimentsById().values()) {
            Map<String, String> values = experiment.getActiveVariation() != null ? experiment.getActiveVariation().variables : null;
            if (values != null && values.containsKey(key)) return values.get(key);
        }
        return null;
    }

    /** A value the editor set: the variable's callback hears of it. */
    @SuppressWarnings("unchecked")
    public void setEditorValue(String key, String value) {
        editorValues.put(key, value);
        for (LiveVariable variable : registeredCopy()) {
            if (variable.key.equals(key) && variable.callback != null) variable.callback.onValueChange(key, variable.get());
        }
    }

    public synchronized List<LiveVariable<?>> registeredCopy() {
        return new ArrayList<>(registered);
    }

    public synchronized <T> LiveVariable<T> register(String key, String type, T defaultValue, LiveVariable.Callback<T> callback, LiveVariable.Parser<T> parser) {
        LiveVariable<T> variable = new LiveVariable<>(this, key, type, defaultValue, callback, parser);
        registered.add(variable);
        return variable;
    }

    /** Tells the editor which variables the app has and their defaults (EDIT mode). */
    public void sendAllVariablesToEditor() {
        if (editorModule == null || !optimizely.isEditorEnabled()) return;
        Map<String, Object> variables = new HashMap<>();
        for (LiveVariable<?> variable : registeredCopy()) {
            Map<String, Object> description = new HashMap<>();
            description.put("type", variable.type);
            description.put("default", String.valueOf(variable.defaultValue));
            variables.put(variable.key, description);
        }
        Map<String, Object> message = new HashMap<>();
        message.put("action", "registerVariables");
        message.put("variables", variables);
        editorModule.sendMap(message);
    }

    public LiveVariable<Boolean> booleanForKey(String key, Boolean defaultValue, LiveVariable.Callback<Boolean> callback) {
        return register(key, "boolean", defaultValue, callback, new LiveVariable.Parser<Boolean>() {
            public Boolean parse(String value) { return Boolean.valueOf(value.trim()); }
        });
    }

    public LiveVariable<Integer> colorForKey(String key, int defaultValue, LiveVariable.Callback<Integer> callback) {
        return register(key, "color", defaultValue, callback, new LiveVariable.Parser<Integer>() {
            public Integer parse(String value) { return Color.parseColor(value.trim()); }
        });
    }

    public LiveVariable<Float> floatForKey(String key, float defaultValue, LiveVariable.Callback<Float> callback) {
        return register(key, "float", defaultValue, callback, new LiveVariable.Parser<Float>() {
            public Float parse(String value) { return Float.valueOf(value.trim()); }
        });
    }

    public LiveVariable<Integer> integerForKey(String key, int defaultValue, LiveVariable.Callback<Integer> callback) {
        return register(key, "integer", defaultValue, callback, new LiveVariable.Parser<Integer>() {
            public Integer parse(String value) { return Integer.valueOf(value.trim()); }
        });
    }

    public LiveVariable<String> stringKorKey(String key, String defaultValue, LiveVariable.Callback<String> callback) {
        return register(key, "string", defaultValue, callback, new LiveVariable.Parser<String>() {
            public String parse(String value) { return value; }
        });
    }

    public LiveVariable<Point> pointForKey(String key, Point defaultValue, LiveVariable.Callback<Point> callback) {
        return register(key, "point", defaultValue, callback, new LiveVariable.Parser<Point>() {
            public Point parse(String value) {
                int[] n = numbers(value, 2);
                return new Point(n[0], n[1]);
            }
        });
    }

    public LiveVariable<Rect> rectForKey(String key, Rect defaultValue, LiveVariable.Callback<Rect> callback) {
        return register(key, "rect", defaultValue, callback, new LiveVariable.Parser<Rect>() {
            public Rect parse(String value) {
                int[] n = numbers(value, 4);
                return new Rect(n[0], n[1], n[2], n[3]);
            }
        });
    }

    public static int[] numbers(String value, int count) {
        String[] parts = value.split(",");
        if (parts.length != count) throw new IllegalArgumentException(value);
        int[] numbers = new int[count];
        for (int i = 0; i < count; i++) numbers[i] = Integer.parseInt(parts[i].trim());
        return numbers;
    }
}
