/*
 * Banner image loader that hands whatever path object the banner supplies to Glide and loads it
 * into the given ImageView.
 */
package com.selravik.productdetail;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

}
