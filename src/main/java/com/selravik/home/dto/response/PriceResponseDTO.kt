/*
 * Carries a price pair and its type, and is Parcelable so it can pass between Android components
 * by writing and reading three longs in a fixed order.
 */
package com.selravik.home.dto.response

import android.os.Parcel
import android.os.Parcelable

import com.selravik.commonlib.NotProguard

@NotProguard
data class PriceResponseDTO(
        /**
         * 最大价格
         */
        var maxPrice: Long,
        /**
         * 价格
         */
        var price: Long,
        /**
         * 价格类型
         */
        var type: Long
) : Parcelable {
    /**
     * Reads maxPrice, price, then type, the same order writeToParcel writes them; changing the
     * order on either side would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(maxPrice)
        parcel.writeLong(price)
        parcel.writeLong(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriceResponseDTO> {
        override fun createFromParcel(parcel: Parcel): PriceResponseDTO {
            return PriceResponseDTO(parcel)
        }

        override fun newArray(size: Int): Array<PriceResponseDTO?> {
            return arrayOfNulls(size)
        }
    }
}
