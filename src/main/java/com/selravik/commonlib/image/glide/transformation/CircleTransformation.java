/*
 * A Glide transformation that makes a round image by painting the centred square of the source
 * into a new bitmap. It paints through a shader that is shifted by the crop offset, so nothing is
 * scaled. equals, hashCode and the disk cache key depend only on the class id, so every instance
 * counts as the same transformation for caching.
 */
package com.selravik.commonlib.image.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the centre square of the bitmap (side: the shorter side) and clips it to a circle; the
 * corners outside the circle are transparent.
 */
public class CircleTransformation extends BitmapTransformation {

    private static final String ID = "com.selravik.commonlib.image.glide.transformation.CircleTransformation";

    public CircleTransformation() {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // For example, a 300x200 source gives size 200, dx 50 and dy 0; the odd pixel of an uneven
        // difference is dropped on the right or bottom.
        int dx = (toTransform.getWidth() - size) / 2;
        int dy = (toTransform.getHeight() - size) / 2;
        // outWidth and outHeight are not used, so the result is always size by size pixels, set by
        // the source.
        Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Moving the shader by minus the offset makes source pixel (dx, dy) land on the new
        // bitmap's origin, which centres the square under the circle.
        matrix.setTranslate(-dx, -dy);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
