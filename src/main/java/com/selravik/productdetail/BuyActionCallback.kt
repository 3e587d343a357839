/*
 * Routes a buy tap through the login check: code 2 opens settlement with the SKU, quantity and
 * buyNow flag, and any other code opens login.
 */
package com.selravik.productdetail

import com.selravik.commonlib.ui.LoginHelper
import com.selravik.commonlib.ui.LoginRequest
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserManager
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO

class BuyActionCallback(
    private val activity: ProductDetailActivity,
    private val bean: ProductDetailResponseDTO.SpuBean.SkuListBean,
    private val quantity: Int,
    private val buyNow: Boolean
) : UserManager.OnLoginCallback {

    override fun onResult(code: Int, user: User?) {
        // Unlike the cart callback, a successful login here only refreshes the detail, and
        // settlement is not resumed.
        when (code) {
            // 2 表示已登录
            2 -> activity.goSettlement(bean, quantity, buyNow)
            else -> LoginHelper.startLogin(activity, LoginRequest { if (it) activity.refreshDetail() })
        }
    }

    override fun onError(e: Throwable?) {

    }
}
