/*
 * Holds one article as returned by the article endpoints and makes it Parcelable, so it can be
 * passed between Android components. writeToParcel and the Parcel constructor must handle the
 * fields in the same order. CREATOR is what Android calls to rebuild an instance, and it delegates
 * to that constructor.
 */
package com.selravik.community.dto

import android.os.Parcel
import android.os.Parcelable
import com.selravik.app.evaluation.widget.vo.ImageInfoVO
import com.selravik.common.SpuDTO
import com.selravik.commonlib.NotProguard

@NotProguard
data class ArticleContentDTO(
    val articleContent: String?,
    val articlePicture: String?,
    val articleSubtitle: String?,
    val articleTitle: String?,
    val articleType: Int?,
    val articleVideo: String?,
    val titleVideo: String?,
    val authorVO: AuthorVO?,
    val created:Long?,
    val id: Long?,
    val spus: List<SpuDTO>,
    var imageInfos: ArrayList<ImageInfoVO>?,
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Nullable Int and Long
     * fields use readValue so that null survives the round trip. spus is asserted non-null because
     * it is a non-null property and is therefore always written as a list.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readParcelable(AuthorVO::class.java.classLoader),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.createTypedArrayList(SpuDTO.CREATOR)!!,
        source.createTypedArrayList(ImageInfoVO.CREATOR)) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(articleContent)
        dest.writeString(articlePicture)
        dest.writeString(articleSubtitle)
        dest.writeString(articleTitle)
        dest.writeValue(articleType)
        dest.writeString(articleVideo)
        dest.writeString(titleVideo)
        dest.writeParcelable(authorVO, 0)
        dest.writeValue(created)
        dest.writeValue(id)
        dest.writeTypedList(spus)
        // imageInfos may be null, and the matching read then yields null.
        dest.writeTypedList(imageInfos)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable framework looks up by
         * reflection.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleContentDTO> = object : Parcelable.Creator<ArticleContentDTO> {
            override fun createFromParcel(source: Parcel): ArticleContentDTO {
                return ArticleContentDTO(source)
            }

            override fun newArray(size: Int): Array<ArticleContentDTO?> {
                return arrayOfNulls(size)
            }
        }
    }


}
