/*
 * Holds a consignee's delivery location, name, phone and address detail as mutable nullable
 * strings, and implements Parcelable by hand so it can be passed between Android components.
 */
package com.selravik.app.pay.dto

import android.os.Parcel
import android.os.Parcelable
import com.selravik.commonlib.NotProguard

/**
 * 收货人信息
 *
 */
@NotProguard
data class ConsigneeAddress(

    /**
     * 用户地址信息
     */
    var location: String?,

    /**
     * 收货人姓名
     */
    var consignee: String?,

    /**
     * 收货人手机号码
     */
    var mobile: String?,

    /**
     * 收货地址详情
     */
    var addrDetail: String?
) : Parcelable {

    /**
     * Reads the four strings in the order writeToParcel writes them; changing one order without
     * the other puts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(location)
        parcel.writeString(consignee)
        parcel.writeString(mobile)
        parcel.writeString(addrDetail)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConsigneeAddress> {
        override fun createFromParcel(parcel: Parcel): ConsigneeAddress {
            return ConsigneeAddress(parcel)
        }

        override fun newArray(size: Int): Array<ConsigneeAddress?> {
            return arrayOfNulls(size)
        }
    }
}
