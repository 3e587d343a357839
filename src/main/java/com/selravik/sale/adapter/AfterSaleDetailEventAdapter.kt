package com.selravik.sale.adapter

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.utils.DateUtil
import com.selravik.sale.bean.AfterSaleDetailEventBean

/**
 * Events of an after-sale service, newest first. Type 1 is the application (reason and its
 * description), type 2 an approval (with the warehouse address to send the goods back to, when
 * there is one), type 3 any other step (its result and remark). Every row shows its time and,
 * when present, the waybill sent.
 */
class AfterSaleDetailEventAdapter : BaseMultiItemQuickAdapter<AfterSaleDetailEventBean, BaseViewHolder>(null) {

    init {
        addItemType(1, R.layout.item_aftersale_event)
        addItemType(2, R.layout.item_aftersale_event)
        addItemType(3, R.layout.item_aftersale_event)
    }

    override fun convert(helper: BaseViewHolder, item: AfterSaleDetailEventBean?) {
        val log = item?.serviceLog ?: return
        helper.setText(R.id.eventTime, DateUtil.formatWithPattern(log.processTime, "yyyy-MM-dd HH:mm:ss"))
        helper.setText(R.id.eventTitle, log.processResult)
        when (helper.itemViewType) {
            1 -> {
                val apply = log.applyLogVO
                helper.setText(R.id.eventDesc, "申请原因：" + apply.returnReason +
                        if (apply.returnReasonDesc.isNullOrEmpty()) "" else "\n问题描述：" + apply.returnReasonDesc)
            }
            else -> helper.setText(R.id.eventDesc, log.desc)
        }
        val wayHouse = log.wayHouseInfoVO
        if (helper.itemViewType == 2 && wayHouse != null) {
            helper.setText(R.id.eventAddress, "寄回地址：" + wayHouse.address +
                    "\n收件人：" + wayHouse.consignee + " " + wayHouse.consigneeMobile)
            helper.getView<View>(R.id.eventAddress).visibility = View.VISIBLE
        } else {
            helper.getView<View>(R.id.eventAddress).visibility = View.GONE
        }
        val waybill = log.waybillInfoVO
        if (waybill != null) {
            helper.setText(R.id.eventWaybill, "物流公司：" + waybill.deliveryCompany + "\n运单号：" + waybill.waybill)
            helper.getView<View>(R.id.eventWaybill).visibility = View.VISIBLE
        } else {
            helper.getView<View>(R.id.eventWaybill).visibility = View.GONE
        }
    }
}
