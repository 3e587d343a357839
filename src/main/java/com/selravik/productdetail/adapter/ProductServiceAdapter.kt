/*
 * Binds each ProductServiceDTO to a row, showing labelName as the service name and content as its
 * description.
 */
package com.selravik.productdetail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.productdetail.dto.response.ProductServiceDTO

class ProductServiceAdapter : BaseQuickAdapter<ProductServiceDTO, BaseViewHolder>(R.layout.item_product_service) {

    /**
     * A null product or field is passed to setText as null.
     */
    override fun convert(helper: BaseViewHolder, product: ProductServiceDTO?) {
        helper.setText(R.id.serviceName, product?.labelName)
        helper.setText(R.id.serviceDesc, product?.content)
    }

}
