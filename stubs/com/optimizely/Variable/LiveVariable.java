// Stand-in for the Optimizely SDK's live variable: its value is the one the editor set (EDIT mode), else the one
// this user's variation in a running experiment sets, else the default.
package com.optimizely.Variable;

public class LiveVariable<T> {
    public interface Callback<T> {
        void onValueChange(String key, T value);
    }

    interface Parser<T> {
        T parse(String value);
    }

    public final OptimizelyVariables variables;
    public final String key;
    public final String type;
    public final T defaultValue;
    public final Callback<T> callback;
    final Parser<T> parser;

    LiveVariable(OptimizelyVariables variables, String key, String type, T defaultValue, Callback<T> callback, Parser<T> parser) {
        this.variables = variables;
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
        this.callback = callback;
        this.parser = parser;
    }

    public T get() {
        String value = variables.valueForKey(key);
        if (value == null) return defaultValue;
        try {
            return parser.parse(value);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
