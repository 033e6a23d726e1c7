/*
 * Glide Transformation that blurs a bitmap. It draws the source into a pooled ARGB_8888 bitmap
 * shrunk by the sampling factor, then blurs that copy with BlurUtils on API 18 and above. It falls
 * back to StackBlur when RenderScript throws or on older devices. Radius and sampling also form
 * the disk cache key, so images blurred with different settings are cached separately.
 */
package com.evdeza.papa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class BlurTransformation implements Transformation<Bitmap> {

    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;

    private Context appContext;
    private BitmapPool bitmapPool;
    private int radius;
    private int sampling;

    /**
     * Uses Glide's shared bitmap pool for the given context.
     */
    public BlurTransformation(Context context, int radius, int sampling) {
        this(context, Glide.get(context).getBitmapPool(), radius, sampling);
    }

    public BlurTransformation(Context context, BitmapPool pool,
                              int radius, int sampling) {
        // Keeps the application context rather than the one passed in, so the transformation does
        // not hold on to an activity.
        appContext = context.getApplicationContext();
        bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Resource<Bitmap> transform(Context context,
                                     Resource<Bitmap> resource, int outWidth, int outHeight) {

        Bitmap source = resource.get();

        int width = source.getWidth();
        int height = source.getHeight();
        // Integer division: a 1080x1920 source with sampling 4 gives 270x480. Sampling must be
        // non-zero.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // Reuses a pooled bitmap of exactly this size and config when the pool has one; otherwise
        // a new one is created.
        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, config);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the full-size source fit the smaller bitmap.
        // FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);


        // The RenderScript path needs API 18. An RSRuntimeException from it sends the same bitmap
        // to StackBlur instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try{
                bitmap = BlurUtils.blurBitmap(appContext, bitmap, radius);
            }catch (RSRuntimeException ignore){
                bitmap = StackBlur.blur(bitmap, radius, true);
            }

        } else {
            bitmap = StackBlur.blur(bitmap, radius, true);
        }

        // Wrapped with the pool so Glide can hand the bitmap back to the pool when the resource is
        // released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Any change to this string changes the cache key, so earlier cached blurred images will
        // no longer match.
        String id = "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
        messageDigest.update(id.getBytes());
    }
}
