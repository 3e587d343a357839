/*
 * Builds a single-card home floor that shows a monthly coupon and handles claiming it. createCards
 * configures the layout helper, adapter, click handling and tracking payload, then registers the
 * adapter. A click takes the first content's pool id and calls receiveCoupon. That method requests
 * the draw on an IO thread and handles the result on the UI thread. On success it reports tracking
 * and shows a toast, marks the matching receive statuses in floorData.obj, and rebinds the first
 * registered adapter. Its subscription goes into the floor's disposables.
 */
package com.selravik.home.vlayout.floor

import android.view.View
import androidx.activity.ComponentActivity

import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGApiException
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.coupon.CouponService
import com.selravik.coupon.dto.CouponReceiveStatus
import com.selravik.gio.GIOHelper
import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.MonthCouponHolder
import com.selravik.home.vo.HomeAllResponseVO

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class MonthCouponFloor(
    context: ComponentActivity,
    pageEngine: PageEngine,
    pageIndex: Int,
    floorData: HomeAllResponseVO
) :
    BaseFloor(context, pageEngine, pageIndex, floorData) {

    override fun createCards() {
        setLoading(true)

        val singleLayoutHelper = SingleLayoutHelper()
        applyLayoutHelper(activity, singleLayoutHelper, floorData.component?.padding)
        applyBackground(singleLayoutHelper, floorData.component?.backgroundColor)
        val card = VBaseAdapter<HomeAllResponseVO>(activity, 32)
        card.setLayoutResId(R.layout.layout_home_month_coupon)
        card.setLayoutHelper(singleLayoutHelper)
        card.setHolderCreater { context, itemView -> MonthCouponHolder(context, itemView) }
        // The whole floor object is the card's single data item.
        card.setData(floorData)


        // a click on the card receives the coupon of the first content's pool
        card.itemChildClickWithTrigger { view, _, _ ->
           var contentDTO = floorData.contentList?.firstOrNull() ?: return@itemChildClickWithTrigger
            // Clicks are dropped silently unless the first content has both a poolInfo and an id.
            // Those are the conditions receiveCoupon's non-null assertions depend on.
            val poolInfo = contentDTO.poolInfo
            if (poolInfo != null) {
                val id = poolInfo.id
                if (id != null) {
                    // The tracking tag is read from the clicked view's parent. Position is always
                    // 0 because this floor holds one item.
                    val tag = view.parent as View
                    receiveCoupon(contentDTO, 0, tag.getTag(R.id.tag_mall_tracking))
                }
            }
        }
        // This payload is attached to the adapter under tag_mall_tracking, with a fixed module
        // label and the floor title, or an empty string when the title is null.
        val trackingJson = JSONObject()
        trackingJson.put("pageName_var", pageInfo.pageName)
        trackingJson.put("pageType_var", pageInfo.pageType)
        trackingJson.put("module_var", "每月话费券")
        trackingJson.put("moduleTitle_var", floorData.title ?: "")
        val tmpPrefix = pageInfo.tmpPrefix
        // tmp_prefix is included only when the page info supplies one.
        if (tmpPrefix != null) {
            trackingJson.put("tmp_prefix", tmpPrefix)
        }
        card.setTag(R.id.tag_mall_tracking, trackingJson)
        bindAdapter(card)
        adapters.add(card)
    }

    private fun receiveCoupon(dto: ContentListResponseDTO, position: Int, tag: Any?) {
        // Both assertions throw if poolInfo or its id is null. The click handler checks both
        // before calling.
        val id = dto.poolInfo!!.id!!
        // The request is subscribed on the IO scheduler. The observer is given a scheduler built
        // from runOnUiThread, so its callbacks run on the main thread.
        ApiServiceProvider.getApiService(CouponService::class.java).getCouponDrawSwitch(id)
            .compose(HGResultHelper.exceptionResultTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from { command -> activity.runOnUiThread(command) })
            .subscribe(object : HGDefaultObserver<Any>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Adding the subscription to disposables lets the floor cancel the request
                    // when it disposes that collection.
                    disposables.add(d)
                }

                override fun onNext(t: Any) {
                    // Tracking fires only after a successful claim and only when the tag is a
                    // JSONObject. It writes into that object in place, so position fields remain
                    // on it for later events.
                    if (tag != null && tag is JSONObject) {
                        val mallTrackingDTO = tag as JSONObject
                        mallTrackingDTO.put("position_var", position.toString())
                        val text = dto.title
                        // A null or blank title is reported as the string "0".
                        if (text == null || text.isBlank()) {
                            mallTrackingDTO.put("positionName_var", "0")
                        } else {
                            mallTrackingDTO.put("positionName_var", text)
                        }
                        GIOHelper.trackEvent("moduleClick", mallTrackingDTO)
                    }
                    ToastUtils.b(BaseApplication.instance, "领取成功")
                    // Every element is cast to CouponReceiveStatus. Entries whose infoId equals
                    // the claimed pool id get receiveType 2, and all other entries are left
                    // unchanged.
                    val couponReceiveStatusList = floorData.obj
                    if (couponReceiveStatusList != null && couponReceiveStatusList is List<*>) {
                        for (couponQueryReceiveStatusResponseVO in couponReceiveStatusList) {
                            couponQueryReceiveStatusResponseVO as CouponReceiveStatus
                            val infoId = couponQueryReceiveStatusResponseVO.infoId
                            if (infoId != null && infoId == id) {
                                couponQueryReceiveStatusResponseVO.receiveType = 2
                            }
                        }
                    }
                    // This rebinds item 0 of adapters[0] so the card re-renders with the updated
                    // statuses. Any exception, such as an empty adapters list, is swallowed.
                    try {
                        (adapters[0] as VBaseAdapter<*>).notifyItemChanged(0)
                    } catch (e: Exception) {
                    }
                }

                override fun onError(errorMessage: String?, stopLoop: Boolean, e: Throwable?) {
                    // Errors that isToastError accepts show the API message as a toast. Other
                    // HGApiException errors open a dialog with the message and a single confirm
                    // button. Any other error shows nothing.
                    if (isToastError(e)) {
                        ToastUtils.b(
                            BaseApplication.instance,
                            (e as HGApiException).errorMessage
                        )
                    } else if (e is HGApiException) {
                        DialogManager.a(
                            activity,
                            e.errorMessage,
                            "",
                            "确定",
                            null
                        )
                    }
                }

            })
    }
}
