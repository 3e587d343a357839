/*
 * Carries a product pool's details and its SPU list, and implements Parcelable by hand.
 * writeToParcel and the Parcel constructor must keep the same field order, because the fields are
 * read back by position. CREATOR builds each instance through that constructor.
 */
package com.selravik.home.dto.response

import android.os.Parcel
import android.os.Parcelable

import com.selravik.common.SpuDTO
import com.selravik.commonlib.NotProguard

@NotProguard
data class PoolInfoResponseDTO(
    // 商品池id
    var id: Long?,
    // 图片
    var imageUrl: String?,
    // 商品池类型
    var poolType: Long?,
    // 优先级
    var priority: Long?,
    // 商品数组
    var spus: MutableList<SpuDTO>?,
    var subTitle: String?,
    var title: String?,
    var spuNumber: Long?
) : Parcelable {
    /**
     * Overwrites every field in place from another instance, so both objects then hold the same
     * spus list reference.
     */
    fun copyFrom(poolInfo: PoolInfoResponseDTO) {
        id = poolInfo.id
        imageUrl = poolInfo.imageUrl
        poolType = poolInfo.poolType
        priority = poolInfo.priority
        spus = poolInfo.spus
        subTitle = poolInfo.subTitle
        title = poolInfo.title
        spuNumber = poolInfo.spuNumber
    }

    /**
     * Reads fields in write order, and the Long fields always come back as numbers, never null.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        source.readLong(),
        source.readLong(),
        source.createTypedArrayList(SpuDTO.CREATOR),
        source.readString(),
        source.readString(),
        source.readLong()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null id, poolType or priority is written as 0, so it reads back as 0.
        dest.writeLong(id ?: 0)
        dest.writeString(imageUrl)
        dest.writeLong(poolType ?: 0)
        dest.writeLong(priority ?: 0)
        dest.writeTypedList(spus)
        dest.writeString(subTitle)
        dest.writeString(title)
        // A null spuNumber is written as 20, so after unparceling it reads back as 20.
        dest.writeLong(spuNumber ?: 20)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PoolInfoResponseDTO> = object : Parcelable.Creator<PoolInfoResponseDTO> {
            override fun createFromParcel(source: Parcel): PoolInfoResponseDTO {
                return PoolInfoResponseDTO(source)
            }

            override fun newArray(size: Int): Array<PoolInfoResponseDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
