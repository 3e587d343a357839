/*
 * Callback PriceAdapter invokes with the price item a user taps.
 */
package com.selravik.transfer.adapter

import com.selravik.transfer.vo.PriceNumVo

interface ItemPhoneTransferSelector {
    fun onPriceSelected(priceNum: PriceNumVo) //价格选中

}
