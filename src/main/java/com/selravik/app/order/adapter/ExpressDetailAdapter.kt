/*
 * Renders a vertical timeline of delivery steps, one row per ExpressDetailItemVO. Styling depends
 * on the row's adapter position: the first row gets the darker text colour and the last row hides
 * its connecting line. Rows with a title show it and keep the icon at the top. Rows without a
 * title drop it and push the icon down by 7dp so it lines up with the description.
 */
package com.selravik.app.order.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.order.vo.ExpressDetailItemVO
import com.selravik.commonlib.utils.DateUtil
import com.selravik.commonlib.utils.DpUtil

class ExpressDetailAdapter :
        BaseQuickAdapter<ExpressDetailItemVO, ExpressDetailAdapter.ExpressItemVH>(R.layout.item_express_detail) {

    override fun convert(helper: ExpressItemVH, item: ExpressDetailItemVO?) {
        // Visibility is set in both branches because rows are recycled, and a row reused at a new
        // position would otherwise keep its old state.
        if (helper.adapterPosition == itemCount - 1) {
            helper.lineView.visibility = View.INVISIBLE
        } else {
            helper.lineView.visibility = View.VISIBLE
        }
        if (helper.adapterPosition == 0) {
            helper.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
            helper.descView.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
        } else {
            helper.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
            helper.descView.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
        }
        if (item!!.title.isNotEmpty()) {
            helper.titleView.visibility = View.VISIBLE
            helper.titleView.text = item.title
            helper.headImageView.setImageResource(item.iconRes)
            val params = helper.headImageView.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = 0
            helper.headImageView.layoutParams = params
        } else {
            helper.titleView.visibility = View.GONE
            val params = helper.headImageView.layoutParams as ConstraintLayout.LayoutParams
            // This margin makes up for the missing title height. The other branch resets the
            // margin to 0 for the same recycling reason.
            params.topMargin = DpUtil.dpToPx(mContext, 7.0f)
            helper.headImageView.layoutParams = params
            helper.headImageView.setImageResource(item.iconRes)
        }
        helper.descView.text = item.desc
        // Shows the time to the minute, with the date first.
        helper.timeView.text = DateUtil.formatWithPattern(item.time, "yyyy-MM-dd HH:mm")
    }

    /**
     * Looks up the row's views once when the holder is created, so convert reads fields instead of
     * searching the layout on every bind.
     */
    class ExpressItemVH(view: View) : BaseViewHolder(view) {

        val titleView: TextView = view.findViewById(R.id.expressDetailTitle)
        val lineView: View = view.findViewById(R.id.expressDetailLineView)
        val descView: TextView = view.findViewById(R.id.expressDetailDesc)
        val headImageView: ImageView = view.findViewById(R.id.expressDetailHeadIV)
        val timeView: TextView = view.findViewById(R.id.expressDetailTime)
    }

}
