/*
 * Carries one author's profile through Android Parcels; the Parcel constructor and writeToParcel
 * must handle the seven fields in the same order.
 */
package com.selravik.community.dto

import android.os.Parcel
import android.os.Parcelable
import com.selravik.commonlib.NotProguard

/**
 * 作者实体类
 */
@NotProguard
data class AuthorVO(
    val id: Long?,
    val tag: String?,
    val userNick: String?, // 用户昵称
    val headImgUrl: String?,//用户头像
    val introduction: String?, // 用户介绍
    val identity: Int, //用户身份
    val spuDesc: String?,
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; readValue lets a null id
     * round-trip, unlike the plain int identity.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    )

    /**
     * This order is the wire format, so any reordered or added field needs the same change in the
     * Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(tag)
        parcel.writeString(userNick)
        parcel.writeString(headImgUrl)
        parcel.writeString(introduction)
        parcel.writeInt(identity)
        parcel.writeString(spuDesc)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR, the static field Parcelable unmarshalling looks up; it delegates to the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<AuthorVO> {
        override fun createFromParcel(parcel: Parcel): AuthorVO {
            return AuthorVO(parcel)
        }

        override fun newArray(size: Int): Array<AuthorVO?> {
            return arrayOfNulls(size)
        }
    }
}
