package com.selravik.news.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.comm.util.MessageNumHelper
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.news.vo.MessageCenterVo

/**
 * One row per message type: icon, title, latest text and the unread badge.
 */
class MessageCenterAdapter : BaseQuickAdapter<MessageCenterVo, BaseViewHolder>(R.layout.item_message_center) {

    override fun convert(helper: BaseViewHolder, item: MessageCenterVo) {
        val icon = helper.getView<ImageView>(R.id.messageCenterIcon)
        if (!item.imageUrl.isNullOrEmpty()) {
            HGImageLoaderManager.load(ImageLoaderOptions.Builder(icon, item.imageUrl!!).build())
        }
        helper.setText(R.id.messageCenterTitle, item.title ?: "")
        helper.setText(R.id.messageCenterSubTitle, item.subTitle ?: "")
        MessageNumHelper.setMessageNum(helper.getView<TextView>(R.id.messageCenterNum), helper.itemView.context, item.num ?: 0L)
    }
}
