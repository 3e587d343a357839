package com.selravik.commonlib.utils;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

/**
 * An LRU bitmap pool whose size stays at the value given here: Glide's size multiplier is
 * ignored.
 */
public class FixedBitmapPool extends LruBitmapPool {

    public FixedBitmapPool(long maxSize) {
        super(maxSize);
    }

    @Override
    public void setSizeMultiplier(float sizeMultiplier) {
        // fixed size
    }
}
