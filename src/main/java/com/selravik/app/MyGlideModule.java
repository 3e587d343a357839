/*
 * Configures Glide for the whole app. It reads Glide's default sizes for the memory cache, bitmap
 * pool and array pool from MemorySizeCalculator, logs them, and installs each one at half that
 * size. Every request defaults to RGB_565 decoding, and the memory cache is skipped by default
 * when YearClass reports 2013 or lower. registerComponents adds nothing and only delegates to the
 * superclass.
 */
package com.selravik.app;

import android.content.Context;
import android.text.format.Formatter;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.utils.FixedBitmapPool;
import com.selravik.commonlib.utils.YearClass;

@GlideModule
public class MyGlideModule extends AppGlideModule {
  @Override public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
    int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
    int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
    int defaultArrayPoolSize = calculator.getArrayPoolSizeInBytes();

    HGLog.d("Glide", "defaultMemoryCacheSize:" + Formatter.formatFileSize(context, defaultMemoryCacheSize));
    HGLog.d("Glide", "defaultBitmapPoolSize:" + Formatter.formatFileSize(context, defaultBitmapPoolSize));
    HGLog.d("Glide", "defaultArrayPoolSize:" + Formatter.formatFileSize(context, defaultArrayPoolSize));

    RequestOptions requestOptions = new RequestOptions();
    // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, which halves bitmap memory but
    // drops alpha. It is only a preference, so Glide may still decode some images in another
    // format.
    requestOptions.format(DecodeFormat.PREFER_RGB_565);

    // older devices (year class 2013 or below)
    if(YearClass.getYearClass(context)<=2013){
      requestOptions.skipMemoryCache(true);
    }

    // These options become the defaults for every request unless a request overrides them.
    builder.setDefaultRequestOptions(requestOptions);
    // Integer halving rounds an odd byte count down, so a 20 MB default gives a 10 MB resource
    // cache. The bitmap pool and array pool below are sized by the same rule.
    builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize / 2));
    builder.setBitmapPool(new FixedBitmapPool(defaultBitmapPoolSize / 2));
    builder.setArrayPool(new LruArrayPool(defaultArrayPoolSize / 2));
    super.applyOptions(context, builder);
  }

  @Override public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    super.registerComponents(context, glide, registry);
  }
}
