/*
 * Implements the image loader strategy with Glide. displayImage turns an ImageLoaderOptions into
 * one RequestOptions covering placeholders, cache mode, size, transformations and decode format.
 * It registers any progress callback with DownLoadManager under the URL and picks either the URL
 * or a resource id as the source. It then loads into the options' view, which must be an
 * ImageView. Requests for a view in a finishing or destroyed Activity are dropped. The cache
 * methods delegate to Glide, and DiskCalcUtils measures the cache size.
 */
package com.selravik.commonlib.image.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selravik.commonlib.image.ImageLoaderConfig;
import com.selravik.commonlib.image.ImageLoaderOptions;
import com.selravik.commonlib.image.base.IImageLoaderstrategy;
import com.selravik.commonlib.image.glide.transformation.BlurTransformation;
import com.selravik.commonlib.image.glide.transformation.CircleTransformation;
import com.selravik.commonlib.image.glide.transformation.RoundedCornersTransformation;
import com.selravik.commonlib.log.HGLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GlideImageLoader implements IImageLoaderstrategy {

    /**
     * Does nothing: Glide builds itself on first use, and OkHttpLibraryGlideModule registers the
     * network loader.
     */
    @Override
    public void init(Context context, ImageLoaderConfig imageLoaderConfig) {
    }

    @Override
    @SuppressLint("CheckResult")
    public void displayImage(@NonNull final ImageLoaderOptions imageLoaderOptions) {
        // Despite its name, this object collects every request option. It is applied to the
        // builder only at the final into() call.
        final RequestOptions diskCacheStrategy = new RequestOptions();
        // -1 means no placeholder or error resource was set.
        if (imageLoaderOptions.getPlaceholderRes() != -1) {
            diskCacheStrategy.placeholder(imageLoaderOptions.getPlaceholderRes());
        }

        if (imageLoaderOptions.getErrorRes() != -1) {
            // The same drawable serves both a null model (fallback) and a failed load (error).
            diskCacheStrategy.fallback(imageLoaderOptions.getErrorRes());
            diskCacheStrategy.error(imageLoaderOptions.getErrorRes());
        }

        // DEFAULT leaves Glide's own strategy in place. SOURCE maps to DATA, which caches the
        // original bytes, and RESULT maps to RESOURCE, which caches the transformed output.
        if (imageLoaderOptions.getDiskCacheStrategy() != ImageLoaderOptions.DiskCacheStrategy.DEFAULT) {
            if (ImageLoaderOptions.DiskCacheStrategy.NONE == imageLoaderOptions.getDiskCacheStrategy()) {
                diskCacheStrategy.diskCacheStrategy(DiskCacheStrategy.NONE);
            } else if (ImageLoaderOptions.DiskCacheStrategy.All == imageLoaderOptions.getDiskCacheStrategy()) {
                diskCacheStrategy.diskCacheStrategy(DiskCacheStrategy.ALL);
            } else if (ImageLoaderOptions.DiskCacheStrategy.SOURCE == imageLoaderOptions.getDiskCacheStrategy()) {
                diskCacheStrategy.diskCacheStrategy(DiskCacheStrategy.DATA);
            } else if (ImageLoaderOptions.DiskCacheStrategy.RESULT == imageLoaderOptions.getDiskCacheStrategy()) {
                diskCacheStrategy.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            }
        }

        // Registration happens before the request starts, under the URL as given, so the callback
        // gets its initial 0 immediately.
        if(imageLoaderOptions.getProgressCallback()!=null && !TextUtils.isEmpty(imageLoaderOptions.getUrl())) {
            DownLoadManager.addCallback(imageLoaderOptions.getUrl(),imageLoaderOptions.getProgressCallback());
        }

        if (imageLoaderOptions.isSkipMemoryCache()) {
            diskCacheStrategy.skipMemoryCache(true);
        }

        if (imageLoaderOptions.getSize() != null) {
            diskCacheStrategy.override(imageLoaderOptions.getSize().getWidth(),imageLoaderOptions.getSize().getHeight());
        } else if (((ImageView)imageLoaderOptions.getView()).getAdjustViewBounds()) {
            // 按原始尺寸加载
            diskCacheStrategy.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }

        // Glide applies these in list order: blur first, then corner rounding, then the circle.
        List<Transformation> transformations =  new ArrayList<>();
        if (imageLoaderOptions.isAnimate()) {
            // The animate flag selects a blur, not an animation. The priority is passed as the
            // blur's first argument.
            transformations.add(new BlurTransformation(imageLoaderOptions.getPriority(),1));
        }
        if (imageLoaderOptions.hasDimension() ) {
            // Unit codes: 0 rounds all corners, 3 rounds the top, 12 the bottom, 6 bottom-left and
            // 5 left. Any other value also rounds all corners. For example, unit 3 with dimension
            // 8 builds RoundedCornersTransformation(8, 0, TOP).
            if ( imageLoaderOptions.getDimensionUnit() == 0) {
                transformations.add(new RoundedCorners(imageLoaderOptions.getDimension()));
            } else if (imageLoaderOptions.getDimensionUnit() == 3) {
                transformations.add(new RoundedCornersTransformation(imageLoaderOptions.getDimension(),0,RoundedCornersTransformation.CornerType.TOP));
            } else if (imageLoaderOptions.getDimensionUnit() == 12) {
                transformations.add(new RoundedCornersTransformation(imageLoaderOptions.getDimension(),0,RoundedCornersTransformation.CornerType.BOTTOM));
            } else if (imageLoaderOptions.getDimensionUnit() == 6) {
                transformations.add(new RoundedCornersTransformation(imageLoaderOptions.getDimension(),0,RoundedCornersTransformation.CornerType.BOTTOM_LEFT));
            }else if (imageLoaderOptions.getDimensionUnit() == 5) {
                transformations.add( new RoundedCornersTransformation(imageLoaderOptions.getDimension(),0,RoundedCornersTransformation.CornerType.LEFT));
            }else{
                transformations.add(new RoundedCorners(imageLoaderOptions.getDimension()));
            }
        }
        if (imageLoaderOptions.isRoundCorners()) {
            // isRoundCorners adds a circle transformation, placed after any corner rounding.
            transformations.add(new CircleTransformation());
        }
        if (transformations.size() > 0) {
            // transform() takes varargs, so the list is copied into an array. An empty list skips
            // transform entirely.
            Transformation[] transformationsConfig = new Transformation[transformations.size()];
            transformations.toArray(transformationsConfig);
            diskCacheStrategy.transform(transformationsConfig);
        }

        View view = imageLoaderOptions.getView();
        // Checked before Glide.with, because Glide throws when starting a load for a destroyed
        // Activity.
        if (view.getContext() instanceof Activity) {
            Activity activity = (Activity) view.getContext();
            // 页面已关闭或销毁时不再加载
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }

        // Glide.with(view) ties the request to the lifecycle of the view's fragment or Activity.
        RequestBuilder requestBuilder = Glide.with(imageLoaderOptions.getView()).asDrawable();
        if(!TextUtils.isEmpty(imageLoaderOptions.getUrl())){
            String url = imageLoaderOptions.getUrl();
            // Unless keepAspect is set, non-GIF URLs get a webp format query appended. A URL
            // ending "/a.jpg" becomes "/a.jpg?imageMogr2/format/webp". One ending "/a.jpg?x=1"
            // becomes "/a.jpg?x=1&imageMogr2/format/webp".
            if (url != null && !imageLoaderOptions.isKeepAspect()) {
                boolean isGif;
                try {
                    String path = Uri.parse(url).getPath();
                    isGif = path.endsWith(".gif") || path.endsWith(".GIF");
                } catch (Exception e) {
                    // A URL without a parseable path (for example, getPath returning null) is
                    // treated as GIF, so it is loaded unchanged.
                    isGif = true;
                }
                // 非 GIF 图片转为 webp 格式加载
                if (!isGif) {
                    url = url + (Uri.parse(url).getQuery() == null ? "?" : "&") + "imageMogr2/format/webp";
                }
            }
            requestBuilder.load(url);
        }else {
            // Boxing selects Glide's load(Integer) overload, which treats the value as a resource
            // id.
            requestBuilder.load(Integer.valueOf(imageLoaderOptions.getResId()));
        }
        // Set after load() but still effective, because the options are applied only at into().
        // This check matches only a lowercase ".gif" at the very end of the original URL.
        if(imageLoaderOptions.isCircleCrop() ||(imageLoaderOptions.getUrl()!=null && imageLoaderOptions.getUrl().endsWith(".gif"))){
            diskCacheStrategy.format(DecodeFormat.PREFER_ARGB_8888);
        }
        // Both handlers return false, so Glide still places the resource or error drawable into
        // the view; the callback only observes the result.
        requestBuilder.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                    Target target, boolean isFirstResource) {
                if(imageLoaderOptions.getResultCallback()!=null)
                    imageLoaderOptions.getResultCallback().onLoadFailed();
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                    DataSource dataSource,
                    boolean isFirstResource) {
                if(imageLoaderOptions.getResultCallback()!=null)
                    imageLoaderOptions.getResultCallback().onResourceReady();
                return false;
            }
        });
        requestBuilder.apply(diskCacheStrategy).into((ImageView)imageLoaderOptions.getView());
    }

    /**
     * 清除本地缓存
     */
    @Override
    public void clearDiskCache(Context context) {
        // Glide requires this on a background thread; calling it from the main thread throws.
        Glide.get(context).clearDiskCache();
    }

    /**
     * 获取缓存大小
     */
    @Override
    public long getCacheSize(Context context) {
        // Measures Glide's default disk cache directory by summing every file beneath it.
        File cacheDir = Glide.getPhotoCacheDir(context);
        HGLog.d("Glide", String.format("cacheDir:%s, parentFile:%s", cacheDir, cacheDir.getParentFile()));
        long size = DiskCalcUtils.calculateDirSize(cacheDir);
        return size;
    }


    /**
     * 清除内存中的缓存
     */
    @Override
    public void clearMemory(Context context) {
        // Glide's clearMemory must run on the main thread. Calls from other threads are silently
        // ignored.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }
}
