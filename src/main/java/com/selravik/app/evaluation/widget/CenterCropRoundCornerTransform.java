/*
 * A Glide transformation that first center-crops a bitmap through CenterCrop to the requested
 * size. It then redraws the result into a pooled ARGB_8888 bitmap of the same size with rounded
 * corners. The corner radius comes from one static value shared by every instance.
 */
package com.selravik.app.evaluation.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class CenterCropRoundCornerTransform extends CenterCrop {

    /**
     * Static and public, so changing it affects every later transform from every instance;
     * drawRoundRect uses it as the x and y radius in bitmap pixels.
     */
    public static float roundCornerRadius = 10;

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Everything below sizes itself from the cropped bitmap returned here, not from outWidth
        // and outHeight.
        toTransform = super.transform(pool, toTransform, outWidth, outHeight);
        if (toTransform == null) {
            return null;
        }

        // 新建一个和原大小一样的空Bitmap
        Bitmap output = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        // Falls back to a freshly allocated bitmap if the pool hands back none.
        if (output == null) {
            output =
                    Bitmap.createBitmap(
                            toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // 构造canvas
        Canvas canvas = new Canvas(output);
        // 设置笔刷
        Paint paint = new Paint();
        // With CLAMP and a rectangle exactly the bitmap's size, the shader maps pixels one to one;
        // only the corners outside the round rect stay unpainted, which needs the alpha channel of
        // ARGB_8888.
        final BitmapShader shader =
                new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // 最后将图片画到canvas上
        canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), roundCornerRadius, roundCornerRadius, paint);
        return output;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // this does nothing.
    }
}
