package com.selravik.app.pay.dto

import com.selravik.app.comm.dto.response.Sku
import com.selravik.app.order.dto.MemberFeePaymentDetails
import com.selravik.app.settlement.dto.request.OrderInvoiceRequestDTO
import com.selravik.commonlib.NotProguard

/**
 * 订单信息
 */
@NotProguard
data class OrderInfoResponseDTO(
    var consigneeAddress: ConsigneeAddress?,
    var skuList: ArrayList<Sku>,
    var orderSubmittedTime: Long,
    var orderCanceledTime: Long,
    var locationId: String,
    var orderNo: Long,
    var orderStatus: String?,
    var orderSubType: String?,//子类型
    var paymentDetails: PaymentDetails?,
    var expressDetailsList: ArrayList<ExpressDetails>?,
    var expressDetails: ExpressDetails?,
    var memberFeePaymentDetails: MemberFeePaymentDetails?,
    var expressStartTime: Long?,
    var orderReceiptTime: Long?,
    var orderCompletedTime: Long?,
    var orderCanceledReason: String?,
    var orderCanceledType: String?,
    var memberOrder: Boolean?,
    var newcomerOrder: Boolean?,
    var orderInvoiceVO: OrderInvoiceRequestDTO?,
    var groupBuyVO: GroupBuyVO?,
    var rechargeMobileVO: RechargeMobileVO?,
    var vouchers: ArrayList<VouchersDTO>?,
    var userComments: String?, //用户留言
    var afterSaleId: String?,
    var toComment: Boolean? = false,
    var toCommentExpress: Boolean? = false,
    val bonusItems: ArrayList<BonusItem>?
)
