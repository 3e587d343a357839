/*
 * Adapts Glide to the EasyPhotos ImageEngine interface. Each method builds a Glide request from a
 * context and Uri. Photos and GIFs fade in. loadGifAsBitmap shows a still bitmap. getCacheBitmap
 * fetches a bitmap synchronously. getInstance returns one lazily created shared instance.
 */
package com.selravik.commonlib.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Glide 图片加载引擎
 */
public class GlideEngine implements ImageEngine {
    public static GlideEngine instance = null;

    /**
     * Creates the instance on the first call, checking again under the class lock so that
     * concurrent first callers do not each create one.
     */
    public static GlideEngine getInstance() {
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context).load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        // asBitmap decodes a single frame, so an animated GIF shows as a still image.
        Glide.with(context).asBitmap().load(uri).into(imageView);
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context).asGif().load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri uri, int targetWidth, int targetHeight) throws Exception {
        // get() blocks until Glide decodes the bitmap at the target size, so callers must be on a
        // background thread. Load failures surface as exceptions from get().
        return Glide.with(context).asBitmap().load(uri).submit(targetWidth,targetHeight).get();
    }
}
