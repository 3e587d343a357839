/*
 * Carries a promotion's begin and end times, display start text, id, state and type between
 * Android components. It writes these values to a Parcel and reads them back in one fixed order.
 */
package com.selravik.seckill.dto

import android.os.Parcel
import android.os.Parcelable

import com.selravik.commonlib.NotProguard

@NotProguard
public data class SecKillPromoDTO(
    public var beginDate: Long = 0,
    public var endDate: Long = 0,
    public var startTimeShow: String = "",
    public var id: String = "",
    public var promoState: Int = 0,
    public var type: Int = 2
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null string read back
     * becomes empty, so startTimeShow and id are never null after unparceling.
     */
    public constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(beginDate)
            writeLong(endDate)
            writeString(startTimeShow)
            writeString(id)
            writeInt(promoState)
            writeInt(type)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild instances and typed arrays; newArray returns an array
     * whose slots are all null.
     */
    public companion object CREATOR : Parcelable.Creator<SecKillPromoDTO> {
        override fun createFromParcel(parcel: Parcel): SecKillPromoDTO {
            return SecKillPromoDTO(parcel)
        }

        override fun newArray(size: Int): Array<SecKillPromoDTO?> {
            return arrayOfNulls(size)
        }
    }
}
