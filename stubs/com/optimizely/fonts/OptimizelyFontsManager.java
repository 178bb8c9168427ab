// Stand-in for the Optimizely SDK's fonts for the editor: the app's font files and the font of a text view.
package com.optimizely.fonts;

import android.graphics.Typeface;
import android.widget.TextView;

import com.optimizely.EditorModule;
import com.optimizely.Optimizely;

import java.util.HashMap;
import java.util.Map;

public class OptimizelyFontsManager {
    public final Optimizely optimizely;
    public final EditorModule editorModule;
    public final OptimizelyFontAnalyzer analyzer;

    public OptimizelyFontsManager(Optimizely optimizely, EditorModule editorModule, OptimizelyFontAnalyzer analyzer) {
        this.optimizely = optimizely;
        this.editorModule = editorModule;
        this.analyzer = analyzer;
    }

    public void sendFonts() {
        if (editorModule == null) return;
        Map<String, Object> message = new HashMap<>();
        message.put("action", "fonts");
        message.put("fonts", analyzer.appFonts());
        editorModule.sendMap(message);
    }

    public Map<String, Object> getFont(TextView view) {
        Map<String, Object> font = new HashMap<>();
        Typeface typeface = view.getTypeface();
        font.put("size", view.getTextSize());
        font.put("bold", typeface != null && typeface.isBold());
        font.put("italic", typeface != null && typeface.isItalic());
        font.put("color", view.getCurrentTextColor());
        return font;
    }
}
