/*
 * On a successful delete, posts a "delete" OrderEventMessage on the default EventBus and then
 * closes the order detail screen.
 */
package com.selravik.app.order

import com.selravik.commonlib.network.hg.HGDefaultObserver
import org.greenrobot.eventbus.EventBus

class DeleteObserver(private val activity: OrderDetailActivity) : HGDefaultObserver<Any>() {
    override fun onSuccess(t: Any) {
        EventBus.getDefault().post(OrderEventMessage("delete"))
        activity.finish()
    }
}
