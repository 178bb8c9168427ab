// Stand-in for the Optimizely SDK's record of visual changes made on screen: each change keeps how to undo it.
package com.optimizely.View;

import com.optimizely.OptimizelyViewModule;

import java.util.ArrayList;
import java.util.List;

public class ActiveChangesStack {
    public final OptimizelyViewModule viewModule;
    public final List<Runnable> undos = new ArrayList<>();

    public ActiveChangesStack(OptimizelyViewModule viewModule) {
        this.viewModule = viewModule;
    }

    public synchronized void push(Runnable undo) {
        undos.add(undo);
    }

    /** Undoes every change, newest first. */
    public synchronized void undoAll() {
        for (int i = undos.size() - 1; i >= 0; i--) undos.get(i).run();
        undos.clear();
    }
}
