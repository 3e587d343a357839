/*
 * Declares what an image-loading backend must offer: setup from a config, showing an image
 * described by options, and clearing and sizing its disk and memory caches.
 */
package com.selravik.commonlib.image.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.selravik.commonlib.image.ImageLoaderConfig;
import com.selravik.commonlib.image.ImageLoaderOptions;

public interface IImageLoaderstrategy {

    void init(Context context, ImageLoaderConfig imageLoaderConfig);

    void displayImage(@NonNull ImageLoaderOptions imageLoaderOptions);

    /**
     * 清除磁盘上的缓存
     */
    void clearDiskCache(Context context);


    /**
     * 获取缓存大小
     */
    long getCacheSize(Context context);

    /**
     * 清除内存中的缓存
     */
    void clearMemory(Context context);

}
