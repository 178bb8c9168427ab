package com.renrovan.systems.ui.views.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Scales images to the target size. Based on ratio either pick
 * height or width as the determining factor.
 */
public class TransformationBestFactorStretch extends BitmapTransformation {
    /**
     * targetWidth and targetHeight are the size the image is stretched toward. Glide's outWidth
     * and outHeight only pick which side governs.
     */
    public int targetWidth, targetHeight;

    public TransformationBestFactorStretch(Context context, int width, int height) {
        super(context);
        this.targetWidth = width;
        this.targetHeight = height;
    }

    /**
     * Scale bitmap
     *
     * @param source     source bitmap
     * @param newWidth   width
     * @param newHeight  height
     * @return scaled bitmap, or null if scaling failed
     */
    public static Bitmap scaleBitmap(Bitmap source, int newWidth, int newHeight) {
        float widthScale = (float) newWidth / (float) source.getWidth();
        float heightScale = (float) newHeight / (float) source.getHeight();
        float scaleY = Math.max(widthScale, heightScale);

        //Perform scaling
        Matrix matrix = new Matrix();
        matrix.postScale(scaleY, scaleY);
        Bitmap converted = null;
        try {
            // Stretches to exactly newWidth by newHeight without keeping the aspect ratio and
            // without filtering. Any exception is printed and null is returned.
            converted = Bitmap.createScaledBitmap(source, newWidth, newHeight, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return converted;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap inBitmap, int outWidth, int outHeight) {

        //Get ratio of the image
        float valueA = (float) targetWidth / outWidth;
        float valueB = valueA * outHeight;
        float valueC = (float) targetHeight / outHeight;
        float valueD = valueC * outWidth;

        Bitmap converted = null;

        //Choose target based on width : height ratio
        if (valueB > valueD) {
            converted = scaleBitmap(inBitmap, (int) valueD, targetHeight);
        } else {
            // valueB is 0 only when targetWidth is 0. Then the full targetHeight is used instead
            // of a zero height.
            float targetFinalHeight = valueB == 0 ? (float) targetHeight : valueB;
            converted = scaleBitmap(inBitmap, targetWidth, (int) targetFinalHeight);
        }

        // If scaling failed, the input bitmap is passed through unchanged.
        return (converted != null) ? converted : inBitmap;
    }

    @Override
    public String getId() {
        // Glide uses this id as part of the cache key for transformed images.
        return "TransformationBestFactorStretch";
    }
}
