/*
 * Holds how a product's prices are shown, with three nullable PriceStyle objects plus the
 * promotion type, style, identity limit, deduction and time window. It travels through a Parcel,
 * and the Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.selravik.app.comm.dto.response

import android.os.Parcel
import android.os.Parcelable
import com.selravik.commonlib.NotProguard

/**
 * 商品价格样式: the prices a product or SKU shows and how.
 */
@NotProguard
data class SpuPriceStyle(
    /** 展示价 */
    val price: PriceStyle?,
    /** 划线价/第二价格 */
    val secondPrice: PriceStyle?,
    /** 预估到手价 */
    val predictPrice: PriceStyle?,
    /** 是否有参与活动：0无参与，其他为活动类型 */
    val promoType: Int,
    /** 样式1：有原价、有优惠价；样式2：仅有优惠价 */
    val style: Int,
    /** 活动限定身份：0年卡会员，1会员；null 不限 */
    val identityType: Int?,
    /** 优惠金额 */
    val deductAmount: Long?,
    /** 活动开始/结束时间 (ms) */
    val beginDate: Long?,
    val endDate: Long?
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(PriceStyle::class.java.classLoader),
        parcel.readParcelable(PriceStyle::class.java.classLoader),
        parcel.readParcelable(PriceStyle::class.java.classLoader),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readValue(Long::class.java.classLoader) as Long?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each PriceStyle is written with writeParcelable and read with readParcelable and
        // PriceStyle's class loader. A null price is written as a marker and comes back as null.
        parcel.writeParcelable(price, flags)
        parcel.writeParcelable(secondPrice, flags)
        parcel.writeParcelable(predictPrice, flags)
        // promoType and style are non-null, so they are written as plain ints.
        parcel.writeInt(promoType)
        parcel.writeInt(style)
        // identityType and the three Longs use writeValue, so null survives the round trip.
        parcel.writeValue(identityType)
        parcel.writeValue(deductAmount)
        parcel.writeValue(beginDate)
        parcel.writeValue(endDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static CREATOR field, so the companion must keep this
     * name.
     */
    companion object CREATOR : Parcelable.Creator<SpuPriceStyle> {
        override fun createFromParcel(parcel: Parcel): SpuPriceStyle {
            return SpuPriceStyle(parcel)
        }

        override fun newArray(size: Int): Array<SpuPriceStyle?> {
            return arrayOfNulls(size)
        }
    }
}
