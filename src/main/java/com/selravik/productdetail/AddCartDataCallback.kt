/*
 * Adds the chosen SKU and quantity to the cart once the login check reports back: code 2 goes
 * straight to the activity's add-to-cart, and any other code opens login first.
 */
package com.selravik.productdetail

import com.selravik.commonlib.ui.LoginHelper
import com.selravik.commonlib.ui.LoginRequest
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserManager
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO

/**
 * 加购回调
 */
class AddCartDataCallback(
    private val activity: ProductDetailActivity,
    private val bean: ProductDetailResponseDTO.SpuBean.SkuListBean,
    private val quantity: Int
) : UserManager.OnLoginCallback {

    override fun onResult(code: Int, user: User?) {
        when (code) {
            // 2 表示已登录
            2 -> activity.doAddCart(bean, quantity)
            else -> {
                // After a successful login the detail is reloaded only while the activity is still
                // alive, but add-to-cart runs either way; a failed login does nothing.
                LoginHelper.startLogin(activity, LoginRequest { if (it) { if (!activity.isDestroyed && !activity.isFinishing) {activity.detailViewModel.getProductDetail(activity.detailViewModel.spuId)};activity.doAddCart(bean, quantity)} })
            }
        }
    }

    override fun onError(e: Throwable?) {

    }
}
