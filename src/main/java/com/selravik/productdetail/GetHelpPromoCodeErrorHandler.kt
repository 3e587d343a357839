package com.selravik.productdetail

/**
 * 获取拉新分享卡口令、海报链接 异常处理
 */
object GetHelpPromoCodeErrorHandler {

    /**
     * do-nothing
     */
    fun handleError(throwable: Throwable) {

    }

}
