/*
 * Lets the customer-service SDK load images through Glide: loadImage decodes the URI into a Bitmap
 * asynchronously and reports the result to the SDK's listener, while loadImageSync returns null
 * without loading anything.
 */
package com.selravik.commonlib.customer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * 七鱼图片加载
 */
public class GlideImageLoader implements UnicornImageLoader {

    /**
     * Keeps the application context instead of the caller's, so the loader holds no Activity and
     * Glide ties its requests to the app lifecycle.
     */
    public Context appContext;

    public GlideImageLoader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void loadImage(String imageUri, int width, int height, final ImageLoaderListener imageLoaderListener) {
        // 尺寸无效时按原始尺寸加载
        if (width <= 0 || height <= 0) {
            // Both sizes are replaced even when only one is bad, e.g. 0x300 becomes MIN_VALUE in
            // both, which is Glide's marker for the original size.
            height = Integer.MIN_VALUE;
            width = Integer.MIN_VALUE;
        }
        final int finalHeight = height;
        final int finalWidth = width;
        Glide.with(appContext).asBitmap().load(imageUri).into(new CustomTarget(finalWidth, finalHeight) {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                // The raw target type makes the resource an Object; asBitmap ensures it is a
                // Bitmap, so the cast holds.
                deliverBitmap((Bitmap) resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {

            }

            @Override
            public void onLoadFailed(@Nullable Drawable drawable) {
                // The listener is null-checked on both the success and the failure path, and
                // failure passes null rather than an exception.
                if (imageLoaderListener != null) {
                    imageLoaderListener.onLoadFailed(null);
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable drawable) {

            }

            public void deliverBitmap(@NonNull Bitmap resource) {
                if (imageLoaderListener != null) {
                    imageLoaderListener.onLoadComplete(resource);
                }
            }
        });
    }

    @Override
    public Bitmap loadImageSync(String s, int i, int i1) {
        return null;
    }
}
