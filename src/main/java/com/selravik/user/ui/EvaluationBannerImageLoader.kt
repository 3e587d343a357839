/*
 * Loads evaluation banner images with Glide, using the same 12-pixel rounded corners and ARGB_8888
 * decoding as BannerImageLoader. It also stretches each slide view to fill it with FIT_XY.
 */
package com.selravik.user.ui

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.loader.ImageLoader

/**
 * Banner
 *
 */
class EvaluationBannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).apply(
            RequestOptions.bitmapTransform(RoundedCorners(12))
                .format(DecodeFormat.PREFER_ARGB_8888)
        ).into(imageView)
    }

    override fun createImageView(context: Context?): ImageView {
        val imageView = super.createImageView(context)
        // The base loader builds the view, and only its scale type is changed before it is
        // returned.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return imageView
    }
}
