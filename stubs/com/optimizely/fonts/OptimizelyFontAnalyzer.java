// Stand-in for the Optimizely SDK's font lookup: the font files the app ships in its assets folder "fonts".
package com.optimizely.fonts;

import com.optimizely.Optimizely;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptimizelyFontAnalyzer {
    public final Optimizely optimizely;

    public OptimizelyFontAnalyzer(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public List<String> appFonts() {
        try {
            String[] files = optimizely.getCurrentContext().getAssets().list("fonts");
            return files == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(files));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
