/*
 * Shows a home-page content block as a looping image banner. bindContent takes the first picture
 * of each content item as a page, adds an indicator and starts auto-turning. A click reports
 * analytics events through a JSONObject stored as a view tag, then opens the item's route.
 * ImageHolder loads each page's picture. onBindData is the entry point, and it hands the cast item
 * to bindContent.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.bigkoo.convenientbanner.view.CBLoopViewPager
import com.selravik.app.R
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.gio.GIOHelper
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO
import org.json.JSONObject

class BannerBrotherHolder(context: Context, view: View) : VBaseHolder<Any>(context, view) {
    /**
     * The cast throws ClassCastException if the adapter passes anything other than a
     * HomeAllResponseVO.
     */
    override fun onBindData(position: Int, item: Any) {
        bindContent((item as HomeAllResponseVO))
    }

    fun bindContent(vo: HomeAllResponseVO?) {
        // One entry per content item, in order, so a banner index is also a contentList index.
        // Entries are null when pictures is null or empty.
        val images = vo?.contentList?.map {
            it.pictures?.let {
                it.getOrNull(0)
            }
        }
        // A null or empty contentList returns before the banner is touched, so the banner keeps
        // whatever it showed before.
        if (images.isNullOrEmpty()) return

        // Inside apply, this is the banner, so the calls below configure that one view.
        itemView.findViewById<ConvenientBanner<Any>>(R.id.homeHgBannerBrother).apply {
            // Each page is inflated from item_banner_image and wrapped in an ImageHolder, which
            // receives the matching images entry.
            this.setPages(object : CBViewHolderCreator {
                override fun getLayoutId(): Int {
                    return R.layout.item_banner_image
                }

                override fun createHolder(itemView: View?): Holder<*> {
                    return ImageHolder(itemView)
                }

            }, images)
            // The indicator drawables are given in order: the unselected dot first, then the
            // selected one.
            this.setPageIndicator(intArrayOf(R.drawable.icon_indicator_normal, R.drawable.icon_indicator_select))
            // Auto-turns every 4000 ms only when isTurning() is false.
            if (!isTurning()) {
                startTurning(4000)
            }
            this.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(index: Int) {
                    // The !! is reached only after images was non-empty, which means contentList
                    // was non-null at bind time.
                    val url = vo?.contentList!![index].route
                    val gioTag = itemView.getTag(R.id.bindGioTag)
                    if (gioTag is JSONObject) {
                        var title = vo?.contentList!![index].title
                        // A null or blank title is reported as "0", so positionName_var always has
                        // a value.
                        title = if (title.isNullOrBlank()) "0" else title
                        // The put calls write into the tag object itself, so it keeps the last
                        // clicked position and title after the event.
                        GIOHelper.reportEvent("moduleClick", gioTag.apply {
                            put("position_var", index.toString())
                            put("positionName_var", title)
                        })
                        // A route under the product detail path adds an entranceClick event, which
                        // carries the same tag with the position fields just set.
                        if (url?.startsWith("/pages/product/detail") == true) {
                            GIOHelper.reportEvent("entranceClick", gioTag)
                        }
                    }
                    // Navigation runs on every click with a route, whether or not the tag is a JSONObject.
                    if (url != null) BizRouterUtil.navigate(this@BannerBrotherHolder.context, Uri.parse(url), null)
                }
            })

            // This runs on every bind, with the view pager looked up inside the banner.
            val vp = this.findViewById<CBLoopViewPager>(R.id.cbLoopViewPager)
            vp.isFocusableInTouchMode = false
            vp.requestFocus()
        }
    }

    /**
     * ImageHolder finds its ImageView once in initView, and updateUI reuses that view for each
     * page.
     */
    inner class ImageHolder(itemView: View?): Holder<String>(itemView) {
        var imageView: ImageView? = null

        override fun initView(itemView: View?) {
            imageView = itemView?.findViewById(R.id.iv)
        }

        /**
         * A null entry, from an item with no pictures, is passed to the loader as an empty string.
         */
        override fun updateUI(data: String?) {
            imageView?.apply {
                HGImageLoaderManager.load(
                    ImageLoaderOptions.Builder(
                        this,
                        data.orEmpty()
                    ).build()
                )
            }

        }

    }
}
