/*
 * Wraps the GrowingIO SDK so screens can report analytics events, page variables and conversion
 * variables (evars) through one singleton. Most track methods build a JSONObject payload and pass
 * it to reportEvent. reportEvent sends the event and then, for module and entrance clicks, reads
 * keys back from that same payload to set evars. Amounts given as Long are divided by 100 before
 * sending. The two order methods at the end walk a DTO's sku list, send one product event per sku,
 * and then send one order-level event with the summed quantity.
 */
package com.selravik.gio

import android.app.Activity
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.selravik.app.comm.sp.SPApi
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.app.settlement.dto.response.BuyOrderResponseDTO
import com.selravik.app.settlement.dto.response.BuyPreOrderDTO
import com.selravik.commonlib.log.HGLog
import org.json.JSONObject

object GIOHelper {

    // 上报事件给growingIO
    fun reportEvent(event: String, jsonObject: JSONObject?) {
        val growingIO = AbstractGrowingIO.getInstance()
        try {
            // The event is sent before any evar work, so a failure while setting evars does not
            // stop the event itself from being reported.
            growingIO.track(event, jsonObject)

            // 模块点击事件：按前缀设置 EVAR
            if (event == "moduleClick" && jsonObject != null) {
                // optString returns "" for a missing key, so a payload without tmp_prefix sets no
                // evars. Payloads from trackClick, trackItemClick and trackGoodsClick never carry
                // a prefix.
                val tmpPrefix = jsonObject.optString("tmp_prefix")
                if (!tmpPrefix.isNullOrEmpty()) {
                    val pageType = jsonObject.optString("pageType_var")
                    val pageName = jsonObject.optString("pageName_var")
                    val moduleTitle = jsonObject.optString("moduleTitle_var")
                    // These keys are the ones trackModuleClick and buildPageParams write.
                    // trackModuleClick already replaces a blank position name with "0".
                    val positionName = jsonObject.optString("positionName_var")
                    setEvarsWithPrefix(tmpPrefix, pageType, pageName, moduleTitle, positionName)
                }
            }
            // 入口点击事件：设置 EVAR
            else if (event == "entranceClick" && jsonObject != null) {
                // Entrance clicks always set the unprefixed evars, using the keys that
                // trackEntranceClick writes.
                val pageType = jsonObject.optString("pageType_var")
                val pageName = jsonObject.optString("pageName_var")
                val moduleTitle = jsonObject.optString("moduleTitle_var")
                gioSetEvar(pageType, pageName, moduleTitle)
            }

        } catch (e: Exception) {
            // The exception is logged and not rethrown, so every wrapper that goes through
            // reportEvent returns normally.
            HGLog.errorWithStack("GIOHelper", "reportEvent", e)
        }
    }

    // The names callers use for reportEvent.
    fun track(event: String, jsonObject: JSONObject?) = reportEvent(event, jsonObject)

    /**
     * Same as track: a second name for reportEvent.
     */
    fun trackEvent(event: String, jsonObject: JSONObject?) = reportEvent(event, jsonObject)

    /**
     * 页面级变量 (页面类型,页面名称); a failure is logged and swallowed.
     */
    fun reportPageVariable(activity: Activity, pageType: String, pageName: String) {
        val growingIO = AbstractGrowingIO.getInstance()
        try {
            // Page variables use the _pvar suffix and are attached to the given activity, not to
            // an event.
            val attributes = JSONObject()
            attributes.put("pageType_pvar", pageType)
            attributes.put("pageName_pvar", pageName)
            growingIO.setPageVariable(activity, attributes)
        } catch (e: Exception) {
            HGLog.errorWithStack("GIOHelper", "reportPageVariable", e)
        }
    }

    /**
     * 设置 EVAR (搜索词)
     */
    fun setSearchWord(searchWord: String) {
        val growingIO = AbstractGrowingIO.getInstance()
        try {
            // Sets a single evar. Later search events are not changed by this call.
            growingIO.setEvar(JSONObject().put("searchWord_evar", searchWord))
        } catch (e: Exception) {
            HGLog.errorWithStack("GIOHelper", "setSearchWord", e)
        }
    }

    /**
     * 商详页面浏览
     */
    fun trackProductDetailPageView(spu: String, productName: String) {
        val jsonObject = JSONObject().put("spu_var", spu).put("productName_var", productName)
        reportEvent("productDetailPageView", jsonObject)
    }

    /**
     * 搜索结果点击
     */
    fun trackSearchResultClick(searchWordSource: String, searchWords: String) {
        val jsonObject = JSONObject().put("searchType_var", searchWordSource).put("searchWord_var", searchWords)
        reportEvent("searchResultClick", jsonObject)
    }

