package com.selravik.app.pay.dto

import android.os.Parcel
import android.os.Parcelable
import com.selravik.app.settlement.dto.response.DiscountItemsDTO
import com.selravik.commonlib.NotProguard

/**
 * 订单支付信息 (amounts in fen, times in epoch millis)
 * @property paymentAmount 实付金额
 * @property paymentChannel 付款渠道
 * @property paymentExpireTime 支付截止时间
 * @property paymentSucceedTime 付款时间
 * @property accountBalanceDeductAmount 账户余额抵扣金额
 * @property couponDeductAmount 运费券抵扣金额
 * @property deductCouponDeductAmount 红包抵扣金额
 * @property paymentItems 加钱/抵扣明细
 */
@NotProguard
data class PaymentDetails(
    var paymentAmount: Long?,
    var paymentChannel: String?,
    var paymentExpireTime: Long?,
    var paymentSucceedTime: Long?,
    var accountBalanceDeductAmount: Long?,
    var couponDeductAmount: Long?,
    var deductCouponDeductAmount: Long?,
    var paymentItems: List<DiscountItemsDTO>?
) : Parcelable {
    /** 运费 (fen); read from JSON only, not carried through the Parcel. */
    var courierFee: Long? = null

    /**
     * Reads in writeToParcel's order. Nullable numbers go through readValue so null survives; the
     * items come as a count (-1 for null) followed by name, amount and hints of each.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readValue(Long::class.java.classLoader) as Long?,
        readItems(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(paymentAmount)
        parcel.writeString(paymentChannel)
        parcel.writeValue(paymentExpireTime)
        parcel.writeValue(paymentSucceedTime)
        parcel.writeValue(accountBalanceDeductAmount)
        parcel.writeValue(couponDeductAmount)
        parcel.writeValue(deductCouponDeductAmount)
        val items = paymentItems
        if (items == null) {
            parcel.writeInt(-1)
        } else {
            parcel.writeInt(items.size)
            for (item in items) {
                parcel.writeString(item.name)
                parcel.writeValue(item.amount)
                parcel.writeString(item.hints)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentDetails> {
        override fun createFromParcel(parcel: Parcel): PaymentDetails {
            return PaymentDetails(parcel)
        }

        override fun newArray(size: Int): Array<PaymentDetails?> {
            return arrayOfNulls(size)
        }

        private fun readItems(parcel: Parcel): List<DiscountItemsDTO>? {
            val size = parcel.readInt()
            if (size < 0) return null
            val items = ArrayList<DiscountItemsDTO>(size)
            for (i in 0 until size) {
                val name = parcel.readString()
                val amount = parcel.readValue(Long::class.java.classLoader) as Long?
                val hints = parcel.readString()
                items.add(DiscountItemsDTO(amount, name, hints))
            }
            return items
        }
    }
}
