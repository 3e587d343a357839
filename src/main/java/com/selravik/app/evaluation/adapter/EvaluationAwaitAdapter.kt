/*
 * Binds each product awaiting review. It shows the main image through the shared image loader, the
 * title, and the attribute list as one spec line. The join button is registered as a child click
 * so the host's item-child listener receives taps.
 */
package com.selravik.app.evaluation.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.evaluation.dto.response.CommentSpuResponseDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.StringUtils

/**
 * 待评价列表
 */
class EvaluationAwaitAdapter :
    BaseQuickAdapter<CommentSpuResponseDTO, BaseViewHolder>(R.layout.item_evaluation_await) {

    override fun convert(helper: BaseViewHolder, item: CommentSpuResponseDTO?) {
        // A null item or image gives an empty URL rather than skipping the load.
        val goodsUrlImg = item?.mainImg ?: ""
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(
                helper.getView<View>(R.id.evAwaitIv),
                goodsUrlImg
            )
                .setDimension(6)
                .setPlaceholder(R.drawable.placeholder)
                .build()
        )
        val goodsName = item?.title ?: ""
        helper.setText(R.id.evAwaitTitle, goodsName)
        // Starts empty on every bind, so a recycled row whose attrList is null or empty shows
        // blank text instead of the previous product's specs.
        var goodsSpecifications = ""
        item?.attrList?.run {
            if (isNotEmpty()) {
                // Non-empty attributes are joined with "/" as the separator.
                goodsSpecifications = StringUtils.join("/", this)
            }
        }
        helper.setText(R.id.evAwaitSpecific, goodsSpecifications)
        helper.addOnClickListener(R.id.joinEv)
    }
}
