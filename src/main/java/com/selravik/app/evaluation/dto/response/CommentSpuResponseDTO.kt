/*
 * Carries one product entry (barcode, order, SKU and SPU ids, main image, title and attribute
 * list) across Android Parcels. The Parcel constructor and writeToParcel must handle the fields in
 * the same order, and CREATOR rebuilds each instance through that constructor.
 */
package com.selravik.app.evaluation.dto.response

import android.os.Parcel
import android.os.Parcelable
import com.selravik.commonlib.NotProguard

@NotProguard
public data class CommentSpuResponseDTO(
    public val attrList: ArrayList<String>?,

    public val barcode: String?,

    public var id: Long?,

    public val mainImg: String?,

    public val orderId: String?,

    public val skuId: Long?,

    public val spuId: Long?,

    public val title: String?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so any reorder on one side
     * shifts values into the wrong properties.
     */
    public constructor(source: Parcel) : this(
        source.createStringArrayList(),
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString()
    )

    public override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(attrList)
        dest.writeString(barcode)
        // writeValue records the value's type, so a null Long reads back as null instead of
        // failing or becoming 0.
        dest.writeValue(id)
        dest.writeString(mainImg)
        dest.writeString(orderId)
        dest.writeValue(skuId)
        dest.writeValue(spuId)
        dest.writeString(title)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public override fun describeContents(): Int {
        return 0
    }

    public companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable framework looks up by
         * name.
         */
        @JvmField
        public val CREATOR: Parcelable.Creator<CommentSpuResponseDTO> =
            object : Parcelable.Creator<CommentSpuResponseDTO> {
                public override fun createFromParcel(source: Parcel): CommentSpuResponseDTO {
                    return CommentSpuResponseDTO(source)
                }

                public override fun newArray(size: Int): Array<CommentSpuResponseDTO?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
