// Stand-in for the Optimizely SDK's floating preview button: once started (PREVIEW or EDIT mode) each resumed screen
// shows a small button in its bottom corner that opens the preview list (PREVIEW) or the editor info (EDIT).
// Before start, as in NORMAL mode, show and hide do nothing.
package com.optimizely.Preview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.optimizely.Optimizely;
import com.optimizely.OptimizelyEditorModule;
import com.optimizely.ViewModule;

public class PreviewFloatingActionButton {
    public static final String TAG = "com.optimizely.PreviewFloatingActionButton";
    public static Optimizely optimizely;
    public static OptimizelyEditorModule editorModule;

    public static void start(Optimizely optimizely, ViewModule viewModule, OptimizelyEditorModule editorModule) {
        PreviewFloatingActionButton.optimizely = optimizely;
        PreviewFloatingActionButton.editorModule = editorModule;
    }

    public static void show(Activity activity) {
        if (editorModule == null || editorModule.getPreviewManager() == null
                || !(optimizely.isPreviewEnabled() || optimizely.isEditorEnabled())
                || !editorModule.getPreviewManager().shouldShowFloatingPreviewButton()) return;
        View decor = activity.getWindow().getDecorView();
        if (!(decor instanceof ViewGroup) || decor.findViewWithTag(TAG) != null) return;
        ImageButton button = new ImageButton(activity);
        button.setTag(TAG);
        button.setImageResource(R.drawable.ic_library_books_white_24dp);
        button.setBackgroundResource(R.color.accent);
        button.setContentDescription(activity.getString(R.string.act_exp_title));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optimizely.isEditorEnabled()) {
                    editorModule.getPreviewManager().startEditActivity();
                } else {
                    editorModule.getPreviewManager().startPreviewActivity();
                }
            }
        });
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(margin, margin, margin, margin);
        ((ViewGroup) decor).addView(button, params);
    }

    public static void hide(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        View button = decor.findViewWithTag(TAG);
        if (button != null) ((ViewGroup) button.getParent()).removeView(button);
    }
}
