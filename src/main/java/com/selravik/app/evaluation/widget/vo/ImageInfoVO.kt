/*
 * Immutable image record with nullable url, time and type strings that can be passed through an
 * Android Parcel.
 */
package com.selravik.app.evaluation.widget.vo

import android.os.Parcel
import android.os.Parcelable

data class ImageInfoVO(
    val url: String?,
    val time: String?,
    val type: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.url)
        parcel.writeString(this.time)
        parcel.writeString(this.type)
    }

    companion object CREATOR : Parcelable.Creator<ImageInfoVO> {
        override fun createFromParcel(parcel: Parcel): ImageInfoVO {
            // The three reads must stay in the same order as the writes in writeToParcel, or the
            // fields get swapped.
            return ImageInfoVO(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ImageInfoVO?> {
            return arrayOfNulls(
                size)
        }
    }
}
