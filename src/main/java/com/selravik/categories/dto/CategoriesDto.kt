package com.selravik.categories.dto

import com.selravik.commonlib.NotProguard

/**
 * Describe: 分类 Data Transfer Object
 */
@NotProguard
data class CategoriesDto(
    var id: Long,
    var title: String?,
    var imgUrl: String?,
    var route: String?,
    var level: Int?,
    var child: List<CategoriesDto>?
)
