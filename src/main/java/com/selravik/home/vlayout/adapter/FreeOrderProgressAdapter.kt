package com.selravik.home.vlayout.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.home.vlayout.vo.FreeOrderProgressVO

/**
 * The steps of the free-order progress: the step name and its payment limit; steps with
 * showImage 1 show the status icon, whose tap opens the rules.
 */
class FreeOrderProgressAdapter :
    BaseQuickAdapter<FreeOrderProgressVO, BaseViewHolder>(R.layout.item_free_order_progress) {

    override fun convert(helper: BaseViewHolder, item: FreeOrderProgressVO) {
        helper.setText(R.id.tvProgressName, item.name ?: "")
        helper.setText(R.id.tvProgressAmount, item.limitPaymentAmount?.let { MoneyUtil.convertFen2YuanString(it) } ?: "")
        helper.getView<View>(R.id.statusImg).visibility = if (item.showImage == 1) View.VISIBLE else View.INVISIBLE
        helper.addOnClickListener(R.id.statusImg)
    }
}
