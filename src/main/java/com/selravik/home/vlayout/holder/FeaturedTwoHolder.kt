/*
 * Binds one product into a featured item view and leaves all of the view filling to the SPU fill
 * helper.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.view.View
import com.selravik.common.SpuDTO
import com.selravik.common.helper.ISpuFillHelper
import com.selravik.common.helper.SpuFillImpl
import com.selravik.home.vlayout.base.VBaseHolder

class FeaturedTwoHolder(context: Context, view: View) :
    VBaseHolder<SpuDTO>(context, view) {

    /**
     * The helper is built once per holder and reused on every bind; unlike FeaturedOneHolder, this
     * holder sets no title after fillSpu.
     */
    var fillHelper: ISpuFillHelper = SpuFillImpl(view, mContext, 6, false, false, 2)


    override fun onBindData(position: Int, data: SpuDTO) {
        fillHelper.fillSpu(data, position)

    }


}
