/*
 * Fills the view with a left-to-right gradient between two color resources, drawn with rounded
 * corners when a radius is set. The constructor reads the radius and prepares an anti-aliased fill
 * paint. onSizeChanged creates the bounds and sets the gradient shader for the new width, and
 * onDraw paints those bounds, so a size change must happen before the first draw.
 */
package com.selravik.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selravik.app.R;

public class LinearGradientView extends View {
    public Context context;
    public RectF  bounds;

    /**
     * 线性渐变颜色
     */
    public Paint  paint;

    /**
     * 圆角半径
     */
    public int    radius;

    public LinearGradientView(Context context) {
        this(context, null);
    }

    public LinearGradientView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearGradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // A null attribute set still works here, because every lookup then falls back to its
        // default.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LinearGradientView);
        // 第 0 个属性为圆角半径
        radius = ta.getDimensionPixelSize(0, 0);
        // The TypedArray must be recycled after reading; no value is read from it afterwards.
        ta.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A radius of 0, which is the default, draws plain square corners.
        if (radius > 0) {
            canvas.drawRoundRect(bounds, radius, radius, paint);
        } else {
            canvas.drawRect(bounds, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds = new RectF(0, 0, w, h);
        int startColor = ContextCompat.getColor(context, R.color.colorTabLineOne);
        int endColor = ContextCompat.getColor(context, R.color.colorTabLineTwo);

        // The gradient runs from x=0 to the full width at constant y, so the color changes only
        // horizontally. MIRROR tiling would only apply outside that span, and the bounds never
        // reach there.
        paint.setShader(new LinearGradient(0, 0, bounds.right, 0,
            startColor, endColor, Shader.TileMode.MIRROR));
    }
}
