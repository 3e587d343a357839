/*
 * On click, routes to the VIP rights page with an empty member type style, records a member-page
 * click, and sets an analytics conversion variable.
 */
package com.selravik.app.shoppingcar

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.growingio.android.sdk.instrumentation.Instrumented
import com.selravik.commonlib.log.HGLog
import com.selravik.gio.GIOHelper
import org.json.JSONObject

class TipsHeaderVipClickListener : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        //跳转VIP会员权益页
        ARouter.getInstance().build("/pages/vip/right").withString("memberTypeStyle", "")
            .navigation()
        GIOHelper.trackMemberPageClick("购物车", "购物车")
        val growingIO = AbstractGrowingIO.getInstance()
        // Exceptions from building the JSON or setting it are logged with their stack, so the
        // navigation that has already happened is unaffected.
        try {
            growingIO.setEvar(JSONObject().apply {
                put("openVip_evar", "购物车")
            })
        } catch (e: Exception) {
            HGLog.errorWithStack("GIOHelper", "gioSetEvar", e)
        }
    }
}
