/*
 * Draws a horizontal progress bar from rounded rectangles: a solid track and a gradient fill whose
 * width is progress / maxProgress of the view width. Colors are read from XML attributes in the
 * constructor. onSizeChanged builds both rectangles, the corner radius and the full-width
 * gradient, then calls setProgress to rebuild the partial gradient for the measured width. onDraw
 * uses trackRect and progressRect, which exist only after onSizeChanged has run.
 */
package com.selravik.seckill.widget;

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

/**
 * 类描述：秒杀进度条
 */

public class KillProgressView extends View {

    public RectF trackRect; // 外部背景
    public RectF progressRect; // 进度

    public Paint trackPaint;
    public Paint progressPaint;

    /**
     * These transparent defaults remain when the view is built without XML attributes.
     */
    public int trackColor = 0x00000000; // 外部背景底色
    public int startColor = 0x00000000; // 渐变色起始
    public int endColor = 0x00000000; // 渐变色末端

    public LinearGradient fullGradient; // 进度条填满时使用的渐变效果
    public LinearGradient progressGradient; // 进度条未填满时的渐变

    /**
     * The divisor for the fill fraction, so progress values are read on a 0..100 scale.
     */
    public int maxProgress = 100; // 最大进度
    public int progress; // 当前进度

    public float cornerRadius = 0; // 圆角半径

    public KillProgressView(Context context) {
        this(context, null);
    }

    public KillProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KillProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            // Styleable entries are read by raw index: 0 for the track, 2 for the gradient start
            // and 1 for its end. Each falls back to an app color resource when the attribute is
            // unset.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KillProgressView);
            trackColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.color_F2F2F2));
            startColor = typedArray.getColor(2, ContextCompat.getColor(context, R.color.colorTabLineOne));
            endColor = typedArray.getColor(1, ContextCompat.getColor(context, R.color.colorTabLineTwo));
            typedArray.recycle();
        }

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(trackColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only exact equality selects the full case. It draws just the fill, stretched to the
        // track's right edge with the full-width gradient and no track underneath.
        if (progress == maxProgress) {
            progressRect.right = trackRect.right;
            progressPaint.setShader(fullGradient);
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);

        } else if (progress == 0) {
            // At zero only the track is drawn, because a zero-width fill would add nothing.
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);

        } else {
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);

            // Example: progress 30, max 100 and width 200 give 0.3, so the fill ends at x = 60.
            float wPercent = progress * 1.0f / maxProgress;
            progressRect.right = trackRect.right * wPercent;
            progressPaint.setShader(progressGradient);
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackRect = new RectF(0, 0, w, h);
        progressRect = new RectF(0, 0, 0, h);

        // Half the height gives pill-shaped ends. A height of 10 gives a radius of 5.
        cornerRadius = h / 2.0f;

        // Spans the whole track, so a full bar shows the complete start-to-end color run.
        fullGradient = new LinearGradient(0, 0, trackRect.right, 0,
                startColor, endColor, Shader.TileMode.MIRROR);
        // Rebuilds the partial gradient for the measured width; it may have been set before.
        setProgress(progress);
    }

    /**
     * 设置进度
     *
     * @param progress progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // The partial gradient ends at the fill's right edge, so the whole color range is
        // compressed into the filled part. Before layout, getMeasuredWidth is 0 and the gradient
        // has no length.
        float wPercent = progress * 1.0f / maxProgress;
        progressGradient = new LinearGradient(0, 0, getMeasuredWidth() * wPercent, 0,
                startColor, endColor, Shader.TileMode.MIRROR);
        // Schedules onDraw so the new fill width and shader are shown.
        invalidate();
    }
}
