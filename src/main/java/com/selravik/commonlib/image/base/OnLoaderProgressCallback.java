/*
 * Receives image download progress; the Glide path scales it from 0 to 10000.
 */
package com.selravik.commonlib.image.base;

public interface OnLoaderProgressCallback {
    void onProgress(int progress);
}
