// Stand-in for the Optimizely SDK's edit gesture: when the edit gesture is enabled, touching the view with three or
// more fingers opens the editor info screen. The view's own touch listener still gets every event.
package com.optimizely.View;

import android.view.MotionEvent;
import android.view.View;

import com.optimizely.Optimizely;
import com.optimizely.OptimizelyEditorModule;
import com.optimizely.ViewModule;

public class EditGestureListener implements View.OnTouchListener {
    public final View.OnTouchListener wrapped;
    public final OptimizelyEditorModule editorModule;

    public EditGestureListener(View.OnTouchListener wrapped, OptimizelyEditorModule editorModule) {
        this.wrapped = wrapped;
        this.editorModule = editorModule;
    }

    public static void wrap(View view, Optimizely optimizely, OptimizelyEditorModule editorModule, ViewModule viewModule) {
        if (view == null || !optimizely.isEditGestureEnabled()) return;
        View.OnTouchListener current = viewModule.getOnTouchListener(view, optimizely);
        if (!(current instanceof EditGestureListener)) view.setOnTouchListener(new EditGestureListener(current, editorModule));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() >= 3
                && editorModule.getPreviewManager() != null) {
            editorModule.getPreviewManager().startEditActivity();
        }
        return wrapped != null && wrapped.onTouch(v, event);
    }
}
