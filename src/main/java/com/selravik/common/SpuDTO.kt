/*
 * Carries one product entry's stock, prices, promotions and display fields, and lets Android move
 * it between components as a Parcelable. Data leaves through writeToParcel and comes back through
 * CREATOR, which calls the Parcel constructor. Both sides walk the same fixed field order, so
 * adding, removing or reordering a field means changing both together.
 */
package com.selravik.common

import android.os.Parcel
import android.os.Parcelable

import com.selravik.app.comm.dto.response.PromoInfoDto
import com.selravik.app.comm.dto.response.SpuPriceStyle
import com.selravik.commonlib.NotProguard

import kotlin.jvm.JvmField

@NotProguard
open class SpuDTO(
    var spuStock: Long,
    var spuStyle: SpuPriceStyle?,
    var hitPromo: PromoInfoDto?,
    var prePromo: PromoInfoDto?,
    var preSpuStyle: SpuPriceStyle?,
    var skuId: Long,
    var spuId: Long,
    var spuName: String,
    var imgUrl: String,
    var price: Long,
    var memberPrice: Long,
    var saleBeginDate: Long,
    var expensive: Int,
    var familyLabel: String?,
    var itemColor: String?,
    var subTitle: String = "",
    var deductAmount: Long,// 首页的补贴
    var discountRate: Int,// 首页的折扣
    var limitAmount: Long,// 限额补贴
    var rangeType: Int, // 限额补贴类型
    var type: Int,//用来区分预热和购买
    var icon: String = "",//备用的icon图标
    var location: Int = -1,// 用来标记首页位置ID
    val skipUrl: String?,
    val spuSale:String?,
    val merchantId: Int?
) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel wrote them, and one mismatch shifts every
     * later read. When the parcel holds null, spuName, imgUrl, subTitle and icon fall back to an
     * empty string, so they never come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readParcelable(SpuPriceStyle::class.java.classLoader),
        parcel.readParcelable(PromoInfoDto::class.java.classLoader),
        parcel.readParcelable(PromoInfoDto::class.java.classLoader),
        parcel.readParcelable(SpuPriceStyle::class.java.classLoader),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?
    ) {
    }

    /**
     * Writes every constructor property, including nullable nested objects. writeParcelable
     * records a null, so the matching readParcelable returns null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(spuStock)
        parcel.writeParcelable(spuStyle, 0)
        parcel.writeParcelable(hitPromo, 0)
        parcel.writeParcelable(prePromo, 0)
        parcel.writeParcelable(preSpuStyle, 0)
        parcel.writeLong(skuId)
        parcel.writeLong(spuId)
        parcel.writeString(spuName)
        parcel.writeString(imgUrl)
        parcel.writeLong(price)
        parcel.writeLong(memberPrice)
        parcel.writeLong(saleBeginDate)
        parcel.writeInt(expensive)
        parcel.writeString(familyLabel)
        parcel.writeString(itemColor)
        parcel.writeString(subTitle)
        parcel.writeLong(deductAmount)
        parcel.writeInt(discountRate)
        parcel.writeLong(limitAmount)
        parcel.writeInt(rangeType)
        parcel.writeInt(type)
        parcel.writeString(icon)
        parcel.writeInt(location)
        parcel.writeString(skipUrl)
        parcel.writeString(spuSale)
        // writeValue stores a type tag with the value, so a null merchantId survives the round
        // trip, which writeInt could not do.
        parcel.writeValue(merchantId)
    }

    /**
     * 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpuDTO> = object : Parcelable.Creator<SpuDTO> {
            override fun createFromParcel(source: Parcel): SpuDTO {
                return SpuDTO(source)
            }

            // Every slot of the returned array starts as null.
            override fun newArray(size: Int): Array<SpuDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
