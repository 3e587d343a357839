/*
 * Describes one content list entry and makes it Parcelable so it can travel through Android
 * Parcels. writeToParcel and the Parcel constructor must keep the same field order, because values
 * are read back purely by position. CREATOR rebuilds instances through that constructor.
 */
package com.selravik.home.dto.response

import android.os.Parcel
import android.os.Parcelable

import com.selravik.commonlib.NotProguard

@NotProguard
data class ContentListResponseDTO(
    var title: String?,
    var subtitle: String?,
    var route: String?,
    var pictures: MutableList<String>?,
    var backgroundColor: String?,
    var poolInfo: PoolInfoResponseDTO?,
    var sourceType: Int?,
    /**
     * 元数据
     */
    var sourceData: String?,
    var position: PositionDTO? = null
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Position is not in the
     * parcel, so a rebuilt object keeps its default of null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.createStringArrayList(),
        source.readString(),
        source.readParcelable(PoolInfoResponseDTO::class.java.classLoader),
        source.readInt(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(route)
        dest.writeStringList(pictures)
        dest.writeString(backgroundColor)
        dest.writeParcelable(poolInfo, 0)
        // A null sourceType is written as 0, so after a round trip it reads back as 0, not null.
        dest.writeInt(sourceType ?: 0)
        dest.writeString(sourceData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentListResponseDTO> = object : Parcelable.Creator<ContentListResponseDTO> {
            override fun createFromParcel(source: Parcel): ContentListResponseDTO {
                return ContentListResponseDTO(source)
            }

            override fun newArray(size: Int): Array<ContentListResponseDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
