// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), not served by any registry: only what this app calls.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Tap in the view but outside the shown image. */
public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView imageView);
}
