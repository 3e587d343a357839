/*
 * Holds one SKU of an order or checkout and lets it travel through a Parcel. A suit nests further
 * Sku objects, which go through the same CREATOR. Its Parcel constructor must read the fields in
 * the order writeToParcel writes them.
 */
package com.selravik.app.comm.dto.response

import android.os.Parcel
import android.os.Parcelable
import com.selravik.commonlib.NotProguard

/**
 * 订单/结算中的一个商品(SKU). Prices are in fen. A suit carries its items in subSkuList; a freebie
 * (freebie == true) names the orderItemIds it was given with in freebieByItems.
 */
@NotProguard
data class Sku(
    var skuId: Long,
    /** GOODS, DI_TUI, MEMBER_FEE_MONTHLY/QUARTERLY/ANNUALLY, MOBILE_FEE … */
    var skuType: String?,
    /** 数量 */
    var quantity: Int,
    var spuId: Long,
    var spuName: String?,
    var imgUrl: String?,
    /** 规格值 */
    var attrValueList: List<String>?,
    /** 商品单价 */
    var price: Long,
    /** 结算价(列表展示的价格) */
    var settlementPrice: Long,
    /** 会员价 */
    var memberPrice: Long,
    var orderItemId: Long,
    /** 是否赠品 */
    var freebie: Boolean?,
    /** 赠品所属商品的 orderItemId */
    var freebieByItems: List<Long>?,
    /** 标签 */
    var tags: List<String>?,
    /** 售后状态 */
    var afterSale: AfterSale?,
    /** 套装内的商品 */
    var subSkuList: List<Sku>?
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
        readLongList(parcel),
        parcel.createStringArrayList(),
        parcel.readParcelable(AfterSale::class.java.classLoader),
        parcel.createTypedArrayList(CREATOR)
    )

    /**
     * The write order must match the Parcel constructor one for one, because a field added or
     * moved on only one side shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(skuId)
        parcel.writeString(skuType)
        parcel.writeInt(quantity)
        parcel.writeLong(spuId)
        parcel.writeString(spuName)
        parcel.writeString(imgUrl)
        parcel.writeStringList(attrValueList)
        parcel.writeLong(price)
        parcel.writeLong(settlementPrice)
        parcel.writeLong(memberPrice)
        parcel.writeLong(orderItemId)
        // writeValue keeps null apart from false for freebie.
        parcel.writeValue(freebie)
        // -1 marks a null list, as writeStringList does.
        val byItems = freebieByItems
        // For example, [5, 7] writes 2, 5, 7, an empty list writes 0, and null writes -1.
        // readLongList turns these back into [5, 7], an empty list and null.
        if (byItems == null) {
            parcel.writeInt(-1)
        } else {
            parcel.writeInt(byItems.size)
            byItems.forEach { parcel.writeLong(it) }
        }
        parcel.writeStringList(tags)
        parcel.writeParcelable(afterSale, flags)
        // The sub-SKUs are nested Sku objects, read back by createTypedArrayList(CREATOR), so a
        // suit inside a suit round-trips the same way.
        parcel.writeTypedList(subSkuList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Sku> {
        override fun createFromParcel(parcel: Parcel): Sku {
            return Sku(parcel)
        }

        override fun newArray(size: Int): Array<Sku?> {
            return arrayOfNulls(size)
        }

        /**
         * Reads the count-then-longs layout that writeToParcel uses for freebieByItems.
         */
        private fun readLongList(parcel: Parcel): List<Long>? {
            val size = parcel.readInt()
            // Any negative count is taken as a null list.
            if (size < 0) {
                return null
            }
            // The list is sized from the count, and exactly that many longs are read, so the
            // following fields start at the right place.
            return ArrayList<Long>(size).apply {
                repeat(size) { add(parcel.readLong()) }
            }
        }
    }
}
