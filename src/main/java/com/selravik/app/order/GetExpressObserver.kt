/*
 * Stores the fetched express summary on the order detail activity and forwards it to the status
 * controller. When no controller exists, the screen is finished instead.
 */
package com.selravik.app.order

import com.selravik.app.order.dto.ExpressSumDTO
import com.selravik.commonlib.network.hg.HGDefaultObserver

class GetExpressObserver(private val activity: OrderDetailActivity) : HGDefaultObserver<ExpressSumDTO>() {
    override fun onSuccess(expressSumDTO: ExpressSumDTO) {
        activity.expressSum = expressSumDTO
        if (activity.statusController != null) {
            activity.statusController!!.bindExpressSum(expressSumDTO)
        } else {
            activity.finish()
        }
    }
}
