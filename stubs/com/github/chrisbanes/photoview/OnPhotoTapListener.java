// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), not served by any registry: only what this app calls.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Tap inside the shown image; x and y are fractions (0..1) of the image's width and height. */
public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
