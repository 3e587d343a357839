/*
 * Binds the single banner item: it loads the banner image into bannerImage with a placeholder
 * while loading, and makes the image navigate to the banner's route when clicked.
 */
package com.selravik.categories.holder

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.bun.miitmdid.core.JLibrary
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.categories.vo.BannerVo
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.home.vlayout.base.VBaseHolder

/**
 * @description: banner
 */
class CategoriesBannerHolder(context: Context, view: View) : VBaseHolder<Any>(context, view) {
    override fun onBindData(position: Int, item: Any?) {
        // The unchecked cast means an item of any other type throws ClassCastException, while null
        // passes and skips all binding.
        bindBanner(item as BannerVo?)
    }

    //绑定bannerVo
    private fun bindBanner(vo: BannerVo?) {
        val bannerImage = itemView.findViewById<ImageView>(R.id.bannerImage)
        if (vo != null) {
            val bannerUrl = vo.imageUrl
            // With a null imageUrl no load is started, so the ImageView keeps whatever drawable it
            // already had.
            bannerUrl?.let {
                HGImageLoaderManager.load(
                    ImageLoaderOptions
                        .Builder(bannerImage, it)
                        .setDimension(6)
                        .setPlaceholder(R.drawable.placeholder).build()
                )
            }
            //点击跳转到活动页面
            bannerImage.clickWithTrigger {
                // A null route returns from the click lambda without navigating; a non-null one is
                // parsed and opened with JLibrary.context rather than the holder's context.
                val uri = Uri.parse(vo.route ?: return@clickWithTrigger)
                BizRouterUtil.navigate(JLibrary.context, uri, null)
            }
        }
    }

}
