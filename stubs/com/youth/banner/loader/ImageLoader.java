// Stand-in for youth Banner 1.4.x (com.youth.banner), not served by any registry: only what this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Image-view loader: subclasses load the path, the page view is a plain ImageView. */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
