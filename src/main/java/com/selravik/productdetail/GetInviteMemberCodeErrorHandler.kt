package com.selravik.productdetail

/**
 * 获取新人邀请分享卡
 * 口令、海报链接 异常处理
 */
object GetInviteMemberCodeErrorHandler {

    /**
     * do-nothing
     */
    fun handleError(throwable: Throwable) {

    }

}
