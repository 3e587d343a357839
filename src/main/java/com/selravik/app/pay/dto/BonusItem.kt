/*
 * Holds one bonus item, the payload applyBonus returns, and carries it between Android components
 * as a hand-written Parcelable with all fields nullable.
 */
package com.selravik.app.pay.dto

import android.os.Parcel
import android.os.Parcelable
import com.selravik.commonlib.NotProguard
import kotlin.jvm.JvmField

/**
 * 优惠券
 *
 */
@NotProguard
data class BonusItem(

        /**
         * 红利id
         */
        val id: Long?,
        val type: String?,

        /**
         * 名称
         */
        val name: String?,

        /**
         * 使用状态
         */
        val status: String?,

        /**
         * 图片链接
         */
        val imgUrl: String?,

        val account: String?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; id goes through readValue so
     * that a null id survives.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()) {
    }

    /**
     * The write order is the contract with the Parcel constructor, and reordering one side alone
     * shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeString(type)
        dest.writeString(name)
        dest.writeString(status)
        dest.writeString(imgUrl)
        dest.writeString(account)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BonusItem> = object : Parcelable.Creator<BonusItem> {
            override fun createFromParcel(source: Parcel): BonusItem {
                return BonusItem(source)
            }

            override fun newArray(size: Int): Array<BonusItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
