/*
 * Builds one selectable row per supported pay type inside bindRootView and attaches ad messages to
 * those rows. refreshPayTypes rebuilds the rows, recycling earlier ones through a pool. It then
 * applies ad config already held in itemList, or fetches it through loadAdConfig. The selection
 * lives in currentSelectType, and every assignment to it is reported to onSelectListener.
 */
package com.selravik.app.pay

import android.annotation.SuppressLint
import android.view.ViewGroup
import com.google.gson.Gson
import com.selravik.app.pay.widget.PayTypeItem
import com.selravik.app.settlement.dto.response.AdMessageDTO
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.config.ApiServiceProvider
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.ItemListResponseDTO
import com.trello.rxlifecycle3.LifecycleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.properties.Delegates

class PayTypeBinder(private val bindRootView: ViewGroup, private val lifeCycle: LifecycleTransformer<HGPageBaseDTO<ItemListResponseDTO>>) {

    var onSelectListener: ((String) -> Unit)? = null
    var itemList : List<ItemListResponseDTO>? = null
    /**
     * Delegates.observable runs the callback after every assignment, including one that repeats
     * the same value, so each row tap notifies the listener.
     */
    var currentSelectType: String by Delegates.observable("") { _, _, new ->
        onSelectListener?.invoke(new)
    }

    /**
     * Keyed by pay type, and linkedMapOf keeps insertion order, which matches the order the rows
     * were added to bindRootView.
     */
    private val payTypeMap = linkedMapOf<String, PayTypeItem>()
    /**
     * Rows detached by the previous refresh. A reused row keeps the onCheckListener it was given
     * when first built.
     */
    private val payItemPool = arrayListOf<PayTypeItem>()

    @SuppressLint("CheckResult")
    fun loadAdConfig() {
        ApiServiceProvider.getService(HomeService::class.java)
                .getItemList("AD_CONFIG")
                .compose(HGResultHelper.handlePageResult<ItemListResponseDTO>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifeCycle)
                .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {
                    override fun onSuccess(dto: HGPageBaseDTO<ItemListResponseDTO>) {
                        itemList = dto.data
                        applyAdMessages()
                    }
                })
    }

    fun refreshPayTypes(list: List<String>?) {
        if (list == null) return
        // first() needs a non-empty list. Example: with the list [alipay, wechat] and
        // currentSelectType empty, alipay is selected and the listener is notified.
        if (!list.contains(currentSelectType)) currentSelectType = list.first()

        bindRootView.removeAllViews()
        // Every current row goes to the pool before the rebuild, so a refresh that shows the same
        // number of types creates no new views.
        payTypeMap.forEach { payItemPool.add(it.value) }
        payTypeMap.clear()

        payTypeMap.clear()

        list.filter {
            it == "wechat" || // 微信
                    it == "alipay" || // 支付宝
                    it == "cmb" // 移网通
        }.forEach { type ->
            val check = currentSelectType == type
            val item = if (payItemPool.isEmpty()) {
                PayTypeItem(bindRootView.context).apply {
                    payType = type
                    checked = check
                    // The listener reads payTypeMap at tap time, not when it is built, so a
                    // recycled row still unchecks whichever rows are currently shown.
                    onCheckListener = {
                        currentSelectType = payType!!
                        payTypeMap.forEach {
                            if (it.value != this) it.value.checked = false
                        }
                    }
                }
            } else {
                payItemPool.removeAt(0).apply {
                    payType = type
                    checked = check
                }
            }
            payTypeMap[type] = item
            bindRootView.addView(item)
        }
        // Ad config is fetched only while itemList is null. Later refreshes reuse the stored list.
        if (itemList == null) {
            loadAdConfig()
        } else {
            applyAdMessages()
        }
    }

    fun applyAdMessages() {
        itemList?.forEach { ele ->
            try {
                // Each entry is parsed inside its own try, so a malformed entry is skipped without
                // stopping the others. Codes with no matching displayed row are ignored.
                val adMessageDTO = Gson().fromJson(ele.value, AdMessageDTO::class.java)
                val list = adMessageDTO?.adMessageList
                when (ele.code) {
                    "Wechat_Ad" -> {
                        payTypeMap["wechat"]?.setAd(list)
                    }
                    "YiWangTong_Ad" -> {
                        payTypeMap["cmb"]?.setAd(list)
                    }
                    "Alipay_Ad" -> {
                        payTypeMap["alipay"]?.setAd(list)
                    }
                }
            } catch (e: Exception) {
            }
        }

    }


}
