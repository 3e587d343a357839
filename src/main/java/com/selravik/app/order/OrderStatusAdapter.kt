/*
 * Binds one order row in a list. It shows either a detail block for a single SKU or a horizontal
 * thumbnail strip for several, then fills in the order number, status text and total price. It
 * also switches the bottom action views on and off according to orderStatus. Each bind creates a
 * fresh inner adapter and layout manager, which are stored in adapter-wide fields. Taps on three
 * bottom views are reported through the base adapter's child-click mechanism, while tapping the
 * strip area opens the order detail route.
 */
package com.selravik.app.order

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.order.controller.OrderStatusController
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.view.PriceUtils

/**
 * Rows are inflated from item_order_status, and each holder looks up its views once, when it is
 * constructed.
 */
class OrderStatusAdapter : BaseQuickAdapter<OrderInfoResponseDTO, OrderStatusAdapter.OrderStatusHold>(R.layout.item_order_status) {

    /**
     * Replaced on every convert call, so this and layoutManager only ever refer to the instances
     * made for the row bound most recently.
     */
    var skuListAdapter: OrderStatusSkuListAdapter? = null
    var layoutManager: LinearLayoutManager? = null

    /**
     * dto must be non-null and its skuList must have at least one entry. An empty list reaches the
     * else branch and reading skuList[0] throws IndexOutOfBoundsException.
     */
    override fun convert(helper: OrderStatusHold, dto: OrderInfoResponseDTO?) {
        layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        skuListAdapter = OrderStatusSkuListAdapter()
        helper.recyclerView!!.layoutManager = layoutManager
        helper.recyclerView!!.adapter = skuListAdapter
        // Example: with three SKUs the strip is shown and the single-item block is hidden. With
        // exactly one SKU it is the other way round.
        if (dto!!.skuList.size > 1) {
            helper.itemLayout!!.visibility = View.GONE
            helper.recyclerLayout!!.visibility = View.VISIBLE
        } else {
            // The image request is skipped when imgUrl is null or empty.
            if (dto.skuList[0].imgUrl?.isNotEmpty() == true) {
                val builder = ImageLoaderOptions.Builder(helper.icon!!, dto.skuList[0].imgUrl!!).build()
                HGImageLoaderManager.load(builder)
            }
            helper.title!!.text = dto.skuList[0].spuName
            PriceUtils.setPriceDecimalScale(helper.money, dto.skuList[0].settlementPrice,0.60f)
            helper.count!!.text = "${dto.skuList[0].quantity}"
            helper.specification!!.text = StringUtils.join("/",dto.skuList[0].attrValueList)
            helper.itemLayout!!.visibility = View.VISIBLE
            helper.recyclerLayout!!.visibility = View.GONE
        }
        // The strip always receives one image URL per SKU, even in the single-SKU case, where the
        // strip stays hidden.
        skuListAdapter?.setNewData(dto.skuList.map { it.imgUrl })
        // Shows the summed quantity across all SKUs. For example, quantities 2 and 3 display "5".
        helper.moreText!!.text = dto.skuList.sumBy { it.quantity }.toString() + ""

        // All three branches end with containMoneyText GONE. The PENDING_DELIVERY branch still
        // dereferences paymentDetails with !!, so a null there throws.
        when (dto.orderStatus) {
            "SUBMITTED" -> {
                helper.containMoneyText!!.text = "${MoneyUtil.formatMoney(dto.memberFeePaymentDetails?.joinMemberFee)})"
                helper.containMoneyText!!.visibility = View.GONE
            }
            "PENDING_DELIVERY" -> {
                helper.containMoneyText!!.text = "${MoneyUtil.formatMoney(dto.paymentDetails!!.courierFee)})"
                helper.containMoneyText!!.visibility = View.GONE
            }
            else -> {
                // Looks up the same view as containMoneyText, this time through the holder's id
                // lookup.
                helper.getView<TextView>(R.id.orderStatusItemContainMoney).visibility = View.GONE
            }
        }

        helper.setText(R.id.orderStatusItemOrderNo, "${dto.orderNo}")


        //订单状态文案
        when (dto.orderSubType) {
            "MOBILE_RECHARGE" -> {
            }
            "GROUP_BUY" -> {
                // For group-buy orders a controller-supplied prefix is used. Canceled orders show
                // only the prefix, and any other status appends the status label to it.
                val statusDescription = OrderStatusController.getGroupStatusPrefix(dto)
                if ("CANCELED" == dto.orderStatus) {
                    helper.setText(R.id.orderStatusItemStatus, "${statusDescription}")
                } else {
                    // orderStatus must be non-null here and in every later getStatusLabel call.
                    helper.setText(R.id.orderStatusItemStatus, "${statusDescription}${getStatusLabel(dto.orderStatus!!, dto.orderSubType
                            ?: "")}")
                }
            }
            else -> {
                helper.setText(R.id.orderStatusItemStatus, getStatusLabel(dto.orderStatus!!, dto.orderSubType
                        ?: ""))
            }
        }

