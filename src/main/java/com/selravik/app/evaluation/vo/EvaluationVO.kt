/*
 * One evaluation entry for display: the user's avatar URL and name, text, tags, images, time,
 * high-quality flag and image, and the evaluated SKU; every field may be null.
 */
package com.selravik.app.evaluation.vo

import com.selravik.app.evaluation.widget.vo.ImageInfoVO
import com.selravik.commonlib.NotProguard

@NotProguard
data class EvaluationVO(
    val userImageUrl: String?,
    val userName: String?,
    val highQualityEvImage: String?,
    val isHighQualityEv: Boolean?,
    val evDesTags: List<String>?,
    val evDes: List<String>?,
    val evImages: List<ImageInfoVO>?,
    val evTime: Long?,
    val evSku: EvAwaitVO?
)
