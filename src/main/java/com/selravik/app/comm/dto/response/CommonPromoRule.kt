/*
 * Holds the image URLs of a promotion rule for different sizes and display places, and makes them
 * parcelable. All five are nullable strings, written and read in one fixed order, and the
 * companion object itself serves as CREATOR.
 */
package com.selravik.app.comm.dto.response

import android.os.Parcel
import android.os.Parcelable
import com.selravik.commonlib.NotProguard

/**
 * 促销活动规则对象
 */
@NotProguard
data class CommonPromoRule(
    /**
     * 大图
     */
    var largeImgUrl: String?,
    /**
     * 中图
     */
    var mediumImgUrl: String?,
    /**
     * 小图
     */
    var smallImgUrl: String?,
    /**
     * 商详
     */
    var detailImgUrl: String?,
    /**
     * 列表
     */
    var listImgUrl: String?

) : Parcelable {
    /**
     * Order must match writeToParcel: large, medium, small, detail, list; swapping two reads would
     * put URLs in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(largeImgUrl)
        parcel.writeString(mediumImgUrl)
        parcel.writeString(smallImgUrl)
        parcel.writeString(detailImgUrl)
        parcel.writeString(listImgUrl)
    }

    override fun describeContents(): Int {
        return 0
    }


    /**
     * Naming the companion CREATOR makes it the static field Android looks up when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<CommonPromoRule> {
        override fun createFromParcel(parcel: Parcel): CommonPromoRule {
            return CommonPromoRule(parcel)
        }

        /**
         * Returns an array of null slots for the framework to fill.
         */
        override fun newArray(size: Int): Array<CommonPromoRule?> {
            return arrayOfNulls(size)
        }
    }

}
