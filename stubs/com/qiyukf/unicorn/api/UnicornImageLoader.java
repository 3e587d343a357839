// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not served by any registry: only what this app calls.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/** The app's image loader, handed to the SDK at init. */
public interface UnicornImageLoader {

    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