        //是否是拼团下的订单
        val isGroupBuyOrder = !(dto.groupBuyVO == null)
        // Runs after the subtype switch and overwrites its text whenever groupBuyVO is null. A
        // GROUP_BUY order without groupBuyVO therefore ends up with the plain label, and
        // MOBILE_RECHARGE rows get their only status text here.
        if (!isGroupBuyOrder) {
            helper.setText(R.id.orderStatusItemStatus, getStatusLabel(dto.orderStatus!!, dto.orderSubType
                    ?: ""))
        }

        val totalMoneyTv = helper.getView<TextView>(R.id.orderStatusItemTotalMoney)
        // A missing paymentDetails or paymentAmount is shown as 0.
        val totalPrice = dto.paymentDetails?.paymentAmount ?: 0L
        PriceUtils.setPriceAppended(totalMoneyTv, "", totalPrice, 0.75f, 0.75f)


        // Whether this filtered list is empty decides if the vouchers view appears for
        // PENDING_DELIVERY and COMPLETED orders.
        val physicsList = dto.skuList.filter { it.skuType == "" }

        // Holders are recycled, so these three views are reset to defaults before the status
        // switch turns on what the current order needs. Unmatched statuses keep these defaults.
        helper.toCommentView?.visibility = View.GONE
        helper.vouchers?.visibility = View.GONE
        helper.bottomLayout?.visibility = View.VISIBLE
        //订单状态及对应操作
        when (dto.orderStatus) {
            "SUBMITTED" -> {
                helper.bottomButton!!.visibility = View.VISIBLE
                helper.bottomNormalText!!.visibility = View.GONE
                showRedButton(helper, "")
            }
            "PENDING_DELIVERY" -> {
                val groupBuyVO = dto.groupBuyVO
                // A group-buy order that is still GROUP_ING gets the red button. Otherwise the row
                // shows only vouchers when physicsList has items, and hides the whole bottom bar
                // when it has none.
                if (isGroupBuyOrder && "GROUP_ING" == groupBuyVO?.groupStatus) {
                    helper.bottomButton!!.visibility = View.VISIBLE
                    helper.bottomNormalText!!.visibility = View.GONE
                    showRedButton(helper, "")
                } else {
                    if (physicsList.isNotEmpty()){
                        helper.bottomLayout!!.visibility = View.VISIBLE
                        helper.vouchers?.visibility = View.VISIBLE
                        helper.bottomButton!!.visibility = View.GONE
                        helper.bottomNormalText!!.visibility = View.GONE
                    }else{
                        helper.bottomLayout!!.visibility = View.GONE
                    }
                }

            }
            "WAITING_RECEIPT" -> {
                helper.bottomButton!!.visibility = View.GONE
                helper.bottomNormalText!!.visibility = View.VISIBLE
                showGreyButton(helper, "")
            }
            "COMPLETED" -> {
                helper.bottomButton!!.visibility = View.GONE
                helper.bottomNormalText!!.visibility = View.GONE
                // Example: with toComment true and no entries in physicsList, the bar shows the
                // comment view and hides vouchers. With both absent, the bar is hidden entirely.
                if(dto.toComment==true || physicsList.isNotEmpty()){
                    helper.bottomLayout!!.visibility = View.VISIBLE
                    if (dto.toComment == true){
                        helper.toCommentView?.visibility = View.VISIBLE
                    }else{
                        helper.toCommentView?.visibility = View.GONE
                    }
                    if (physicsList.isNotEmpty()){
                       helper.vouchers?.visibility = View.VISIBLE
                    }else{
                       helper.vouchers?.visibility = View.GONE
                    }

                }else{
                   helper.bottomLayout!!.visibility = View.GONE
                }

            }
            "CANCELED" -> {
                helper.bottomButton!!.visibility = View.GONE
                helper.bottomNormalText!!.visibility = View.VISIBLE
                showGreyButton(helper, "")
            }
            else -> {
            }
        }

