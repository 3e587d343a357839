/*
 * Holds the settings that one image request passes to an image-loading strategy. A Builder starts
 * from a target View plus either a URL or a drawable resource id, and gathers optional flags,
 * placeholder and error drawables and a pixel dimension. build copies every field into an
 * ImageLoaderOptions, whose private constructor leaves Builder as the only way to create one.
 * Strategies then read the request through the getters, such as hasDimension to test for a
 * positive pixel size and getDimensionUnit to see which dimension setter ran.
 */
package com.selravik.commonlib.image;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.selravik.commonlib.image.base.LoaderResultCallBack;
import com.selravik.commonlib.image.base.OnLoaderProgressCallback;

/**
 * @purpose 图片加载选项
 **/
public class ImageLoaderOptions {

    public boolean skipMemoryCache;
    public DiskCacheStrategy diskCacheStrategy;
    public boolean animate;
    public int errorRes;
    public int placeholderRes;
    public boolean circleCrop;
    public String url;
    public int resId;
    public View view;
    public ImageSize size;
    /**
     * A size in pixels, converted from dp by a Builder setter; 0 means none was set.
     */
    public int dimension;
    /**
     * 0 unless set: setCircleDimension stores 12, setCornerDimension stores 3 and
     * setBorderDimension stores 6, while setDimension leaves it unchanged.
     */
    public int dimensionUnit;
    public LoaderResultCallBack resultCallback;
    public int priority;
    public boolean roundCorners;
    public OnLoaderProgressCallback progressCallback;
    public boolean keepAspect;

    public int getPriority() {
        return priority;
    }

    public int getDimensionUnit() {
        return dimensionUnit;
    }

    public enum DiskCacheStrategy {
        All,
        NONE,
        SOURCE,
        RESULT,
        DEFAULT
    }

    /**
     * Copies the builder's values one by one, so the options refer to the builder's View,
     * callbacks and ImageSize objects rather than to copies of them.
     */
    private ImageLoaderOptions(Builder builder) {
        this.circleCrop = builder.circleCrop;
        this.errorRes = builder.errorRes;
        this.placeholderRes = builder.placeholderRes;
        this.size = builder.size;
        boolean preload = builder.preload;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.url = builder.url;
        this.resId = builder.resId;
        this.view = builder.view;
        this.animate = builder.animate;
        this.resultCallback = builder.resultCallback;
        this.roundCorners = builder.roundCorners;
        this.priority = builder.priority;
        this.dimension = builder.dimension;
        this.dimensionUnit = builder.dimensionUnit;
        this.progressCallback = builder.progressCallback;
        this.keepAspect = builder.keepAspect;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }
    public int getErrorRes() {
        return errorRes;
    }
    public int getPlaceholderRes() {
        return placeholderRes;
    }
    public int getDimension() {
        return dimension;
    }
    public ImageSize getSize() {
        return size;
    }
    public LoaderResultCallBack getResultCallback() {
        return resultCallback;
    }
    public OnLoaderProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public int getResId() {
        return resId;
    }
    public String getUrl() {
        return url;
    }

    public View getView() {
        return view;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public boolean isAnimate() {
        return animate;
    }
    public boolean isRoundCorners() {
        return roundCorners;
    }
    public boolean isKeepAspect() {
        return keepAspect;
    }

    public  boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }
    public  boolean hasDimension() {
        // True only for a positive pixel value, so a 0 dp request, a negative one and the unset
        // default all read as no dimension.
        return dimension > 0;
    }

    /**
     * A plain width/height pair with no range checks; the constructor always replaces the field
     * defaults of 0.
     */
    public static final class ImageSize {
        public int width = 0;
        public int height = 0;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
        public int getWidth() {
            return width;
        }
    }

    /**
     * Fields start at the defaults below, and -1 marks an unset drawable or resource id.
     * circleCrop, animate, priority, diskCacheStrategy, size and both callbacks have no setter, so
     * they keep these defaults unless the public fields are assigned directly.
     */
    public static final class Builder {

        public boolean circleCrop = false;
        public int errorRes = -1;
        public int placeholderRes = -1;
        public int resId = -1;
        public ImageSize size;
        public boolean preload = false;
        public boolean skipMemoryCache = false;
        public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DEFAULT;
        public int priority = 15;//优先级
        public String url;
        public View view;
        public boolean animate = false;
        public LoaderResultCallBack resultCallback;
        public boolean roundCorners = false;
        public int dimension = 0;
        public int dimensionUnit = 0;
        public OnLoaderProgressCallback progressCallback;
        public boolean keepAspect=false;

        /**
         * Leaves resId at -1, which separates a URL request from a resource request.
         */
        public Builder(@NonNull View view, @NonNull String url) {
            this.url = url;
            this.view = view;
        }
                /**
                 * Leaves url null. Both constructors store the View that every dimension setter
                 * dereferences, so a null view fails there with NullPointerException.
                 */
                public Builder(@NonNull View view, @NonNull int  resId) {
            this.resId = resId;
            this.view = view;
        }

                 /**
                 * true 表示不缓存到内存，false 表示缓存到内存
                 */
        public Builder setSkipMemoryCache(boolean skip) {
            this.skipMemoryCache = skip;
            return this;
        }

        public Builder enableRoundCorners() {
            this.roundCorners = true;
            return this;
        }

        /**
         * set circle imageview dimension
         * @param dimension size in dp
         * @return ImageLoaderOptions.Builder
         */
        public Builder setCircleDimension(@Dimension(unit = Dimension.DP) int dimension) {
            // Converts dp to px using the display metrics of the view's application context, then
            // truncates. At density 2.0, 40 dp gives 80.0 and stores 80; at density 1.5, 15 dp
            // gives 22.5 and stores 22.
            this.dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension,
                    view.getContext().getApplicationContext().getResources().getDisplayMetrics());
            this.dimensionUnit = 12;
            return this;
        }
        /**
         * Uses the same conversion but keeps the current dimensionUnit. So setCornerDimension(8)
         * followed by setDimension(10) keeps unit 3 with the 10 dp value, and the last dimension
         * setter called decides dimension.
         */
        public Builder setDimension(@Dimension(unit = Dimension.DP) int dimension) {
            this.dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension,
                    view.getContext().getApplicationContext().getResources().getDisplayMetrics());
            return this;
        }
        public Builder setCornerDimension(@Dimension(unit = Dimension.DP) int dimension) {
            this.dimension = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension,
                    view.getContext().getApplicationContext().getResources().getDisplayMetrics());
            this.dimensionUnit = 3;
            return this;
        }
        public Builder setPlaceholder(@DrawableRes int resourceId) {
            this.placeholderRes = resourceId;
            return this;
        }
        public Builder setErrorRes(@DrawableRes int errorRes) {
            this.errorRes = errorRes;
            return this;
        }
        /**
         * set border image dimension
         * @param dimension size in dp
         * @return ImageLoaderOptions.Builder
         */
        public Builder setBorderDimension(@Dimension(unit = Dimension.DP) int dimension) {
            Context context = view.getContext().getApplicationContext();

           float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension,
                    context.getResources().getDisplayMetrics());
            this.dimension = (int)px;
            this.dimensionUnit = 6;
            return this;
        }
        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }

                  /**
                   * Can only turn keepAspect on; the Builder offers no way to clear it.
                   */
                  public Builder  setKeepAspect() {
            this.keepAspect = true;
            return this;
        }
    }

}
