/*
 * Orders photos so those whose type contains "video" come before all others.
 */
package com.selravik.app.evaluation.ui.activity

import com.huantansheng.easyphotos.models.album.entity.Photo

object VideoFirstComparator : Comparator<Photo> {

    /**
     * A video ranks -1 and anything else 0, so video against image gives -1 and the video sorts
     * first; equal ranks give 0.
     */
    fun videoFirstRank(photo: Photo): Int {
        return if (photo.type.contains("video")) -1 else 0
    }

    // Both photos are ranked and their ranks compared.
    override fun compare(photo: Photo, photo2: Photo): Int {
        return videoFirstRank(photo).compareTo(videoFirstRank(photo2))
    }
}
