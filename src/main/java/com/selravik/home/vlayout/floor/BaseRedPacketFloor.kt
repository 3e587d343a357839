/*
 * Builds a home-page floor of red-packet coupons, keeping one receive status per coupon in
 * floorData.obj and showing it in the floor's first card. The constructor gives every content item
 * the status 1. onShown queries the coupon service for the real statuses, but only when the user
 * is logged in, and copies the matching replies onto that list. receiveCoupon claims one coupon,
 * sets its entry to 2 on success and reports the click through GIOHelper when extra is a
 * JSONObject. floorLoadState is set to 1 when the floor is shown, to 2 when a reply arrives and to
 * 0 when the query fails.
 */
package com.selravik.home.vlayout.floor

import androidx.activity.ComponentActivity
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
import com.selravik.home.vo.HomeAllResponseVO
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * Floor listing red-packet coupons together with their receive status.
 */
abstract class BaseRedPacketFloor(
    context: ComponentActivity,
    pageEngine: PageEngine,
    index: Int,
    floorData: HomeAllResponseVO
) : BaseFloor(context, pageEngine, index, floorData) {

    init {
        // lazyLoad is only set to true here. When logged out, it keeps the value set by
        // BaseFloor.
        if (BaseApplication
                .getInstance()
                .applicationComponent
                .userManager
                .isLogin
        ) {
            lazyLoad = true
        }
        // Holds one status per content item, in content order, each starting at receiveType 1; an
        // item with no pool id gets a null infoId, so no reply can ever match it.
        val data = mutableListOf<CouponReceiveStatus>()
        floorData.contentList?.forEach {
            data.add(CouponReceiveStatus(it.poolInfo?.id, 1))
        }
        floorData.obj = data
    }

    override fun onShown() {
        // 当前楼层的所有券
        floorLoadState = 1
        // Only non-null pool ids are collected, so this list can be shorter than contentList;
        // duplicate ids are kept.
        val pools = mutableListOf<Long>()
        floorData?.contentList?.forEach {
            if (it?.poolInfo != null && it.poolInfo!!.id != null) {
                pools.add(it.poolInfo!!.id!!)
            }
        }
        /**
         * 在登出状态的时候，红包楼层是不会发请求去查询领取状态的！
         */
        if (BaseApplication.getInstance().applicationComponent.userManager.isLogin) {
            ApiServiceProvider
                .getApiService(CouponService::class.java)
                .queryReceiveStatus(pools)
                .compose(HGResultHelper.handleHGResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HGDefaultObserver<List<CouponReceiveStatus>>() {

                    override fun onSuccess(list: List<CouponReceiveStatus>) {
                        floorLoadState = 2
                        // An empty reply still sets floorLoadState to 2 but leaves every status as
                        // it was.
                        if (list.isEmpty()) {
                            return
                        }
                        // When the reply holds the same infoId twice, the later entry wins; for
                        // example, (7,2) then (7,1) leaves 7 mapped to 1.
                        val map = HashMap<Long?, Int?>()
                        for (status in list) {
                            map[status.infoId] = status.receiveType
                        }
                        (floorData.obj as? List<CouponReceiveStatus>)?.forEach {
                            // Statuses missing from the reply, or replied with a null receiveType,
                            // keep their current value.
                            if (map[it.infoId] != null) {
                                it.receiveType = map[it.infoId]!!
                            }
                        }
                        try {
                            // Only item 0 of the first card is redrawn; any exception, such as
                            // when cards is empty, is swallowed and the new statuses are simply
                            // not shown.
                            cards[0].notifyItemChanged(0)
                        } catch (e: Exception) {
                        }
                    }

                    override fun onError(t: Throwable) {
                        // On failure the statuses stay as the constructor set them.
                        floorLoadState = 0
                    }
                })
        }
    }

    fun receiveCoupon(content: ContentListResponseDTO, position: Int, extra: Any?) {
        // Throws before any request is made if poolInfo or its id is null.
        val id = content.poolInfo!!.id!!
        ApiServiceProvider
            .getApiService(CouponService::class.java)
            .receiveCoupon(id)
            .compose(HGResultHelper.handleResult())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HGDefaultObserver<Any>() {

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    showLoading()
                    compositeDisposable.add(d)
                }

                override fun onSuccess(`object`: Any) {
                    // Mutates the caller's JSONObject; for example, position 3 with a blank title
                    // adds position_var "3" and positionName_var "0".
                    if (extra is JSONObject) { //GIO 上报 优惠券
                        val jsonObject = extra
                        val x = position
                        val title = content.title
                        jsonObject.put("position_var", x.toString())
                        jsonObject.put("positionName_var", if (title.isNullOrBlank()) "0" else title)
                        GIOHelper.reportEvent(
                            "moduleClick",
                            extra
                        )
                    }
                    ToastUtils.showCenterToast(
                        BaseApplication.getInstance(),
                        "领取成功"
                    )
                    (floorData.obj as? List<CouponReceiveStatus>)?.forEach {
                        // Every entry with this id is set to 2, including duplicates.
                        if (it.infoId != null && it.infoId == id) {
                            it.receiveType = 2
                        }
                    }
                    try {
                        cards[0].notifyItemChanged(0)
                    } catch (e: Exception) {
                    }
                }

                override fun showError(errCode: String?, disPlay: Boolean, e: Throwable?) {
                    if (isNetworkError(e)) {
                        ToastUtils.showCenterToast(BaseApplication.getInstance(), (e as HGApiException).errMsg)
                    } else if (e is HGApiException) {
                        DialogManager.showConfirmOneDialog(activity, e.errMsg, "", "确定", null)
                    }
                }
            })
    }
}
