/*
 * Carries the strategy map and cache size that HGImageLoaderManager.init and each strategy's init
 * read. The Builder starts with one key/strategy pair, and build hands its map to the config by
 * reference. The manager later stores that same map.
 */
package com.selravik.commonlib.image;

import com.selravik.commonlib.image.base.IImageLoaderstrategy;

import java.util.HashMap;

/**
 * @purpose 图片加载配置
 **/

public class ImageLoaderConfig {
    public HashMap<LoaderEnum, IImageLoaderstrategy> loaderStrategies;
    public long cacheSize;

    public ImageLoaderConfig(Builder builder) {
        this.loaderStrategies = builder.loaderStrategies;
        this.cacheSize = builder.cacheSize;
    }

    public HashMap<LoaderEnum, IImageLoaderstrategy> getLoaderStrategies() {
        return loaderStrategies;
    }
    public static class Builder {
        public HashMap<LoaderEnum, IImageLoaderstrategy> loaderStrategies = new HashMap<>();
        /**
         * Defaults to 40 × 1024 × 1024 = 41943040 unless setCacheSize changes it.
         */
        public long cacheSize = 1024 * 1024 * 40;
        public Builder(LoaderEnum key, IImageLoaderstrategy strategy) {
            loaderStrategies.put(key, strategy);
        }

        /**
         * @purpose 缓存
         */
        public ImageLoaderConfig.Builder setCacheSize(Long cacheSize) {
            // Unboxing a null Long here throws NullPointerException.
            this.cacheSize = cacheSize;
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }

    }

}
