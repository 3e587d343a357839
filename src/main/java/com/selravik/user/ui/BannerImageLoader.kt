/*
 * Loads banner images with Glide, drawing each path into its slide with 12-pixel rounded corners
 * and ARGB_8888 decoding. Slide views come from the base loader and are set to FIT_XY.
 */
package com.selravik.user.ui

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.loader.ImageLoader

class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).apply(
            RequestOptions.bitmapTransform(RoundedCorners(12))
                .format(DecodeFormat.PREFER_ARGB_8888)
        ).into(imageView)
    }

    override fun createImageView(context: Context?): ImageView {
        val imageView = super.createImageView(context)
        // FIT_XY stretches the image to fill the view on both axes and does not keep its aspect
        // ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return imageView
    }
}
