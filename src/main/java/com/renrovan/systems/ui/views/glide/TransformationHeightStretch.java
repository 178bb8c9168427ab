package com.renrovan.systems.ui.views.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.garvidor.lmtcore.utils.Logger;

/**
 * Transform the images on Detail View
 */
public class TransformationHeightStretch extends BitmapTransformation {

    public int targetHeight;

    public TransformationHeightStretch(Context context, int height) {
        super(context);
        this.targetHeight = height;
    }

    /**
     * Scale and crop bitmap
     *
     * @param source       source bitmap
     * @param fixedWidth   target width
     * @param targetHeight target height
     * @return scaled and crop bitmap
     */
    public static Bitmap scaleAndCrop(Bitmap source, int fixedWidth, int targetHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        //Calculate scale factor independently so cropping can be implemented
        float widthScaleFactor = (float) fixedWidth / (float) sourceWidth;
        float heightScaleFactor = (float) targetHeight / (float) sourceHeight;
        // The larger factor makes the scaled image at least fixedWidth wide and targetHeight tall.
        // For example, 100x200 to 300x800 gives factors 3 and 4, so the scale is 4.
        float scaleY = Math.max(widthScaleFactor, heightScaleFactor);

        Matrix matrix = new Matrix();

        matrix.postScale(scaleY, scaleY);

        if (widthScaleFactor < heightScaleFactor) {
            float right = (scaleY * sourceWidth - fixedWidth) / 2f;
            matrix.postTranslate(-right, 0);
        }
        // Applies the matrix with filtering to the centred source region that fills the target. A
        // 100x200 source at scale 4 to 300x800 comes out about 300x800.
        int cropWidth = Math.min(sourceWidth, Math.round(fixedWidth / scaleY));
        int cropHeight = Math.min(sourceHeight, Math.round(targetHeight / scaleY));
        return Bitmap.createBitmap(source, (sourceWidth - cropWidth) / 2, 0,
                cropWidth ,
                cropHeight , matrix, true);
    }


    @Override
    public Bitmap transform(BitmapPool pool, Bitmap inBitmap, int outWidth, int outHeight) {
        Logger.d("Transform", "gallery detail image transformation");
        //Perform scaling
        Bitmap converted = null;
        try {
            // Width comes from Glide's requested size and height from the constructor; outHeight
            // is not used. Any exception is swallowed and the input is returned.
            converted = scaleAndCrop(inBitmap,outWidth,targetHeight);
        } catch (Exception e) {
        }
        return (converted != null) ? converted : inBitmap;
    }

    @Override
    public String getId() {
        return "TransformationHeightStretch" + targetHeight;
    }
}