    /**
     * 商品支付成功
     */
    fun trackPayProductSuccess(spu: String, sku: String, payAmount: Long, quantity: Int, productName: String, orderId: String) {
        val jsonObject = JSONObject().put("spu_var", spu).put("productName_var", productName)
            .apply {
                put("sku_var", sku)
                // Divided by 100 into a float, for example 1999 becomes 19.99.
                put("payAmount_var", payAmount / 100.0f)
                put("quantity_var", quantity)
                put("orderId_var", orderId)
            }
        reportEvent("payProductSuccess", jsonObject)
    }

    /**
     * Every key gets the prefix, for example prefix "home" gives "home_pageType_evar". A null
     * positionName is sent as "0".
     */
    private fun setEvarsWithPrefix(tmpPrefix: String, pageType: String, pageName: String, moduleTitle: String, positionName: String?) {
        val growingIO = AbstractGrowingIO.getInstance()
        try {

            val jsonObject = JSONObject()
            jsonObject.put("${tmpPrefix}_pageType_evar", pageType)
            jsonObject.put("${tmpPrefix}_pageName_evar", pageName)
            jsonObject.put("${tmpPrefix}_moduleTitle_evar", moduleTitle)
            jsonObject.put("${tmpPrefix}_positionName_evar", positionName ?: "0")
            growingIO.setEvar(jsonObject)

        } catch (e: Exception) {
            HGLog.errorWithStack("GIOHelper", "gioSetEvar", e)
        }
    }

    /**
     * 设置 EVAR (页面类型,页面名称,模块名称)
     */
    private fun gioSetEvar(pageType: String, pageName: String, moduleTitle: String) {
        val growingIO = AbstractGrowingIO.getInstance()
        try {

            val jsonObject = JSONObject()
            jsonObject.put("pageType_evar", pageType)
            jsonObject.put("pageName_evar", pageName)
            jsonObject.put("moduleTitle_evar", moduleTitle)
            growingIO.setEvar(jsonObject)

        } catch (e: Exception) {
            HGLog.errorWithStack("GIOHelper", "gioSetEvar", e)
        }
    }

    // 构建页面/模块参数
    fun buildPageParams(pageType: String, pageName: String, module: String, moduleTitle: String?, tmpPrefix: String? = null): JSONObject {
        // Produces the same page and module keys that reportEvent reads for moduleClick, but
        // without position_var and without blank fallbacks. tmp_prefix is added only when it is
        // non-null, and without it no prefixed evars are set. A null moduleTitle leaves the key
        // out, because org.json put with a null value removes the mapping.
        val jsonObject = JSONObject().put("pageName_var", pageName).put("pageType_var", pageType)
            .apply {
                put("module_var", module)
                put("moduleTitle_var", moduleTitle)
                if (tmpPrefix != null) {
                    put("tmp_prefix", tmpPrefix)
                }
            }
        return jsonObject
    }

    // 模块点击
    fun trackModuleClick(pageType: String, pageName: String, module: String, moduleTitle: String?, moduleIndex: Int, positionName: String?, tmpPrefix: String?) {
        val jsonObject = JSONObject().put("pageName_var", pageName).put("pageType_var", pageType)
            .apply {
                put("module_var", module)
                // A null or blank title falls back to the module name, for example module "banner"
                // with title "" sends "banner".
                put("moduleTitle_var", if (moduleTitle.isNullOrBlank()) module else moduleTitle)
                put("position_var", moduleIndex.toString())
                // A blank or null position name is sent as "0", and this value is what reportEvent
                // later copies into the prefixed evar.
                put("positionName_var", if (positionName.isNullOrBlank()) "0" else positionName)
                if (tmpPrefix != null) {
                    put("tmp_prefix", tmpPrefix)
                }
            }
        reportEvent("moduleClick", jsonObject)
    }

    // Item, goods and plain clicks inside a module are module clicks without a prefix.
    fun trackClick(pageType: String, pageName: String, module: String, moduleTitle: String?, moduleIndex: Int, positionName: String?) =
        trackModuleClick(pageType, pageName, module, moduleTitle, moduleIndex, positionName, null)

    /**
     * Same as trackClick: an unprefixed module click.
     */
    fun trackItemClick(pageType: String, pageName: String, module: String, moduleTitle: String?, moduleIndex: Int, positionName: String?) =
        trackModuleClick(pageType, pageName, module, moduleTitle, moduleIndex, positionName, null)

