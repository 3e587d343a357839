/*
 * A Glide transformation that paints the source, unscaled, through a shader into a bitmap of the
 * same size. Only a rounded-rectangle path inset by margin is filled, so pixels outside it stay
 * transparent. cornerType chooses which corners get radius and which stay square. equals, hashCode
 * and the disk cache key all include radius, margin and cornerType, so instances with different
 * settings are cached apart.
 */
package com.selravik.commonlib.image.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the chosen corners of the bitmap with the given radius (px); margin (px) insets the
 * drawn area on every side.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private static final String ID = "com.selravik.commonlib.image.glide.transformation.RoundedCornersTransformation";

    /**
     * Which corners are rounded: both top, both bottom, the bottom-left one, or both left corners.
     */
    public enum CornerType {
        TOP, BOTTOM, BOTTOM_LEFT, LEFT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The inset clips rather than moves the picture: with 200x100 and margin 10, the rect is
        // (10,10)-(190,90), and the source keeps its place under it.
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        float r = radius;
        // Eight values: x and y radius for top-left, top-right, bottom-right, bottom-left.
        float[] radii;
        // cornerType must be non-null here; LEFT shares its branch with default.
        switch (cornerType) {
            case TOP:
                radii = new float[]{r, r, r, r, 0, 0, 0, 0};
                break;
            case BOTTOM:
                radii = new float[]{0, 0, 0, 0, r, r, r, r};
                break;
            case BOTTOM_LEFT:
                // Only the last pair, the bottom-left corner, is rounded.
                radii = new float[]{0, 0, 0, 0, 0, 0, r, r};
                break;
            case LEFT:
            default:
                // The first and last pairs are rounded, i.e. top-left and bottom-left.
                radii = new float[]{r, r, 0, 0, 0, 0, r, r};
                break;
        }
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // For example, radius 8, margin 2 and BOTTOM (ordinal 1) add 80000 + 200 + 10 = 80210 to
        // the id's hash.
        return ID.hashCode() + radius * 10000 + margin * 100 + cornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text joins the id directly to the radius, then margin and the corner name, e.g.
        // the ID followed by "8,2,BOTTOM".
        messageDigest.update((ID + radius + "," + margin + "," + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
