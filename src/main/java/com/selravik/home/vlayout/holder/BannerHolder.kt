/*
 * Shows a home-page content block as a BannerView. Glide loads the first picture of each content
 * item with rounded corners, and BannerPageTransformer scales pages while they scroll. A click
 * opens the item's route and then reports analytics events through a JSONObject view tag.
 * onRecycle stops auto-play when the holder is recycled.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.selravik.app.R
import com.selravik.app.comm.view.BannerView
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.gio.GIOHelper
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO
import com.youth.banner.loader.ImageLoader
import org.json.JSONObject

class BannerHolder(context: Context, view: View) : VBaseHolder<Any>(context, view) {
    override fun onBindData(position: Int, item: Any) {
        bindBanner(item as HomeAllResponseVO)
    }

    override fun onRecycle() {
        // The nullable lookup makes this do nothing if the layout has no homeHgBanner.
        itemView.findViewById<BannerView?>(R.id.homeHgBanner)?.stopAutoPlay()
    }

    fun bindBanner(vo: HomeAllResponseVO) {
        // Maps one-to-one with contentList, so a banner position indexes contentList. Entries are
        // null when pictures is null or empty.
        val images = vo.contentList?.map {
            it.pictures?.let {
                it.getOrNull(0)
            }
        }

        // With no content, the method returns before images, the loader, the listener or start are
        // set on the banner.
        if (images.isNullOrEmpty()) return

        // Each setter returns the banner, so configuration chains into start(), which runs only
        // after the images, loader and transformer are set.
        itemView.findViewById<BannerView>(R.id.homeHgBanner)
            .setImages(images)
            .setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
                    // RoundedCorners takes its radius in pixels, so the corners stay 12 px at any
                    // screen density.
                    Glide.with(context).load(path)
                        .apply(
                            RequestOptions
                                .bitmapTransform(RoundedCorners(12))
                                .format(DecodeFormat.PREFER_ARGB_8888)
                        )
                        .into(imageView);
                }

                override fun createImageView(context: Context?): ImageView {
                    val iv = super.createImageView(context)
                    // FIT_XY stretches the picture to the view's bounds and ignores its aspect
                    // ratio.
                    iv.scaleType = ImageView.ScaleType.FIT_XY
                    return iv
                }

            })
            .setPageTransformer(true, BannerPageTransformer)
            .start()

        // The position indexes contentList directly, because images was mapped one-to-one from it.
        itemView.findViewById<BannerView>(R.id.homeHgBanner)
            .setOnBannerListener { position ->
                val url = vo.contentList[position].route
                // Navigation happens first and only when a route exists; the analytics report
                // below runs either way.
                url?.let { BizRouterUtil.navigate(context, Uri.parse(it), null) }
                val gioTag = itemView.getTag(R.id.bindGioTag)
                if (gioTag is JSONObject) {
                    var title = vo.contentList[position].title
                    title = if (title.isNullOrBlank()) "0" else title
                    // The put calls change the tag object itself, and the entranceClick event
                    // below reuses it with these fields.
                    GIOHelper.reportEvent("moduleClick", gioTag.apply {
                        put("position_var", position.toString())
                        put("positionName_var", title)
                    })
                    if (url?.startsWith("/pages/product/detail") == true) {
                        GIOHelper.reportEvent("entranceClick", gioTag)
                    }
                }
            }
    }
}
