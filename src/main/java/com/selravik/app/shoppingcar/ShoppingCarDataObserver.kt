/*
 * Handles the cart data request for ShoppingCarKFragment. On success it ends the pull-to-refresh,
 * hides loading, publishes the cart as a ShoppingCartVO to the shared view model, and then starts
 * the recommendation load at the current offset. On errors it ends the refresh and hides loading.
 * When login is required it opens the login flow; a successful login reloads the cart, and a
 * failed one either returns home or closes the activity.
 */
package com.selravik.app.shoppingcar

import com.selravik.app.R
import com.selravik.app.shoppingcar.dto.response.ShoppingCarDto
import com.selravik.app.shoppingcar.vo.ShoppingCartVO
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.ui.LoginHelper
import com.selravik.commonlib.ui.LoginRequest
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class ShoppingCarDataObserver(private val fragment: ShoppingCarKFragment) :
    HGDefaultObserver<ShoppingCarDto>() {

    override fun onSuccess(dto: ShoppingCarDto) {
        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.shoppingCartRefresh).finishRefresh(200)
        fragment.hideLoading()

        fragment.cartActivityViewModel.shoppingCarDto.setValue(
            ShoppingCartVO(dto, false)
        )
        // Recommendations are requested only after the cart value is set, using the offset that
        // the recommendation task advances after each page.
        fragment.loadRecommendData(fragment.recommendOffset)
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        fragment.hideLoading()
        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.shoppingCartRefresh).finishRefresh(200)
    }

    override fun navigateToLogin() {
        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.shoppingCartRefresh).finishRefresh(200)
        LoginHelper.startLogin(fragment.activity, object : LoginRequest {
            override fun onLoginResult(result: Boolean) {
                if (result) {
                    // A successful login requests the cart again, and the result comes back into
                    // this observer.
                    fragment.loadCartData(false)
                } else {
                    fragment.hideLoading()
                    ///从首页进入的，登录失败不要finish
                    if (fragment.activity!!.javaClass == ActivityLauncher.targetClass) {
                        ActivityLauncher.openHome(fragment.activity, 0)
                    } else {
                        fragment.activity!!.finish()
                    }
                }
            }
        })
    }

}
