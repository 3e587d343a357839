/*
 * Builds the double red packet floor as one VBaseAdapter card over the whole floor data, laid out
 * by a SingleLayoutHelper with the component's padding and background. A child click maps the
 * tapped image to content index 0 or 1. It then claims that coupon or opens the coupon list, based
 * on the matching receive status. An analytics JSON tag from the engine's page fields is set on
 * the adapter before the card joins cards.
 */
package com.selravik.home.vlayout.floor

import android.view.View
import androidx.activity.ComponentActivity
import app.text.CommonUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.app.R
import com.selravik.coupon.dto.CouponReceiveStatus
import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vo.HomeAllResponseVO

/**
 *  双红包样式
 */
class RedPacketTwoFloor constructor(activity: ComponentActivity, engine: PageEngine, index: Int, vo: HomeAllResponseVO) :
    BaseRedPacketFloor(activity, engine, index, vo) {

    override fun createCards() {
        val helper = SingleLayoutHelper()
        wrapperPadding(
            activity,
            helper,
            floorData.component?.padding
        )
        setBackgroundColor(helper, floorData.component?.backgroundColor)
        val adapter = VBaseAdapter<HomeAllResponseVO>(activity, 24)
        adapter.setLayoutId(R.layout.layout_home_red_packet_two)
        adapter.setLayoutHelper(helper)
        adapter.setHolderCreater(RedPacketTwoCardCreator)
        adapter.addItem(floorData)
        adapter.itemChildClickWithTrigger { view: View, i: Int, entity: HomeAllResponseVO ->
            try {
                var position = 0
                // The tapped view id picks the entry. For example, ivRedPacketTwo sets position to
                // 1 and takes contentList[1]. Any other id gives null, and the click does nothing.
                val dto: ContentListResponseDTO? = when (view.id) {
                    R.id.ivRedPacketOne -> {
                        floorData.contentList[0]
                    }
                    R.id.ivRedPacketTwo -> {
                        position = 1
                        floorData.contentList[1]
                    }
                    else -> null
                }
                if (dto?.poolInfo?.id != null) {
                    val receiveStatus = floorData.obj
                    // The status list is consulted only when it has at least two entries. For
                    // example, a one-element list skips the status check and claims the coupon at
                    // position directly.
                    if (receiveStatus is List<*> && receiveStatus.size >= 2) {
                        // position indexes both contentList and the status list, so entry 1 is
                        // paired with status 1.
                        when ((receiveStatus[position] as CouponReceiveStatus).receiveType) {
                            1 -> {
                                // 领取优惠券
                                receiveCoupon(dto, position, (view.parent as View).getTag(R.id.tv_item_spm_data_tag))
                            }
                            2 -> {
                                // Type 2 navigates to the coupon list through ARouter. Other types
                                // do nothing.
                                ARouter.getInstance().build("/pages/coupon/coupon_list").navigation()
                            }
                            else -> {
                            }
                        }
                    } else {
                        // 领取优惠券
                        receiveCoupon(dto, position, (view.parent as View).getTag(R.id.tv_item_spm_data_tag))
                    }
                }
            } catch (e: Exception) {
                // If anything throws while picking the entry, casting the status or claiming, the
                // click ends without effect.
                return@itemChildClickWithTrigger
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
        // tmp_prefix is added only when the engine supplies a prefix.
        if (spmAb != null) {
            dataTagJson.put("tmp_prefix", spmAb)
        }
        adapter.setTag(R.id.tv_item_spm_data_tag, dataTagJson)


        attachListener(adapter)
        cards.add(adapter)


    }
}
