// Stand-in for youth Banner 1.4.x (com.youth.banner), not served by any registry: only what this app calls.
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Pages grow in from and shrink out to their inner edge. */
public class ScaleInOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0f ? 0f : page.getWidth());
        page.setPivotY(page.getHeight() / 2f);
        float scale = position < 0f ? 1f + position : 1f - position;
        if (position <= -1f || position >= 1f) {
            scale = 0f;
        }
        page.setScaleX(Math.max(scale, 0f));
        page.setScaleY(Math.max(scale, 0f));
    }
}
