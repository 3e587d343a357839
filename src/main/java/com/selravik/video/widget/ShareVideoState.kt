package com.selravik.video.widget

import android.os.Parcel
import android.os.Parcelable

/**
 * Playback state handed from one player view to another (video feed -> product detail's small
 * player and back) in the "videoState" extra.
 * url: the video; isCurrentPlay: it was playing when saved; startPosition: position in ms to go
 * on from; gsyStatePos: the player's GSYVideoView CURRENT_STATE_* value when saved.
 */
data class ShareVideoState(
    val url: String?,
    val isCurrentPlay: Boolean,
    val startPosition: Long,
    val gsyStatePos: Int
) : Parcelable {

    // Reads the fields in the order writeToParcel writes them.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(if (isCurrentPlay) 1 else 0)
        parcel.writeLong(startPosition)
        parcel.writeInt(gsyStatePos)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShareVideoState> {
        override fun createFromParcel(parcel: Parcel): ShareVideoState {
            return ShareVideoState(parcel)
        }

        override fun newArray(size: Int): Array<ShareVideoState?> {
            return arrayOfNulls(size)
        }
    }
}
