/*
 * Binds one product (SpuDTO) into a featured item view by passing it to an SPU fill helper and
 * then setting the title through ProductTitleUtil.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selravik.app.R
import com.selravik.app.comm.util.ProductTitleUtil
import com.selravik.common.SpuDTO
import com.selravik.common.helper.ISpuFillHelper
import com.selravik.common.helper.SpuFillImpl
import com.selravik.home.vlayout.base.VBaseHolder

class FeaturedOneHolder(context: Context, view: View) :
    VBaseHolder<SpuDTO>(context, view) {

    /**
     * One helper is built per holder around its view and reused on every bind; its arguments
     * differ from FeaturedTwoHolder's in the fourth value and an extra trailing true.
     */
    var fillHelper: ISpuFillHelper = SpuFillImpl(view, mContext, 6, true, false, 2, true)


    override fun onBindData(position: Int, data: SpuDTO) {
        fillHelper.fillSpu(data, position)

        // This runs after fillSpu, so this title wins if the helper also writes that view.
        ProductTitleUtil.setProductTitle(mContext,data.expensive,10,findView(R.id.item_tv_product_title) as TextView,data.spuName,data.merchantId)

    }


}
