// Stand-in for the Optimizely SDK's view ids: an id set with Optimizely.setOptimizelyId, else the view's resource
// name without its package ("com.example:id/book" gives "id/book").
package com.optimizely.View.idmanager;

import android.content.res.Resources;
import android.view.View;

import com.optimizely.Optimizely;
import com.optimizely.OptimizelyViewModule;

import java.util.Map;
import java.util.WeakHashMap;

public class OptimizelyIdManager {
    public final Optimizely optimizely;
    public final OptimizelyViewModule viewModule;
    public final Map<View, String> ids = new WeakHashMap<>();

    public OptimizelyIdManager(Optimizely optimizely, OptimizelyViewModule viewModule) {
        this.optimizely = optimizely;
        this.viewModule = viewModule;
    }

    public synchronized String getOptimizelyId(View view) {
        String id = ids.get(view);
        if (id != null || view.getId() == View.NO_ID) return id;
        try {
            return stripPackageNameFromOptimizelyId(view.getResources().getResourceName(view.getId()));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public synchronized void setOptimizelyId(String id, View view) {
        ids.put(view, id);
    }

    public String stripPackageNameFromOptimizelyId(String id) {
        return id == null ? null : id.substring(id.indexOf(':') + 1);
    }
}
