// Stand-in for the Optimizely SDK's editor image assets. Assets would come from Optimizely's servers, which cannot be
// had, so nothing is downloaded: an asset counts as cached when its file (its "name") is in the app's cache folder
// "optimizely_assets"; prepareAsset notes the asset for the editor.
package com.optimizely.Assets;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.optimizely.EditorModule;
import com.optimizely.Optimizely;
import com.optimizely.OptimizelyViewModule;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

public class OptimizelyAssets {
    public final Optimizely optimizely;
    public final OptimizelyViewModule viewModule;
    public final EditorModule editorModule;
    public final OkHttpClient client;
    public final List<String> names = new ArrayList<>();

    public OptimizelyAssets(Optimizely optimizely, OptimizelyViewModule viewModule, EditorModule editorModule, OkHttpClient client) {
        this.optimizely = optimizely;
        this.viewModule = viewModule;
        this.editorModule = editorModule;
        this.client = client;
    }

    public synchronized void prepareAsset(Map assetInfo) {
        Object name = assetInfo == null ? null : assetInfo.get("name");
        if (name != null && !names.contains(name.toString())) names.add(name.toString());
    }

    public synchronized void sendToEditor(EditorModule editorModule) {
        if (editorModule == null) return;
        Map<String, Object> message = new HashMap<>();
        message.put("action", "assets");
        List<String> cached = new ArrayList<>();
        for (String name : names) if (file(name).exists()) cached.add(name);
        message.put("assets", cached);
        editorModule.sendMap(message);
    }

    /** The resource name of an image view's id, which names its image to the editor. */
    public String getAssetName(View view) {
        if (!(view instanceof ImageView) || view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public boolean isAssetCached(Map assetInfo) {
        Object name = assetInfo == null ? null : assetInfo.get("name");
        return name != null && file(name.toString()).exists();
    }

    public File file(String name) {
        return new File(new File(optimizely.getCurrentContext().getCacheDir(), "optimizely_assets"), new File(name).getName());
    }
}
