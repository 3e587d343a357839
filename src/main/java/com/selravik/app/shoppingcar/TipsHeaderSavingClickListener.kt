/*
 * On click, shows a savings-detail popup for the fragment's cart, creating the view once and then
 * reusing it. If selected items exist, only those are listed, along with the selected total's
 * freight deduction. Otherwise every cart item and the full total are used. The fragment must be
 * assigned before the first click, and cart data must already be loaded.
 */
package com.selravik.app.shoppingcar

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.selravik.app.R
import com.selravik.app.shoppingcar.vo.SavingItemVO
import com.selravik.app.shoppingcar.dto.response.CartItemDTO

class TipsHeaderSavingClickListener : View.OnClickListener {

    /**
     * Assigned after construction; because it is lateinit, a click before assignment throws.
     */
    lateinit var fragment: ShoppingCarKFragment

    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        fragment.apply {
            if (savingDetailView == null) {
                savingDetailView = SavingDetailView(v?.context!!)
            }
            if (hasCartItems(shoppingCarData!!.selectedTotal)) {
                val data = shoppingCarData!!.itemList
                val selectItems = data.filter { it.isSelected }.map { it.toSavingItem() }
                savingDetailView!!.updateView(
                    selectItems, getFreightCouponDeduct(shoppingCarData!!.selectedTotal),
                    getTotalPayAmount(), getString(R.string.saving_product_header_select)
                )
            } else {
                val data = shoppingCarData!!.itemList
                val selectItems = data.map { it.toSavingItem() }
                savingDetailView!!.updateView(
                    selectItems, getFreightCouponDeduct(shoppingCarData!!.total),
                    getTotalPayAmount(), getString(R.string.saving_product_header_no_select)
                )
            }
            savingDetailView!!.show()
        }
    }

    /**
     * The saving per line is the price minus the member price, times the quantity: price 120,
     * member price 100 and 3 items give 60.
     */
    private fun CartItemDTO.toSavingItem(): SavingItemVO {
        return SavingItemVO(
            sku.spuName,
            itemNum,
            (price - memberPrice) * itemNum
        )
    }
}