    fun trackGoodsClick(pageType: String, pageName: String, module: String, moduleTitle: String?, moduleIndex: Int, positionName: String?) =
        trackModuleClick(pageType, pageName, module, moduleTitle, moduleIndex, positionName, null)

    // 入口模块点击
    fun trackEntranceClick(pageType: String, pageName: String, module: String, moduleTitle: String, moduleIndex: Int, positionName: String) {
        // Takes only non-null arguments, applies no fallbacks and adds no prefix. reportEvent then
        // copies the page type, page name and title into the plain evars.
        val jsonObject = JSONObject().put("pageName_var", pageName).put("pageType_var", pageType)
            .apply {
                put("module_var", module)
                put("moduleTitle_var", moduleTitle)
                put("position_var", moduleIndex.toString())
                put("positionName_var", positionName)
            }
        reportEvent("entranceClick", jsonObject)
    }

    /**
     * 直接下单
     */
    fun trackDirectOrder(spu: String, sku: String, payAmount: Long, quantity: Int, productName: String) {
        // Like trackPayProductSuccess but without an order id, since no order exists yet.
        val jsonObject = JSONObject().put("spu_var", spu).put("productName_var", productName)
            .apply {
                put("sku_var", sku)
                put("payAmount_var", payAmount / 100.0f)
                put("quantity_var", quantity)
            }
        reportEvent("directOrder", jsonObject)
    }

    /**
     * 创建订单成功
     */
    fun trackCreateOrder(orderId: String, payAmount: Long, quantity: Int, ifFirstOrder: Boolean, utm: String?) {
        val jsonObject = JSONObject().apply {
            put("orderId_var", orderId)
            put("payAmount_var", payAmount / 100.0f)
            put("quantity_var", quantity)
            // The boolean is sent as the strings "是" or "否" rather than as true or false.
            if (ifFirstOrder) {
                put("ifFirstOrder_var", "是")
            } else {
                put("ifFirstOrder_var", "否")
            }
            put("utm_var", utm ?: "0")  // 无渠道标识时上报 0
        }
        reportEvent("createOrder", jsonObject)
    }

    /**
     * 创建订单成功（商品）
     */
    fun trackCreateOrderProduct(spu: String, sku: String, payAmount: Long, quantity: Int, productName: String, orderId: String) {
        // A per-product creation event. trackPreOrderSettlement sends one of these for each sku
        // before the order-level createOrder event.
        val jsonObject = JSONObject().apply {
            put("orderId_var", orderId)
            put("payAmount_var", payAmount / 100.0f)
            put("quantity_var", quantity)
            put("spu_var", spu)
            put("productName_var", productName)
            put("sku_var", sku)
        }
        reportEvent("createOrderProduct", jsonObject)
    }

    /**
     * 订单支付成功
     *
     * @param isNewUser          是否首单
     */
    fun trackPayOrderSuccess(
        orderId: String,
        payAmount: Long,
        quantity: Int,
        isNewUser: Boolean?,
        payDiscountType: String,
        payDiscountAmount: Long,
        orderType: String
    ) {
        val props = JSONObject().apply {
            put("orderId_var", orderId)
            put("payAmount_var", payAmount / 100.0f)
            put("quantity_var", quantity)
            // A null isNewUser is treated like false and sent as "否".
            if (isNewUser == true) {
                put("ifFirstOrder_var", "是")
            } else {
                put("ifFirstOrder_var", "否")
            }
            put("discountType_var", payDiscountType)
            // Uses the same divide-by-100 scaling as payAmount, for example 800 becomes 8.0.
            put("discountAmount_var", payDiscountAmount / 100.0f)
            put("orderType_var", orderType)
        }
        reportEvent("payOrderSuccess", props)
    }

    /**
     * 会员入口点击
     */
    fun trackMemberEntranceClick(pageName: String) {
        val jsonObject = JSONObject().apply {
            put("pageName_var", pageName)
        }
        reportEvent("memberEntranceClick", jsonObject)
    }

    /**
     * 会员页面点击
     */
    fun trackMemberPageClick(pageName: String, moduleName: String) {
        val jsonObject = JSONObject().put("pageName_var", pageName).put("module_var", moduleName)
        reportEvent("memberPageClick", jsonObject)
    }

    /**
     * 开通会员成功
     */
    fun trackOpenMemberSuccess(memberType: Int, utm: String?) {
        val jsonObject = JSONObject().apply {
            // Any memberType other than 1, 2 or 3 leaves memberType_var out, and only utm_var is
            // sent.
            when (memberType) {
                1 -> put("memberType_var", "年卡")
                2 -> put("memberType_var", "季卡")
                3 -> put("memberType_var", "月卡")
            }
            put("utm_var", utm ?: "0")  // 无渠道标识时上报 0
        }
        reportEvent("openMemberSuccess", jsonObject)
    }