        // Registering these ids routes their taps to the adapter's item-child click listener, so
        // the host screen decides what each tap does.
        helper.addOnClickListener(R.id.orderStatusItemBottomBt)
        helper.addOnClickListener(R.id.orderStatusItemBottomNormal)
        helper.addOnClickListener(R.id.orderStatusToComment)

        // Touches on the inner list are handed to recyclerLayout, and its result is returned. This
        // lets taps on thumbnails reach the click handler set below instead of being consumed by
        // the list.
        helper.recyclerView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                return helper.recyclerLayout!!.onTouchEvent(event)
            }

        })
        // Navigates to the order detail route with orderNo. A null orderNo is passed as the string
        // "null", because toString is called on a nullable value.
        helper.recyclerLayout?.let {
            it.clickWithTrigger { _: LinearLayout ->
                ARouter.getInstance().build("/pages/order/detail").withString("orderNo", dto.orderNo.toString()).navigation(mContext)
            }
        }
    }


    /**
     * Styles bottomButton with a red gradient background and white text, then sets the given text.
     */
    fun showRedButton(helper: OrderStatusHold, buttonText: String) {
        helper.bottomButton!!.text = buttonText
        helper.bottomButton!!.background = ContextCompat.getDrawable(mContext, R.drawable.shape_gradient_red_radius3)
        helper.bottomButton!!.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
    }

    /**
     * Styles bottomNormalText with the normal rounded background and grey text, then sets the
     * given text.
     */
    fun showGreyButton(helper: OrderStatusHold, buttonText: String) {
        helper.bottomNormalText!!.text = buttonText
        helper.bottomNormalText!!.background = ContextCompat.getDrawable(mContext, R.drawable.shape_rec_bg_normal_r3)
        helper.bottomNormalText!!.setTextColor(ContextCompat.getColor(mContext, R.color.color666666))
    }

    /**
     * Picks a label by orderStatus. Only PENDING_DELIVERY looks at orderSubType, where it
     * separates MOBILE_RECHARGE from every other subtype.
     */
    fun getStatusLabel(orderStatus: String, orderSubType: String): String {
        return when (orderStatus) {
            "SUBMITTED" -> {
                ""
            }
            "PENDING_DELIVERY" -> {
                if ("MOBILE_RECHARGE" == orderSubType) {
                    ""
                } else {
                    ""
                }

            }
            "WAITING_RECEIPT" -> {
                ""
            }
            "COMPLETED" -> {
                ""
            }
            "CANCELED" -> {
                ""
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Any id that is absent from the inflated layout leaves its field null, and the !! accesses in
     * convert would then throw.
     */
    class OrderStatusHold(view: View) : BaseViewHolder(view) {
        var recyclerView: RecyclerView? = itemView.findViewById(R.id.orderStatusItemRv)
        var bottomLayout: LinearLayout? = itemView.findViewById(R.id.orderStatusBottom)
        var bottomButton: TextView? = itemView.findViewById(R.id.orderStatusItemBottomBt)
        var bottomNormalText: TextView? = itemView.findViewById(R.id.orderStatusItemBottomNormal)
        var containMoneyText: TextView? = itemView.findViewById(R.id.orderStatusItemContainMoney)
        var itemLayout: LinearLayout? = itemView.findViewById(R.id.orderStatusItemLl)
        var recyclerLayout: LinearLayout? = itemView.findViewById(R.id.orderStatusItemRvLl)
        var icon: ImageView? = itemView.findViewById(R.id.orderStatusItemIcon)
        var title: TextView? = itemView.findViewById(R.id.orderStatusItemTitle)
        var specification: TextView? = itemView.findViewById(R.id.orderStatusItemSpecification)
        var money: TextView? = itemView.findViewById(R.id.orderStatusItemMoney)
        var count: TextView? = itemView.findViewById(R.id.orderStatusItemCount)
        var moreText: TextView? = itemView.findViewById(R.id.orderStatusItemRvMoreTv)
        var toCommentView: TextView? = itemView.findViewById(R.id.orderStatusToComment)
        var vouchers: TextView? = itemView.findViewById(R.id.orderStatusVouchers)
    }


}
