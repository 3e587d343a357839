package com.selravik.app.pay.dto

/**
 * 支付宝支付结果: the map payV2 returns, read by its keys resultStatus, result and memo. A null
 * map leaves all three null.
 */
class PayResult(rawResult: Map<String, String?>?) {
    var resultStatus: String? = null
    var resultInfo: String? = null
    var memo: String? = null

    init {
        if (rawResult != null) {
            for ((key, value) in rawResult) {
                when (key) {
                    "resultStatus" -> resultStatus = value
                    "result" -> resultInfo = value
                    "memo" -> memo = value
                }
            }
        }
    }

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$resultInfo}"
    }
}
