/*
 * Binds product (SPU) items by delegating all view filling to one SpuFillImpl, created once per
 * holder and reused across binds.
 */
package com.selravik.home.vlayout.recommend

import android.content.Context
import android.view.View
import com.selravik.common.helper.ISpuFillHelper
import com.selravik.common.helper.SpuFillImpl
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vlayout.vo.RecommendItemVO

class SpuHolder(context: Context, view: View) :
    VBaseHolder<RecommendItemVO>(context, view) {

    var spuFillHelper: ISpuFillHelper = SpuFillImpl(view, mContext, 6, false, false, 2)

    override fun onBindData(position: Int, item: RecommendItemVO) {
        // When spuPageVO is null nothing is filled, so a recycled view keeps its earlier content.
        item.spuPageVO?.let {
            spuFillHelper.fillSpu(it, position)
        }
    }
}
