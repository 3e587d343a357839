// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), not served by any registry: only what this app calls.
package com.github.chrisbanes.photoview;

import android.view.View;

/** Any tap on the view; x and y are view coordinates in pixels. */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
