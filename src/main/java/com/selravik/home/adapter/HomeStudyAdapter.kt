/*
 * Binds a content pool entry to one large image, two smaller images taken from its first two spus,
 * and a title and subtitle. An entry without poolInfo is skipped.
 */
package com.selravik.home.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.home.dto.response.ContentListResponseDTO

class HomeStudyAdapter : BaseQuickAdapter<ContentListResponseDTO, BaseViewHolder>(R.layout.item_layout_home_hg_studys) {

    override fun convert(helper: BaseViewHolder, item: ContentListResponseDTO?) {
        val bigIv = helper.getView<ImageView>(R.id.homeHgStudyBigIv)
        val topIv = helper.getView<ImageView>(R.id.homeHgStudyTopIv)
        val bottomIv = helper.getView<ImageView>(R.id.homeHgStudyBottomIv)
        val title = helper.getView<TextView>(R.id.homeHgStudyItemTitle)
        val subTitle = helper.getView<TextView>(R.id.homeHgStudyItemSubTitle)

        // poolInfo carries every value bound here: the large image URL, the spus list and both
        // texts.
        val homeHgStudyBigIvUrl = item?.poolInfo
        // Returning here sets no views, so a recycled row keeps what an earlier item showed.
        if (item == null || homeHgStudyBigIvUrl == null) {
            return
        }

        HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(bigIv, homeHgStudyBigIvUrl.imageUrl ?: "")
                        .setDimension(6)
                        .setPlaceholder(R.drawable.placeholder)
                        .build()
        )

        // Both small images start empty: with no spus both load "", with one only the top gets a
        // URL, and with two or more only the first two are used. A null imgUrl in a used spu
        // throws on !!.
        var imgUrlTop = ""
        var imgUrlBottom = ""
        val spus = homeHgStudyBigIvUrl.spus
        if (spus == null || spus.isEmpty()) {
        } else if (spus.size == 1) {
            imgUrlTop = spus[0].imgUrl!!

        } else if (spus.size >= 2) {
            imgUrlTop = spus[0].imgUrl!!
            imgUrlBottom = spus[1].imgUrl!!

        }

        // Both loads run even for empty URLs, so a recycled row's old small images are replaced
        // rather than kept.
        HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(topIv, imgUrlTop)
                        .setDimension(6)
                        .setPlaceholder(R.drawable.placeholder)
                        .build()
        )
        HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(bottomIv, imgUrlBottom)
                        .setDimension(6)
                        .setPlaceholder(R.drawable.placeholder)
                        .build()
        )
        title.text = homeHgStudyBigIvUrl.title
        subTitle.text = homeHgStudyBigIvUrl.subTitle

    }

}
