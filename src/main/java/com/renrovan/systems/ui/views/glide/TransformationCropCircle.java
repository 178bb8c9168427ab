/*
 * Glide transformation that cuts the largest centred square out of a bitmap and draws it as an
 * antialiased circle on a square ARGB_8888 bitmap. The output bitmap is taken from the BitmapPool
 * when one of that size is available, and the result is wrapped in a resource tied to the same
 * pool.
 */
package com.renrovan.systems.ui.views.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Crop an image as a circle
 */
public class TransformationCropCircle implements Transformation<Bitmap> {
    public BitmapPool bitmapPool;


    /**
     * Constructor
     *
     * @param context a valid Context
     */
    public TransformationCropCircle(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    /**
     * Constructor
     *
     * @param pool a BitmapPool to pull our Bitmap from
     */
    public TransformationCropCircle(BitmapPool pool) {
        this.bitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {

        Bitmap source = resource.get();
        // The circle's diameter is the shorter side, so a 300x200 source gives size 200 with x =
        // 50 and y = 0. outWidth and outHeight are not used.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap bitmap = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            // source isn't square, move viewport to center
            Matrix m = new Matrix();
            // Shifting the shader by -x, -y maps the centred square onto the canvas origin.
            m.setTranslate(-x, -y);
            shader.setLocalMatrix(m);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public String getId() {
        // The id is a constant, so every instance gives the same id whatever pool it holds.
        return "CropCircleTransformation()";
    }

}
