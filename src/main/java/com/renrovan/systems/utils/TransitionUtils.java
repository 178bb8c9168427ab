package com.renrovan.systems.utils;

import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;

/**
 * Utilities for Transition animations
 */
public class TransitionUtils {

  // Maximum number of pixels to use for a temporary bitmap (w * h). Default is 1 mega pixel
  public static int maxBitmapPixels = 1024 * 1024;

  /**
   * Create a scaled bitmap from a drawable. Any drawable that is greater than
   * maxBitmapPixels is scaled down.
   *
   * @param drawable
   * The drawable converted to a bitmap.
   * @return A scaled Bitmap, or null if the drawable can not be represented by a Bitmap
   */
  public static Bitmap createDrawableBitmap(Drawable drawable) {
    // Intrinsic sizes of -1 or 0 mean the drawable has no fixed size (for example a color
    // drawable), so no bitmap can be sized for it.
    int bitmapWidth = drawable.getIntrinsicWidth();
    int bitmapHeight = drawable.getIntrinsicHeight();
    if (bitmapWidth <= 0 || bitmapHeight <= 0) {
      return null;
    }
    // Area ratio capped at 1, so small drawables are never enlarged. Example: 2048x1024 is
    // 2,097,152 pixels, giving scale 0.5.
    final float scale = Math.min(1.0F, (float) maxBitmapPixels / (bitmapWidth * bitmapHeight));
    // Unscaled bitmap drawables return their own bitmap rather than a new one, so callers must not
    // recycle or modify the result.
    if (drawable instanceof BitmapDrawable && scale == 1) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    // Compound assignment truncates toward zero, so with scale 0.5 a 2048x1024 drawable becomes
    // 1024x512.
    bitmapWidth *= scale;
    bitmapHeight *= scale;
    Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // setBounds changes the drawable wherever it is shown, so the old bounds are saved here and
    // restored after drawing.
    Rect existingBounds = drawable.getBounds();
    int left = existingBounds.left;
    int top = existingBounds.top;
    int right = existingBounds.right;
    int bottom = existingBounds.bottom;
    drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
    drawable.draw(canvas);
    drawable.setBounds(left, top, right, bottom);
    return bitmap;
  }

  /**
   * Create a scaled bitmap from a view. When the view is scaled to a pixel area greater than
   * maxBitmapPixels, the view is scaled down
   *
   * @param view The view to convert to a bitmap.
   * @param matrix A matrix to use to draw the View
   * @param bounds The pre-transformed bounds of the view
   * @return A scaled Bitmap, or null if the scaled view has a 0-pixel area.
   */
  public static Bitmap createViewBitmap(View view, Matrix matrix, RectF bounds) {
    Bitmap bitmap = null;
    int bitmapWidth = Math.round(bounds.width());
    int bitmapHeight = Math.round(bounds.height());
    if (bitmapWidth > 0 && bitmapHeight > 0) {
      // Same cap as for drawables: area above maxBitmapPixels gives a scale below 1, and smaller
      // areas keep scale 1.
      float scale = Math.min(1.0F, (float) maxBitmapPixels / (bitmapWidth * bitmapHeight));
      bitmapWidth *= scale;
      bitmapHeight *= scale;
      // This changes the caller's matrix. Translating first moves the top-left of the bounds to
      // the bitmap origin, so the scale then shrinks toward that corner.
      matrix.postTranslate(-bounds.left, -bounds.top);
      matrix.postScale(scale, scale);
      bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      canvas.concat(matrix);
      view.draw(canvas);
    }
    return bitmap;
  }

  /**
   * Merges transitions together, ignoring any that are null.
   * @param transitions Any number of transitions, some of which might be null.
   * @return The merged transition, or null if all transitions are null
   */
  public static Transition mergeTransitions(Transition... transitions) {
    // An empty argument list gives null, and a null array throws on length.
    int count = 0;
    int nonNullIndex = -1;
    for (int i = 0; i < transitions.length; i++) {
      if (transitions[i] != null) {
        count++;
        nonNullIndex = i;
      }
    }
    Transition transition = null;
    if (count == 0) {
      transition = null;
    } else if (count == 1) {
      transition = transitions[nonNullIndex];
    } else {
      TransitionSet transitionSet = new TransitionSet();
      for (int i = 0; i < transitions.length; i++) {
        if (transitions[i] != null) {
          transitionSet.addTransition(transitions[i]);
        }
      }
      transition = transitionSet;
    }
    return transition;
  }

  /**
   * Simple Matrix evaluator
   */
  public static class MatrixEvaluator implements TypeEvaluator<Matrix> {

    public float[] mTempStartValues = new float[9];

    public float[] mTempEndValues = new float[9];

    public Matrix mTempMatrix = new Matrix();

    @Override
    public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
      // Interpolates each of the nine matrix values linearly. Example: start 1, end 3, fraction
      // 0.25 gives 1.5.
      startValue.getValues(mTempStartValues);
      endValue.getValues(mTempEndValues);
      for (int i = 0; i < 9; i++) {
        float diff = mTempEndValues[i] - mTempStartValues[i];
        mTempEndValues[i] = mTempStartValues[i] + (fraction * diff);
      }
      mTempMatrix.setValues(mTempEndValues);
      // The same matrix is returned on every call, so callers must copy it to keep a value past
      // the next frame.
      return mTempMatrix;
    }
  }
}
