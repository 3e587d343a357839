/*
 * Builds the single red packet floor as one VBaseAdapter card that holds the whole floor data,
 * laid out by a SingleLayoutHelper with the component's padding and background. A child click uses
 * the first content entry and, based on the stored receive status, claims its coupon or opens the
 * coupon list. An analytics JSON tag built from the engine's page fields is set on the adapter
 * before the card joins cards.
 */
package com.selravik.home.vlayout.floor

import android.view.View
import androidx.activity.ComponentActivity
import app.text.CommonUtils
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.app.R
import com.selravik.coupon.dto.CouponReceiveStatus
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vo.HomeAllResponseVO

/**
 * 正常红包样式
 */
class RedPacketFloor constructor(activity: ComponentActivity, engine: PageEngine, index: Int, vo: HomeAllResponseVO) :
    BaseRedPacketFloor(activity, engine, index, vo) {

    override fun createCards() {
        val helper = SingleLayoutHelper()
        wrapperPadding(
            activity,
            helper,
            floorData.component?.padding
        )
        setBackgroundColor(helper, floorData.component?.backgroundColor)
        val adapter = VBaseAdapter<HomeAllResponseVO>(activity, 23)
        adapter.setLayoutId(R.layout.layout_home_red_packet)
        adapter.setLayoutHelper(helper)
        adapter.setHolderCreater(RedPacketCardCreator)
        adapter.addItem(floorData)
        adapter.itemChildClickWithTrigger { view: View, i: Int, entity: HomeAllResponseVO ->
            val dto = floorData.contentList.first()
            // Clicks do nothing when the first entry has no pool id.
            if (dto.poolInfo?.id != null) {
                val receiveStatus = floorData.obj
                // A non-empty status list picks the action from its first element. A missing or
                // empty list falls through to claiming the coupon.
                if (receiveStatus is List<*> && receiveStatus.isNotEmpty()) {
                    when ((receiveStatus[0] as CouponReceiveStatus).receiveType) {
                        1 -> {
                            // Index 0 is passed because only the first entry is used here. The tag
                            // is read from the clicked view's parent.
                            receiveCoupon(dto, 0, (view.parent as View).getTag(R.id.tv_item_spm_data_tag))
                        }
                        2 -> {
                            // Type 2 opens the coupon list route instead of claiming a coupon.
                            // Other types are ignored.
                            CommonUtils.navigateToRoute("/pages/coupon/coupon_list")
                        }
                    }
                } else {
                    // 领取优惠券
                    receiveCoupon(dto, 0, (view.parent as View).getTag(R.id.tv_item_spm_data_tag))
                }
            }
        }
        val title = floorData.title ?: ""
        val moduleDataString = engine.pageType
        val pageName = engine.pageName
        val spmAb = engine.prefix
        val dataTagJson = CommonUtils.buildJsonObject(
            "pageName_var", pageName,
            "pageType_var", moduleDataString
        )
        dataTagJson.put(
            "module_var",
            "红包"
        )
        dataTagJson.put(
            "moduleTitle_var",
            title
        )
        // tmp_prefix is added only when the engine has a prefix.
        if (spmAb != null) {
            dataTagJson.put("tmp_prefix", spmAb)
        }
        adapter.setTag(R.id.tv_item_spm_data_tag, dataTagJson)


        attachListener(adapter)
        cards.add(adapter)

    }
}
