/*
 * Abstract base for the order-detail status section, which looks up the shared header, status,
 * bottom-bar and shipment-location views from one root view. Callers push data in through
 * bindOrderInfo, which stores the order, fills the shipment summary and then hands off to the
 * subclass's renderOrderInfo. bindExpressSum forwards express totals to a hook that subclasses may
 * override. Subclasses supply openLocationDetail, and callers can assign the nullable click
 * callbacks. navigateToExpressDetail reads the stored order, so it does nothing until
 * bindOrderInfo has run.
 */
package com.selravik.app.order.controller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.app.order.dto.ExpressSumDTO
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.commonlib.utils.DateUtil
import com.selravik.commonlib.utils.DpUtil

/**
 * Every view lookup runs once, when the controller is constructed, so rootView must already hold
 * the inflated layout.
 */
abstract class OrderStatusController(private val rootView: View) {
    val context: Context = rootView.context

    val locationView: View = rootView.findViewById<View>(R.id.orderDetailOrderLocation)
    val locationIcon: ImageView = rootView.findViewById<ImageView>(R.id.orderDetailOrderLocationIv)
    val locationTitle: TextView = rootView.findViewById<TextView>(R.id.orderDetailOrderLocationTitle)
    val locationName: TextView = rootView.findViewById<TextView>(R.id.orderDetailOrderLocationName)
    val locationTime: TextView = rootView.findViewById<TextView>(R.id.orderDetailOrderLocationTime)
    val locationCount: TextView = rootView.findViewById<TextView>(R.id.orderDetailOrderLocationCount)
    val locationArrow: View = rootView.findViewById<View>(R.id.orderDetailOrderLocationArrow)

    val headerName: TextView = rootView.findViewById<TextView>(R.id.orderDetailHeaderName)
    val statusText: TextView = rootView.findViewById<TextView>(R.id.orderDetailStatus)
    val bottomLayout: LinearLayout = rootView.findViewById<LinearLayout>(R.id.orderDetailBottom)
    val headerView: View = rootView.findViewById<View>(R.id.orderDetailHeader)

    abstract fun openLocationDetail()

    /**
     * Only bindOrderInfo sets this, and navigateToExpressDetail returns without acting while it is
     * still null.
     */
    var orderInfo: OrderInfoResponseDTO? = null
        private set

    /**
     * These callbacks stay null until a caller assigns them, and no code in this class invokes
     * them.
     */
    var onDeleteClick: (() -> Unit)? = null

    var onRateDeliveryClick: (() -> Unit)? = null

    var onAfterSaleClick: (() -> Unit)? = null

    var onPayClick: (() -> Unit)? = null

    var onCancelClick: (() -> Unit)? = null

    var onRefundClick: (() -> Unit)? = null

    var onExpressDetailClick: (() -> Unit)? = null

    var onCommentsClick: (() -> Unit)? = null

    fun navigateToExpressDetail() {
        // Only navigates when the order has a product and a tracked shipment
        orderInfo?.let {
            if (it.skuList == null ||
                it.skuList.isEmpty() ||
                it.expressDetails == null ||
                it.expressDetails!!.expressChannel == null ||
                it.expressDetails!!.trackingNumber == null
            ) return
            // The navigation passes the first SKU's image, the order number and the whole package
            // list. The guard above is what keeps skuList[0] in range.
            ARouter.getInstance()
                .build("/order/express/detail")
                .withString(
                    "EXPRESS_IMG_URL", it.skuList[0].imgUrl
                )
                .withLong("EXPRESS_ORDER_NO", it.orderNo)
                .withParcelableArrayList(
                    "EXPRESS_INFO",
                    it.expressDetailsList
                )
                .navigation(context)
        }
    }


    /**
     * The default body is empty, so a subclass that does not override it ignores express totals.
     */
    open fun onExpressSumChanged(expressSumDTO: ExpressSumDTO) {

    }


    /**
     * This public entry point only forwards to the overridable hook.
     */
    fun bindExpressSum(expressSumDTO: ExpressSumDTO) {
        onExpressSumChanged(expressSumDTO)
    }


    fun bindOrderInfo(orderInfoResponseDTO: OrderInfoResponseDTO) {
        // The order is stored before any view is updated, so renderOrderInfo and later navigation
        // both see this order.
        this.orderInfo = orderInfoResponseDTO
        // 物流信息
        val expressDetails = orderInfoResponseDTO.expressDetailsList
        // A null package list leaves every location view as it was.
        if (expressDetails != null) {
            // With 3 packages, the count shows 3 followed by the package suffix, and the name
            // shows a split-shipment message with the same number.
            if (expressDetails.size > 1) {
                locationTitle.visibility = View.GONE
                locationName.visibility = View.VISIBLE
                locationCount.visibility = View.VISIBLE
                locationCount.text = expressDetails.size.toString() + "个包裹"
                locationName.text = """
                该订单已拆成${expressDetails.size}个包裹发出，点击查
                看物流详情
                """.trimIndent()
                // The time comes from the first package only, formatted as year-month-day
                // hour:minute.
                locationTime.text = DateUtil.formatWithPattern(
                    expressDetails[0].expressStartTime!!.toLong(),
                    "yyyy-MM-dd HH:mm"
                )
            } else {
                // This branch covers 0 or 1 package, and it does not touch locationName or
                // locationTime.
                locationTitle.visibility = View.VISIBLE
                locationCount.visibility = View.GONE
            }
        }
        // Subclass rendering runs last, after the shared location summary, so a subclass can
        // overwrite any of those views.
        renderOrderInfo(orderInfoResponseDTO)
    }

    abstract fun renderOrderInfo(orderInfo: OrderInfoResponseDTO)

    /**
     * Builds a 14sp wrap-content label with a 10dp right margin, text coloured from the given
     * resource.
     */
    fun createTextView(
        text: String,
        @ColorRes textColorResId: Int,
        @DrawableRes backgroundImgResId: Int
    ): View {
        return TextView(context).apply {
            this.text = text
            setTextColor(ContextCompat.getColor(context, textColorResId))
            setTextSize(14.0f)
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
                .apply {
                    rightMargin = DpUtil.dp2px(context, 10.0f)
                }

            val xPadding: Int = DpUtil.dp2px(context, 8f)
            val yPadding: Int = DpUtil.dp2px(context, 10f)
            // setPadding takes left, top, right and bottom, so the label gets 10dp of horizontal
            // padding and 8dp of vertical padding.
            setPadding(yPadding, xPadding, yPadding, xPadding)
            // A value of -1 keeps the TextView's default background.
            if (backgroundImgResId != -1) {
                setBackgroundResource(backgroundImgResId)
            }
        }
    }

    companion object {
        // Prefix for the order status text that describes the group-buy state
        fun getGroupStatusPrefix(orderInfoResponseDTO: OrderInfoResponseDTO): String? {
            // Orders without group-buy data get an empty prefix, so callers can concatenate the
            // result directly. A group status outside the three known strings gets a fallback
            // prefix.
            return if (orderInfoResponseDTO.groupBuyVO == null) {
                ""
            } else {
                when (orderInfoResponseDTO.groupBuyVO!!.groupStatus) {
                    "GROUP_SUCCESS" -> "拼团成功-"
                    "GROUP_ING" -> "拼团中-"
                    "GROUP_FAIL" -> "未成团-"
                    else -> "未知团-"
                }
            }
        }
    }
}
