/*
 * Carries a themed block: an optional title, subtitle and image URL, plus a non-null list of
 * SpuResponseDTO items.
 */
package com.selravik.home.dto.response

import com.selravik.app.comm.dto.response.SpuResponseDTO
import com.selravik.commonlib.NotProguard

@NotProguard
data class ThematicResponseDTO(
    var title: String?,
    var subTitle: String?,
    var imageUrl: String?,
    var spus: List<SpuResponseDTO>,
)
