/*
 * Holds one promotion a product takes part in and lets it travel through a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.selravik.app.comm.dto.response

import android.os.Parcel
import android.os.Parcelable
import com.selravik.commonlib.NotProguard

/**
 * 商品参与的促销活动
 */
@NotProguard
data class PromoInfoDto(
    /** 活动标题 */
    val name: String?,
    /** 活动类型 */
    val type: Int?,
    val beginDate: Long?,
    val endDate: Long?,
    /** 活动图片规则 */
    val commonPromoRule: CommonPromoRule?
) : Parcelable {

    /**
     * The nullable Int and Longs are read with readValue, which pairs with writeValue's type tag
     * so a null comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readParcelable(CommonPromoRule::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeValue(type)
        parcel.writeValue(beginDate)
        parcel.writeValue(endDate)
        // A null commonPromoRule is written as a null marker and read back as null.
        parcel.writeParcelable(commonPromoRule, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static CREATOR field, so the companion must keep this
     * name.
     */
    companion object CREATOR : Parcelable.Creator<PromoInfoDto> {
        override fun createFromParcel(parcel: Parcel): PromoInfoDto {
            return PromoInfoDto(parcel)
        }

        override fun newArray(size: Int): Array<PromoInfoDto?> {
            return arrayOfNulls(size)
        }
    }
}
