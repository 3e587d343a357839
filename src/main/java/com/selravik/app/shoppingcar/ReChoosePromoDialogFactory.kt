/*
 * Returns a new ChoosePromoDialog on each call, and the companion holds one shared factory
 * instance.
 */
package com.selravik.app.shoppingcar

import com.selravik.productdetail.holder.ChoosePromoDialog

class ReChoosePromoDialogFactory : () -> ChoosePromoDialog {

    override fun invoke(): ChoosePromoDialog {
        return ChoosePromoDialog()
    }

    companion object {
        val instance = ReChoosePromoDialogFactory()
    }
}
