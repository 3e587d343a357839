/*
 * Routes image requests to one IImageLoaderstrategy chosen from the map an ImageLoaderConfig
 * supplies, through the shared INSTANCE. init must run first: it adopts the config's map,
 * initialises each non-null strategy and picks currentLoader. load and the cache methods then look
 * up that loader's strategy and delegate to it.
 */
package com.selravik.commonlib.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.selravik.commonlib.image.base.IImageLoaderstrategy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HGImageLoaderManager {

    public HashMap<LoaderEnum,IImageLoaderstrategy> loaderStrategies = new HashMap<>();
    public LoaderEnum currentLoader = null;
    public static final HGImageLoaderManager INSTANCE = new HGImageLoaderManager();

    /**
     * 设置图片加载
     *
     * @param options imageLoader config
     */
    public static void load(@NonNull ImageLoaderOptions options) {
        // Before init, or when the chosen key maps to null, the request is dropped silently
        // instead of throwing.
        if (INSTANCE.getStrategy(INSTANCE.currentLoader) != null) {
            INSTANCE.getStrategy(INSTANCE.currentLoader).displayImage(options);
        }
    }

    public void clearMemory(Context context) {
        IImageLoaderstrategy imageLoaderstrategy = getStrategy(currentLoader);
        // Unlike load, this throws NullPointerException when no strategy is registered for
        // currentLoader.
        imageLoaderstrategy.clearMemory(context);
    }

    /**
     * Clears the disk cache, not memory, and has the same init precondition as clearMemory.
     */
    public void clearDiskCache(Context context) {
        IImageLoaderstrategy imageLoaderstrategy = getStrategy(currentLoader);
        imageLoaderstrategy.clearDiskCache(context);
    }

    public long getCacheSize(Context context) {
        return getStrategy(currentLoader).getCacheSize(context);
    }

//    管理多个IImageLoaderstrategy 。
//    完成图片加载的能力
    public void init(Context context, ImageLoaderConfig imageLoaderConfig) {
        this.loaderStrategies = imageLoaderConfig.getLoaderStrategies();
        Iterator<Map.Entry<LoaderEnum, IImageLoaderstrategy>> iterator = loaderStrategies.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<LoaderEnum, IImageLoaderstrategy> entry = iterator.next();
            if (entry.getValue() != null) {
                entry.getValue().init(context, imageLoaderConfig);
            }
            // currentLoader is set once, to the first key that HashMap iteration returns, and that
            // order is unspecified. A later init keeps the earlier choice.
            if (currentLoader == null) {
                currentLoader = entry.getKey();
            }
        }
    }

    public final IImageLoaderstrategy getStrategy(LoaderEnum loaderEnum) {
        return loaderStrategies.get(loaderEnum);
    }
}
