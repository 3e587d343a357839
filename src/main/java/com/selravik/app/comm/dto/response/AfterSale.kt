/*
 * Holds a product's after-sale state and flattens it into a Parcel so it can pass between Android
 * components. writeToParcel and the Parcel constructor must handle the fields in the same order:
 * status, apply id, max quantity, then type. CREATOR rebuilds instances through that constructor.
 */
package com.selravik.app.comm.dto.response

import android.os.Parcel
import android.os.Parcelable
import com.selravik.commonlib.NotProguard

/**
 * 商品的售后状态
 */
@NotProguard
data class AfterSale(
    /**
     * 该商品复购的售后状态
     */
    var afterSaleStatus: String?,

    /**
     * 该商品当前的售后记录id
     */
    var currentApplyId: String?,

    /**
     * 该商品最大的售后数量
     */
    var maxAfterSaleApplyQuantity: Int?,

    /**
     * 当前售后类型(REFUND:退货 REPLACE:换货 ONLY_REFUND:仅退款)
     */
    var afterSaleType: String?

) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; readValue with a class
     * loader restores the nullable Int, giving null when null was written.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(afterSaleStatus)
        dest.writeString(currentApplyId)
        // writeValue rather than writeInt, so a null quantity survives the round trip.
        dest.writeValue(maxAfterSaleApplyQuantity)
        dest.writeString(afterSaleType)
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AfterSale> = object : Parcelable.Creator<AfterSale> {
            override fun createFromParcel(source: Parcel): AfterSale {
                return AfterSale(source)
            }

            override fun newArray(size: Int): Array<AfterSale?> {
                return arrayOfNulls(size)
            }
        }
    }

}
