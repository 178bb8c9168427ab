// Stand-in for the Optimizely SDK's editor screenshot: draws the current screen into a PNG and sends it (Base64) to
// the editor.
package com.optimizely.Network;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import com.optimizely.Optimizely;
import com.optimizely.OptimizelyEditorModule;
import com.optimizely.ViewModule;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class OptimizelyScreenshot {
    public final Optimizely optimizely;
    public final OptimizelyEditorModule editorModule;
    public final ViewModule viewModule;

    public OptimizelyScreenshot(Optimizely optimizely, OptimizelyEditorModule editorModule, ViewModule viewModule) {
        this.optimizely = optimizely;
        this.editorModule = editorModule;
        this.viewModule = viewModule;
    }

    public void sendScreenShotToEditor() {
        View root = viewModule.getCurrentRootView();
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        bitmap.recycle();
        Map<String, Object> message = new HashMap<>();
        message.put("action", "screenshot");
        message.put("image", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        editorModule.sendMap(message);
    }
}
