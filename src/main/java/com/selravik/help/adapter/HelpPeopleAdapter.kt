/*
 * Renders the invited helpers' avatars in the nested row that HelpAdapter fills, one image view
 * per InvitedRecords entry.
 */
package com.selravik.help.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.help.dto.InvitedRecords

/**
 * @ClassName HelpPeopleAdapter
 * @JAVADOC 帮力管理
 */
class HelpPeopleAdapter : BaseQuickAdapter<InvitedRecords, BaseViewHolder>(R.layout.item_layout_people_help) {

    override fun convert(helper: BaseViewHolder, item: InvitedRecords) {
        // Each avatar loads invitedHeadImgUrl with rounded corners and a placeholder, and
        // HGImageLoaderManager then performs the load.
        val imageLoaderOptions = ImageLoaderOptions.Builder(helper.getView<View>(R.id.peopleIv), item.invitedHeadImgUrl)
            .enableRoundCorners()
            .setPlaceholder(R.drawable.placeholder)
            .build()
        HGImageLoaderManager.load(imageLoaderOptions)
    }
}
