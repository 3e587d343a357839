/*
 * Told whether an image load succeeded or failed, with no payload.
 */
package com.selravik.commonlib.image.base;

public interface LoaderResultCallBack {

    void onResourceReady();

    void onLoadFailed();

}
