/*
 * Loads one bonus card from an order and submits an account to apply for it, publishing the
 * outcomes through two LiveData fields. Requests run in viewModelScope and stop when the model is
 * cleared.
 */
package com.selravik.app.order.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.pay.api.OrderInterface
import com.selravik.app.pay.dto.BonusItem
import com.selravik.config.ApiServiceProvider

/**
 * 第三方会员卡 npd 卡 营销中心
 * 填写信息
 */
class ThirdVipVM : BaseViewModel() {

	/**
	 * 提交结果
	 */
	val submitResponse by lazy {
		MutableLiveData<Result<BonusItem?>>()
	}

	/**
	 * 卡信息
	 */
	val bonusItem by lazy {
		MutableLiveData<BonusItem>()
	}

	/**
	 * 获取卡信息
	 * @param bonusId String
	 * @param orderNo String
	 */
	fun requestBonusItem(bonusId: String, orderNo: String) {
		viewModelScope.safeLaunch {
			setTryBlock {
				// orderNo.toLong throws NumberFormatException on non-numeric text, and bonusId is
				// parsed the same way inside the filter.
				val orderInfo = ApiServiceProvider.getService(OrderInterface::class.java).getOrderInfo(orderNo.toLong()).requireSuccessData()
				val bonusItemList = orderInfo?.bonusItems?.let { bonusItems ->
					bonusItems.filter { bonus ->
						bonus.id == bonusId.toLong()
					}
				}
				// first() throws when no card id matches, while a null order or card list sets
				// null instead.
				bonusItem.value = bonusItemList?.first()
			}

			setCatchBlock(true) {
				bonusItem.value = null
			}
		}
	}

	/**
	 * 提交申请
	 * @param account String
	 */
	fun submitBonusOrder(account: String, bonusId: Long?, orderNo: String?) {
		viewModelScope.safeLaunch {
			setTryBlock {
				val orderItem = ApiServiceProvider.getService(OrderInterface::class.java).applyBonus(account, bonusId, orderNo).requireSuccessData()
				submitResponse.value = Result.success(orderItem)
			}

			setCatchBlock(true) {
				// Wrapping both outcomes in Result lets one observer of submitResponse handle
				// success and the thrown error.
				submitResponse.value = Result.failure(it)
			}
		}
	}
}
