/*
 * Stacks two ImageViews in a FrameLayout. A full-size stretched background image sits underneath a
 * centred, wrap-content foreground image. The two inflation constructors read styled attributes
 * first, because initViews uses the drawable they load for the foreground. setForegroundVisibility
 * shows or hides the foreground and, at the same time, dims the background to the configured alpha
 * or restores it to opaque.
 */
package com.selravik.app.comm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selravik.app.R;

public class TwoLayerImageView extends FrameLayout {

    public ImageView foregroundIV;
    public ImageView backgroundIV;
    public Drawable srcDrawable;
    /**
     * Background image alpha (0 to 255) used while the foreground is shown. It comes from styled
     * attribute index 5 and defaults to 0.
     */
    public int imageAlpha;

    public ImageView getBackgroundIV() {
        return backgroundIV;
    }

    public ImageView getForegroundIV() {
        return foregroundIV;
    }

    public void setForegroundVisibility(boolean isShowForeground) {
        if (isShowForeground) {
            // With the default imageAlpha of 0, the background becomes fully transparent whenever
            // the foreground is shown.
            backgroundIV.setImageAlpha(imageAlpha);
            foregroundIV.setVisibility(VISIBLE);

        } else {
            // 255 is fully opaque, so hiding the foreground restores the background completely.
            backgroundIV.setImageAlpha(255);
            foregroundIV.setVisibility(GONE);
        }
    }

    public TwoLayerImageView(@NonNull Context context) {
        super(context);
        // This constructor skips readAttributes, so srcDrawable stays null and imageAlpha stays 0.
        initViews(context);
    }

    public void readAttributes(Context context, AttributeSet attrs) {
        // The numeric indices below are positions in the R.styleable.TwoLayerImageView array. They
        // depend on the attribute order generated for that declaration.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TwoLayerImageView);
        srcDrawable = typedArray.getDrawable(4);
        typedArray.getDimensionPixelSize(2, 0);
        typedArray.getDimensionPixelSize(3, 0);
        typedArray.getDimensionPixelSize(0, 0);
        typedArray.getDimensionPixelSize(1, 0);
        imageAlpha = typedArray.getInt(5, 0);
        // The TypedArray must be recycled once its values have been read.
        typedArray.recycle();
    }

    public TwoLayerImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Must run before initViews, which reads srcDrawable to fill the foreground.
        readAttributes(context, attrs);
        initViews(context);
    }

    public TwoLayerImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews(context);
    }

    public void initViews(Context context) {
        foregroundIV = new ImageView(context);
        if (srcDrawable != null) {
            foregroundIV.setImageDrawable(srcDrawable);
        }
        // Lets the wrap-content foreground resize to keep its drawable's aspect ratio.
        foregroundIV.setAdjustViewBounds(true);

        backgroundIV = new ImageView(context);
        backgroundIV.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added first, so the FrameLayout draws it beneath the foreground. FIT_XY stretches the
        // image to the full frame.
        addView(backgroundIV, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centres the foreground over the stretched background.
        lp.gravity = Gravity.CENTER;
        addView(foregroundIV, lp);
    }
}
