/*
 * Binds the promotion floor from the first content entry's pool. It shows the header image, hidden
 * when there is no URL, and a ConvenientBanner of the pool's products, hidden when that list is
 * empty. Each bind replaces the banner pages and the click listener with the current list.
 * Automatic turning is started only if it is not already running. A tap maps the banner index back
 * into the same list and opens that product's detail through the hosting Activity.
 */
package com.selravik.home.vlayout.holder

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.home.adapter.HomePromotionAdapter
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO

/**
 * 今日促销: the pool picture above a turning strip of the pool's goods; a tap on a good opens its
 * detail page. The goods arrive later (PromotionFloor appends them and rebinds).
 */
class PromotionHolder(context: Context, view: View) : VBaseHolder<HomeAllResponseVO>(context, view) {

    override fun onBindData(position: Int, data: HomeAllResponseVO) {
        // Nothing is changed when there is no content entry or no pool, so the views keep whatever
        // an earlier bind left.
        val poolInfo = data.contentList.firstOrNull()?.poolInfo ?: return
        val ivPromotionHead = findView<ImageView>(R.id.ivPromotionHead)
        val headUrl = poolInfo.imageUrl
        if (headUrl.isNullOrEmpty()) {
            ivPromotionHead.visibility = View.GONE
        } else {
            ivPromotionHead.visibility = View.VISIBLE
            HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(ivPromotionHead, headUrl)
                    .setPlaceholder(R.drawable.placeholder)
                    .build()
            )
        }
        // A null spus is treated as empty. The same list instance serves both as the banner's
        // pages and as the lookup for clicks.
        val spus: List<SpuDTO> = poolInfo.spus ?: emptyList()
        val banner = findView<ConvenientBanner<SpuDTO>>(R.id.promotionBanner)
        if (spus.isEmpty()) {
            banner.visibility = View.GONE
            return
        }
        banner.visibility = View.VISIBLE
        banner.setPages(object : CBViewHolderCreator {
            override fun getLayoutId(): Int = R.layout.item_home_promotion

            override fun createHolder(itemView: View?): Holder<*> = HomePromotionAdapter(itemView)
        }, spus)
        banner.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(index: Int) {
                // getOrNull guards an index outside the list. If the context is not an Activity,
                // the tap does nothing.
                val spu = spus.getOrNull(index) ?: return
                (context as? Activity)?.let { ActivityLauncher.openProductDetail(it, spu.spuId) }
            }
        })
        // The guard keeps a rebind, such as the one after the goods are appended, from restarting
        // the turning. 4000 is the turning interval in milliseconds.
        if (!banner.isTurning) {
            banner.startTurning(4000)
        }
    }
}
