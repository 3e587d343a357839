package com.selravik.app.shoppingcar.vo

/**
 * 会员省钱明细的一行: 商品名, 件数, 可省金额(分)
 */
class SavingItemVO(
    val savingDesc: String?,
    val skuNum: Int?,
    val savingAmount: Long
)
