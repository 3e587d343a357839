/*
 * Binds one row per MembersVo. The head image is loaded with rounded corners and a default-avatar
 * placeholder, or the empty-participant icon is used when headImg is null. A tag image is shown
 * only when identity is 1.
 */
package com.selravik.app.order.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.pay.dto.MembersVo
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions

class FightTogetherAdapter :
        BaseQuickAdapter<MembersVo, BaseViewHolder>(R.layout.item_layout_fight_together) {

    override fun convert(holder: BaseViewHolder, item: MembersVo?) {
        val imageView = holder.getView<ImageView>(R.id.itemFightTogetherIv)
        val tgView = holder.getView<ImageView>(R.id.itemFightTogetherTg)
        // A null item leaves the recycled row untouched, so it keeps whatever the previous binding
        // showed.
        item?.let {
            // 仅 identity 为 1 时显示标识
            if (item.identity != null && item.identity == 1) {
                tgView.setVisible(true)
            } else {
                tgView.setVisible(false)
            }
            val headImg: String? = item.headImg
            // Only null selects the empty icon; any non-null value goes to the loader.
            if (headImg == null) {
                imageView.setImageResource(R.drawable.icon_empty_participant)
            } else {
                HGImageLoaderManager.load(
                    ImageLoaderOptions.Builder(imageView, headImg)
                        .enableRoundCorners()
                        .setPlaceholder(R.drawable.avatar_default)
                        .build()
                )
            }
        }
    }

}
