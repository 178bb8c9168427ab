/*
 * Glide transformation that stretches an image to targetWidth and a height derived from Glide's
 * out size, never below the gallery height dimension. transform computes the height, scaleBitmap
 * resizes to exactly the requested size, and any failure falls back to the original bitmap.
 */
package com.renrovan.systems.ui.views.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.lmtdeal.R;

/**
 * Transform detail view images based on fixed width.
 */
public class TransformationWidthStretch extends BitmapTransformation {
    public float targetWidth;
    public int minHeight;

    public TransformationWidthStretch(Context context, int height) {
        super(context);
        // The constructor's height argument is stored as targetWidth, and minHeight comes from the
        // value_gallery_height dimension in pixels.
        this.targetWidth = height;
        Resources resources = context.getResources();
        this.minHeight = resources.getDimensionPixelSize(R.dimen.value_gallery_height);
    }

    /**
     * Scale bitmap
     * @param source source bitmap
     * @param newWidth width
     * @param newHeight height
     * @return scaled bitmap
     */
    public static Bitmap scaleBitmap(Bitmap source, int newWidth, int newHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        float widthScaleFactor = (float) newWidth / (float) sourceWidth;
        float heightScaleFactor = (float) newHeight / (float) sourceHeight;
        float scaleY = Math.max(widthScaleFactor, heightScaleFactor);

        Matrix matrix = new Matrix();

        matrix.postScale(scaleY, scaleY);

        if (widthScaleFactor < heightScaleFactor) {
            float right = (scaleY * sourceWidth - newWidth) / 2f;
            matrix.postTranslate(-right, 0);
        }
        Bitmap converted = null;
        try {
            // The output has exactly newWidth x newHeight pixels, so the source aspect ratio is
            // not kept; if the call throws, null is returned.
            converted = Bitmap.createScaledBitmap(source, newWidth, newHeight, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return converted;
    }


    @Override
    public Bitmap transform(BitmapPool pool, Bitmap inBitmap, int outWidth, int outHeight) {
        Logger.d("Transform", "gallery detail image transformation");

        //Get ratio of the image
        float value = targetWidth / outWidth;
        // The height keeps the out aspect ratio at targetWidth, floored at minHeight: targetWidth
        // 1080 with out 540x400 gives 800, which is raised to minHeight if that is larger.
        value = value * outHeight;
        value = (value < minHeight) ? minHeight : value;

        //Perform scaling
        Bitmap converted = null;
        try {
            converted = scaleBitmap(inBitmap, (int) targetWidth, (int) value);
        } catch (Exception e) {
        }
        return (converted != null) ? converted : inBitmap;
    }

    @Override
    public String getId() {
        // Both sizes are in the id, so differently sized instances get different ids.
        return "TransformationWidthStretch" + targetWidth + "_" + minHeight;
    }
}
