/*
 * Binds one cell of a comment's image strip: the image at the item's url is loaded with a
 * placeholder, and the evVideoTime and evVideoBtn views are shown only when the item has a
 * non-empty time.
 */
package com.selravik.productdetail.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.evaluation.widget.vo.ImageInfoVO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions

/**
 * 商品评论 - 图片列表
 */
class EvaluationProductImageAdapter : BaseQuickAdapter<ImageInfoVO, BaseViewHolder>(R.layout.item_evaluation_product_image) {
    override fun convert(helper: BaseViewHolder, imageInfoVO: ImageInfoVO?) {
        val evVideoTime = helper.getView<TextView>(R.id.evVideoTime)
        val evVideoBtn = helper.getView<ImageView>(R.id.evVideoBtn)
        val evImage = helper.getView<View>(R.id.evImage)
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(evImage, imageInfoVO?.url?:"")
                .setDimension(6)
                .setPlaceholder(R.drawable.placeholder)
                .build()
        )

        // Both branches set visibility, so a recycled cell never keeps the previous item's state;
        // null and empty time both hide the views.
        if (imageInfoVO?.time.isNullOrEmpty()) {
            evVideoTime.setVisible(false)
            evVideoBtn.setVisible(false)
        }else{
            evVideoTime.setVisible(true)
            evVideoBtn.setVisible(true)
        }
    }
}