    /**
     * 搜索成功上报
     *
     * @param categorySource 搜索类型
     * @param searchWords    搜索的关键字
     * @param isResult       是否有结果
     */
    fun trackSearchSuccess(categorySource: String, searchWords: String, isResult: Boolean) {
        val jsonObject = JSONObject().put("searchType_var", categorySource).put("searchWord_var", searchWords)
            .apply {
                // Whether results were found is sent as "是" or "否".
                if (isResult) {
                    put("ifSearchResult_var", "是")
                } else {
                    put("ifSearchResult_var", "否")
                }
            }
        reportEvent("searchSuccess", jsonObject)
    }

    /**
     *  创建订单上报
     */
    fun trackPreOrderSettlement(orderResponse: BuyOrderResponseDTO, orderInfoRequest: BuyPreOrderDTO) {
        // Any exception ends the remaining events silently: nothing is logged, and events already
        // sent stay sent.
        try {
            // 商品信息批量上报
            var count = 0
            // A null skuList sends no product events, but createOrder is still sent with a
            // quantity of 0. Each product amount is settlementPrice times quantity, for example
            // 1500 × 2 = 3000, which is sent as 30.0. The summed count and a first-order flag of
            // false go to createOrder, so orders reported here are always marked "否".
            orderInfoRequest.skuList?.forEach { productInfo ->
                count += productInfo.quantity.toInt()
                trackCreateOrderProduct(
                    productInfo.spuId.toString(),
                    productInfo.skuId.toString(),
                    productInfo.settlementPrice * productInfo.quantity,
                    productInfo.quantity.toInt(),
                    productInfo.spuName,
                    orderResponse.orderNo.toString()
                )
            }
            // 创建订单上报
            trackCreateOrder(
                orderResponse.orderNo.toString(),
                orderResponse.paymentAmount,
                count,
                false,
                SPApi.app().utm
            )
        } catch (e: Exception) {
        }
    }

    fun trackOrderInfo(payOrder: OrderInfoResponseDTO) {
        // As with the pre-order method, any exception silently stops the remaining reports.
        try {
            // 商品支付成功上报，支持批量上报
            var count = 0   // 计算商品总数
            // A non-empty sku list gives "普通订单" when there are no member fee details and "混合订单"
            // when there are. A null or empty list gives "会员卡订单".
            val orderType: String = if (payOrder.skuList != null && payOrder.skuList.isNotEmpty()) {
                if (payOrder.memberFeePaymentDetails == null) {
                    "普通订单"
                } else {
                    "混合订单"
                }
            } else {
                "会员卡订单"
            }
            payOrder.skuList?.forEach {
                // count grows before the spuName check, so a sku with a null name still adds to
                // the order quantity even though return@forEach skips its product event.
                count += it.quantity
                trackPayProductSuccess(it.spuId.toString(),
                    it.skuId.toString(),
                    it.settlementPrice * it.quantity,
                    it.quantity, it.spuName ?: return@forEach,
                    payOrder.orderNo.toString()
                )
            }

            // 订单折扣类型
            val discountData = mutableListOf<String>()
            // Each positive deduction adds a label. When both apply they join as "运费券,红包", and
            // when neither applies the blank result is sent as "0".
            if ((payOrder.paymentDetails?.couponDeductAmount ?: 0L) > 0) {
                discountData.add("运费券")
            }
            if ((payOrder.paymentDetails?.deductCouponDeductAmount?: 0L) > 0) {
                discountData.add("红包")
            }
            // 订单支付成功上报
            payOrder.paymentDetails?.run {
                // payOrderSuccess is sent only when paymentDetails is non-null. Inside run,
                // paymentAmount is the receiver's field, and null becomes 0. The qualified call
                // makes sure the object's method is used. The discount amount is the sum of both
                // deductions, for example 500 + 300 = 800, which is sent as 8.0.
                this@GIOHelper.trackPayOrderSuccess(
                    payOrder.orderNo.toString(),
                    paymentAmount ?: 0,
                    count,
                    payOrder.newcomerOrder,
                    payDiscountType = discountData.joinToString(",").ifBlank { "0" },
                    payDiscountAmount = (payOrder.paymentDetails?.couponDeductAmount ?: 0L) + (payOrder.paymentDetails?.deductCouponDeductAmount ?: 0L),
                    orderType,
                )
            }
        } catch (e: Exception) {
        }
    }
}
