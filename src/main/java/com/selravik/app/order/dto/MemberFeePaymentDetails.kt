/*
 * Carries a member-fee payment breakdown, with amounts as Long, between Android components through
 * a Parcel. writeToParcel and the Parcel constructor must use the same field order, three longs
 * followed by the nullable string. The CREATOR companion rebuilds instances and arrays from that
 * stream.
 */
package com.selravik.app.order.dto

import android.os.Parcel
import android.os.Parcelable
import com.selravik.commonlib.NotProguard

/**
 * 会员费购买信息对象
 * @property accountBalanceDeductAmount 账户余额抵扣金额
 * @property joinMemberFee 开通会员金额
 * @property paymentAmount 实付金额
 * @property paymentChannel 付款渠道
 */
@NotProguard
data class MemberFeePaymentDetails(
    val accountBalanceDeductAmount: Long,
    val joinMemberFee: Long,
    val paymentAmount: Long,
    val paymentChannel: String?,
) : Parcelable {
    /**
     * Reads the fields in the exact order writeToParcel writes them; changing one order without
     * the other would mix up the amounts.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(accountBalanceDeductAmount)
        parcel.writeLong(joinMemberFee)
        parcel.writeLong(paymentAmount)
        // writeString accepts null, which matches paymentChannel being nullable.
        parcel.writeString(paymentChannel)
    }

    override fun describeContents(): Int {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MemberFeePaymentDetails> {
        override fun createFromParcel(parcel: Parcel): MemberFeePaymentDetails {
            return MemberFeePaymentDetails(parcel)
        }

        override fun newArray(size: Int): Array<MemberFeePaymentDetails?> {
            return arrayOfNulls(size)
        }
    }
}
