/*
 * Hides the loading dialog on every cart emission and dismisses the activity's SKU fragment only
 * when the cart is non-null; dismissAllowingStateLoss lets the dismiss happen even after state is
 * saved.
 */
package com.selravik.productdetail

import androidx.lifecycle.Observer
import com.selravik.app.shoppingcar.dto.response.ShoppingCarDto
import com.selravik.commonlib.utils.LoadingDialogUtil

internal class ShoppingCarDismissObserver(private val activity: ProductDetailActivity) :
    Observer<ShoppingCarDto> {
    override fun onChanged(cart: ShoppingCarDto?) {
        LoadingDialogUtil.hideLoading()
        cart?.apply {
            activity.skuInfoFragment.dismissAllowingStateLoss()
        }
    }

}
