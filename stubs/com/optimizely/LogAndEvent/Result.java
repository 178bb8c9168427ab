// Stand-in for the Optimizely SDK's result of a data-file load or fetch: resolved once; later resolves are ignored.
package com.optimizely.LogAndEvent;

public class Result<T> {
    public boolean resolved;
    public boolean success;
    public T value;

    public synchronized void resolve(boolean success, T value) {
        if (resolved) return;
        this.resolved = true;
        this.success = success;
        this.value = value;
    }

    public synchronized boolean getSuccess() {
        return success;
    }
}
