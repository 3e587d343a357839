/*
 * ImageView that clips its image to a circle or to a rounded rectangle with per-corner radii, and
 * can draw an outer border, an inner ring for circles and a color mask over the image. Attributes
 * are read once in the constructor. onSizeChanged then sets the border rectangle and drawing
 * bounds, and onDraw draws the image into a saved layer, erases what lies outside the shape with
 * an xfermode, and strokes the borders after restoring. The dp setters convert to pixels and call
 * refreshCorners, which rebuilds the radii and border rectangle before invalidating.
 */
package com.selravik.commonlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.selravik.commonlib.R;
import com.selravik.commonlib.utils.DpUtil;

public class CornerImageView extends AppCompatImageView {
    public Context context;
    public int cornerRadius;
    public int borderWidth;
    public int innerBorderWidth;
    public int cornerTopLeftRadius;
    public int cornerTopRightRadius;
    public int cornerBottomLeftRadius;
    public int cornerBottomRightRadius;
    /**
     * -1 is opaque white, the border color used when the attribute is not set.
     */
    public int borderColor = -1;
    public int innerBorderColor = -1;
    public int maskColor;
    /**
     * Eight values, an x and y radius per corner in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect expects; used for the border stroke.
     */
    public float[] radii;
    /**
     * Same layout, each radius reduced by half the border width; used for the shape that clips the
     * image.
     */
    public float[] innerRadii;
    public Paint paint;
    public Xfermode xfermode;
    public Path path;
    public Path clipPath;
    public RectF borderRect;
    public RectF bounds;
    public int viewWidth;
    public int viewHeight;
    public boolean circle;
    /**
     * When true the image fills the view under the border; when false onDraw scales it down to sit
     * inside the borders.
     */
    public boolean coverSrc;
    public float circleRadius;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Only attributes set in XML are visited, so unset ones keep their field defaults: 0 for
        // sizes and mask, -1 for both border colors.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView, 0, 0);
        int indexCount = typedArray.getIndexCount();

        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.CornerImageView_is_cover_src) {
                coverSrc = typedArray.getBoolean(attr, coverSrc);
            } else if (attr == R.styleable.CornerImageView_is_circle) {
                circle = typedArray.getBoolean(attr, circle);
            } else if (attr == R.styleable.CornerImageView_border_width) {
                borderWidth = typedArray.getDimensionPixelSize(attr, borderWidth);
            } else if (attr == R.styleable.CornerImageView_border_color) {
                borderColor = typedArray.getColor(attr, borderColor);
            } else if (attr == R.styleable.CornerImageView_inner_border_width) {
                innerBorderWidth = typedArray.getDimensionPixelSize(attr, innerBorderWidth);
            } else if (attr == R.styleable.CornerImageView_inner_border_color) {
                innerBorderColor = typedArray.getColor(attr, innerBorderColor);
            } else if (attr == R.styleable.CornerImageView_corner_radius) {
                cornerRadius = typedArray.getDimensionPixelSize(attr, cornerRadius);
            } else if (attr == R.styleable.CornerImageView_corner_top_left_radius) {
                cornerTopLeftRadius = typedArray.getDimensionPixelSize(attr, cornerTopLeftRadius);
            } else if (attr == R.styleable.CornerImageView_corner_top_right_radius) {
                cornerTopRightRadius = typedArray.getDimensionPixelSize(attr, cornerTopRightRadius);
            } else if (attr == R.styleable.CornerImageView_corner_bottom_left_radius) {
                cornerBottomLeftRadius = typedArray.getDimensionPixelSize(attr, cornerBottomLeftRadius);
            } else if (attr == R.styleable.CornerImageView_corner_bottom_right_radius) {
                cornerBottomRightRadius = typedArray.getDimensionPixelSize(attr, cornerBottomRightRadius);
            } else if (attr == R.styleable.CornerImageView_mask_color) {
                maskColor = typedArray.getColor(attr, maskColor);
            }
        }

        typedArray.recycle();
        // Allocated once here and reset on each draw, so onDraw creates no geometry objects except
        // through clipPath's own operations.
        radii = new float[8];
        innerRadii = new float[8];
        borderRect = new RectF();
        bounds = new RectF();
        paint = new Paint();
        path = new Path();

        // Up to API 27 the shape itself is drawn with DST_IN, keeping only layer pixels inside it;
        // later versions instead draw bounds minus the shape with DST_OUT, which erases that area,
        // and need clipPath to build it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            clipPath = new Path();
        }

        updateRadii();

        // The inner ring applies only to circles, so it is zeroed otherwise; setInnerBorderWidth
        // keeps the same rule.
        if (!circle) {
            innerBorderWidth = 0;
        }
    }

    /**
     * Records the size and derives the drawing bounds; a 200x120 circle view gets radius 60 and
     * bounds (40,0)-(160,120), a square centred in the view.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateBorderRect();
        if (circle) {
            circleRadius = Math.min(viewWidth, viewHeight) / 2f;
            bounds.set(viewWidth / 2f - circleRadius, viewHeight / 2f - circleRadius, viewWidth / 2f + circleRadius, viewHeight / 2f + circleRadius);
        } else {
            bounds.set(0f, 0f, viewWidth, viewHeight);
            if (coverSrc) {
                // From here bounds is the same RectF object as borderRect, the view rectangle
                // inset by half the border width.
                bounds = borderRect;
            }
        }
    }

    /**
     * The saved layer confines the xfermode erase to the image drawn into it, leaving whatever is
     * behind the view intact.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        if (!coverSrc) {
            // The image shrinks about the centre to leave room for the borders: width 200 with
            // border 4 and ring 2 scales by (200-8-4)/200 = 0.94; the clip shape below is drawn
            // under the same scale.
            canvas.scale((viewWidth - 2 * borderWidth - 2 * innerBorderWidth) * 1.0f / viewWidth,
                    (viewHeight - 2 * borderWidth - 2 * innerBorderWidth) * 1.0f / viewHeight,
                    viewWidth / 2f, viewHeight / 2f);
        }

        super.onDraw(canvas);
        // paint and path are shared by the clip, mask and border steps, so each step resets or
        // reconfigures them first.
        paint.reset();
        path.reset();

        if (circle) {
            path.addCircle(viewWidth / 2f, viewHeight / 2f, circleRadius, Path.Direction.CCW);
        } else {
            path.addRoundRect(bounds, innerRadii, Path.Direction.CCW);
        }

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(path, paint);
        } else {
            // The area to erase is the bounds rectangle minus the shape.
            clipPath.addRect(bounds, Path.Direction.CCW);
            clipPath.op(path, Path.Op.DIFFERENCE);
            canvas.drawPath(clipPath, paint);
        }

        paint.setXfermode(null);
        // The mask fills the shape over the image after the erase; with xfermode cleared it blends
        // normally, so a translucent color tints the image.
        if (maskColor != 0) {
            paint.setColor(maskColor);
            canvas.drawPath(path, paint);
        }

        // Borders are drawn after restore, so they are neither scaled nor affected by the erase.
        canvas.restore();
        if (circle) {
            if (borderWidth > 0) {
                // A stroke is centred on its path, so radius minus half the width keeps the border
                // inside the circle: radius 60 and border 4 stroke at 58, covering 56 to 60.
                drawCircleBorder(canvas, borderWidth, borderColor, circleRadius - borderWidth / 2f);
            }

            if (innerBorderWidth > 0) {
                // The ring sits just inside the outer border: radius 60, border 4 and ring 2
                // stroke at 60-4-1 = 55, covering 54 to 56.
                drawCircleBorder(canvas, innerBorderWidth, innerBorderColor, circleRadius - borderWidth - innerBorderWidth / 2f);
            }
        } else if (borderWidth > 0) {
            // preparePaint resets path, so the path holds only the border outline when it is
            // stroked.
            preparePaint(borderWidth, borderColor);
            path.addRoundRect(borderRect, radii, Path.Direction.CCW);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Takes dp and converts to px; passing false keeps the per-corner values, though a positive
     * cornerRadius overrides them in updateRadii.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = DpUtil.dp2px(context, cornerRadius);
        refreshCorners(false);
    }

    /**
     * innerRadii and borderRect both depend on the border width, so this setter rebuilds them
     * through refreshCorners.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = DpUtil.dp2px(context, borderWidth);
        refreshCorners(false);
    }

    /**
     * Only invalidates, because the ring affects the draw scale and circle strokes but not the
     * radii.
     */
    public void setInnerBorderWidth(int innerBorderWidth) {
        this.innerBorderWidth = DpUtil.dp2px(context, innerBorderWidth);
        if (!circle) {
            this.innerBorderWidth = 0;
        }
        invalidate();
    }

    /**
     * Setting any single corner zeroes cornerRadius so updateRadii falls back to the four
     * per-corner values.
     */
    public void setCornerTopLeftRadius(int cornerTopLeftRadius) {
        this.cornerTopLeftRadius = DpUtil.dp2px(context, cornerTopLeftRadius);
        refreshCorners(true);
    }

    public void setCornerBottomLeftRadius(int cornerBottomLeftRadius) {
        this.cornerBottomLeftRadius = DpUtil.dp2px(context, cornerBottomLeftRadius);
        refreshCorners(true);
    }

    public void setCornerTopRightRadius(int cornerTopRightRadius) {
        this.cornerTopRightRadius = DpUtil.dp2px(context, cornerTopRightRadius);
        refreshCorners(true);
    }

    public void setCornerBottomRightRadius(int cornerBottomRightRadius) {
        this.cornerBottomRightRadius = DpUtil.dp2px(context, cornerBottomRightRadius);
        refreshCorners(true);
    }

    /**
     * Colors are used as given, with no dp conversion or geometry rebuild.
     */
    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setInnerBorderColor(@ColorInt int innerBorderColor) {
        this.innerBorderColor = innerBorderColor;
        invalidate();
    }

    public void setMaskColor(@ColorInt int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    /**
     * Strokes a circle centred in the view; the caller picks a radius that keeps the stroke inside
     * the wanted band.
     */
    public final void drawCircleBorder(Canvas canvas, int strollWidth, int strollColor, float radius) {
        preparePaint(strollWidth, strollColor);
        path.addCircle(viewWidth / 2f, viewHeight / 2f, radius, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    public final void preparePaint(int strollWidth, int strollColor) {
        path.reset();
        paint.setStrokeWidth(strollWidth);
        paint.setColor(strollColor);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Circles are left alone because they draw from circleRadius; a positive cornerRadius fills
     * all eight entries, so radius 20 with border 4 gives radii 20 and innerRadii 18.
     */
    public final void updateRadii() {
        if (!circle) {
            if (cornerRadius > 0) {
                for (int i = 0; i < radii.length; i++) {
                    radii[i] = cornerRadius;
                    innerRadii[i] = cornerRadius - borderWidth / 2f;
                }
            } else {
                radii[0] = radii[1] = cornerTopLeftRadius;
                radii[2] = radii[3] = cornerTopRightRadius;
                radii[4] = radii[5] = cornerBottomRightRadius;
                radii[6] = radii[7] = cornerBottomLeftRadius;

                innerRadii[0] = innerRadii[1] = cornerTopLeftRadius - borderWidth / 2f;
                innerRadii[2] = innerRadii[3] = cornerTopRightRadius - borderWidth / 2f;
                innerRadii[4] = innerRadii[5] = cornerBottomRightRadius - borderWidth / 2f;
                innerRadii[6] = innerRadii[7] = cornerBottomLeftRadius - borderWidth / 2f;
            }
        }
    }

    /**
     * Called by the dp setters so a changed radius or border width reaches both the radius arrays
     * and the border rectangle before redraw.
     */
    public final void refreshCorners(boolean clearCornerRadius) {
        if (clearCornerRadius) {
            cornerRadius = 0;
        }

        updateRadii();
        updateBorderRect();
        invalidate();
    }

    /**
     * Insets by half the stroke so the border lies fully inside the view: border 4 on 200x100
     * gives (2,2)-(198,98); circles skip this because their strokes use circleRadius.
     */
    public final void updateBorderRect() {
        if (!circle) {
            borderRect.set((float) borderWidth / 2, (float) borderWidth / 2, (float) viewWidth - borderWidth / 2f, (float) viewHeight - borderWidth / 2f);
        }
    }
}
