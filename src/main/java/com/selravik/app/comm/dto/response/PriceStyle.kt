package com.selravik.app.comm.dto.response

import android.os.Parcel
import android.os.Parcelable
import com.selravik.commonlib.NotProguard

/**
 * 价格样式信息: a price in fen, the top of its range (maxPrice, equal to price when there is no
 * range) and the kind of price (type, see SpuPriceStyle).
 */
@NotProguard
data class PriceStyle(
    val price: Long,
    val maxPrice: Long,
    val type: Int
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(price)
        parcel.writeLong(maxPrice)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriceStyle> {
        override fun createFromParcel(parcel: Parcel): PriceStyle {
            return PriceStyle(parcel)
        }

        override fun newArray(size: Int): Array<PriceStyle?> {
            return arrayOfNulls(size)
        }
    }
}
