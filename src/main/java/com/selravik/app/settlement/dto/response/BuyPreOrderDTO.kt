/*
 * Holds one pre-order settlement result as a Kotlin data class whose constructor properties carry
 * the ordered items, paired regular and member price totals as Long amounts, weight in grams, and
 * optional coupon, delivery, invoice, membership and payment-channel details. Nullable properties
 * may be absent, and recoverable defaults to false, so callers can omit it. Because it is a data
 * class, equals, hashCode and copy are still generated from every constructor property. Only
 * toString is replaced, by a hand-built string.
 */
package com.selravik.app.settlement.dto.response

import com.selravik.commonlib.NotProguard
import com.selravik.productdetail.dto.response.TimeCompute

/**
 * 购买前订单信息
 */
@NotProguard
data class BuyPreOrderDTO(
    /** 预订单ID */
    var preOrderId: String,
    /**
     * 购买的商品
     */
    var skuList: List<PreOrderSku>,

    /** 商品合计原价 */
    var totalPrice: Long,
    /** 商品会员合计原价 */
    var memberTotalPrice: Long,
    /** 商品合计运费 */
    var freightPrice: Long,
    /** 商品会员合计运费 */
    var memberFreightPrice: Long,
    /** 物品合计重量(单位是克) */
    var totalWeightInGram: Long,
    /** 开通会员需要的费用 */
    var joinMembershipPrice: Long,
    /** 当前订单会员支付的总价 */
    var memberSumPrice: Long,
    /** 订单总价 */
    var sumPrice: Long,
    /** 当前用户账户余额 */
    var accountBalance: Long,
    /** 能否使用账户余额 */
    var canUseAccountBalance: Boolean?,

    /** 运费优惠券抵扣金额 */
    var freightCouponDeductAmount: Long?,

    /** 优惠券抵扣金额 */
    var couponDeductAmount: Long?,
    /** 优惠券列表 */
    var coupons: List<CouponDTO>?,
    /** 配送时效 */
    var deliveryTimeDescription: TimeCompute?,
    /** 商品优惠价格（非会员） */
    val discount: Long?,
    /** 商品会员优惠价格 */
    val memberDiscount: Long?,
    /** 可否申请发票 */
    val canApplyInvoice: Boolean,
    /** 不可申请发票原因 */
    var cannotApplyInvoiceMsg: String,
    /** 错误提示标题 */
    var errorTitle: String,
    /** 是否可恢复 */
    var recoverable: Boolean = false,
    /** 普通配送方式 */
    var expressVO: Express?,
    /** 会员配送方式 */
    var memberExpressVO: Express?,
    /** 是否需要地址 */
    var requireAddress: Boolean?,
    /** 是否需要备注 */
    var requireUserComments: Boolean?,
    /** 建议开通的会员 */
    var joinMemberSuggestion: JoinMemberSuggestionDTO?,
    /** 建议升级配送方式 */
    var upgradeExpressChannelSuggestion: UpgradeExpressChannelSuggestion?,
    /** 当前订单能支持的支付方式 */
    var supportPaymentChannels: List<String>?,
    ) {
    /**
     * Replaces the generated data-class toString, so the output starts straight with the first
     * value and has no class name or surrounding parentheses. The remaining properties are written
     * in declaration order as ", name=value" pairs. Null values print as "null", because
     * StringBuilder.append of a null object writes that text.
     */
    override fun toString(): String {
        // The empty opening text and the empty append after preOrderId add nothing, so preOrderId
        // and skuList are written back to back with no label between them. For example, preOrderId
        // "P1" and a one-element list [a] give "P1[a], totalPrice=…". Each list is rendered by its
        // own toString, and the final empty append leaves the end of the string unchanged.
        return StringBuilder("")
                .append(preOrderId)
                .append("")
                .append(skuList)
                .append(", totalPrice=")
                .append(totalPrice)
                .append(", memberTotalPrice=")
                .append(memberTotalPrice)
                .append(", freightPrice=")
                .append(freightPrice)
                .append(", memberFreightPrice=")
                .append(memberFreightPrice)
                .append(", totalWeightInGram=")
                .append(totalWeightInGram)
                .append(", joinMembershipPrice=")
                .append(joinMembershipPrice)
                .append(", memberSumPrice=")
                .append(memberSumPrice)
                .append(", sumPrice=")
                .append(sumPrice)
                .append(", accountBalance=")
                .append(accountBalance)
                .append(", canUseAccountBalance=")
                .append(canUseAccountBalance)
                .append(", freightCouponDeductAmount=")
                .append(freightCouponDeductAmount)
                .append(", couponDeductAmount=")
                .append(couponDeductAmount)
                .append(", coupons=")
                .append(coupons)
                .append(", deliveryTimeDescription=")
                .append(deliveryTimeDescription)
                .append(", discount=")
                .append(discount)
                .append(", memberDiscount=")
                .append(memberDiscount)
                .append(", canApplyInvoice=")
                .append(canApplyInvoice)
                .append(", cannotApplyInvoiceMsg=")
                .append(cannotApplyInvoiceMsg)
                .append(", errorTitle=")
                .append(errorTitle)
                .append(", recoverable=")
                .append(recoverable)
                .append(", expressVO=")
                .append(expressVO)
                .append(", memberExpressVO=")
                .append(memberExpressVO)
                .append(", requireAddress=")
                .append(requireAddress)
                .append(", requireUserComments=")
                .append(requireUserComments)
                .append(", joinMemberSuggestion=")
                .append(joinMemberSuggestion)
                .append(", upgradeExpressChannelSuggestion=")
                .append(upgradeExpressChannelSuggestion)
                .append(", supportPaymentChannels=")
                .append(supportPaymentChannels)
                .append("")
                .toString()
    }
}
