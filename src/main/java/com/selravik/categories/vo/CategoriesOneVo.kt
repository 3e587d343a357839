package com.selravik.categories.vo

import com.selravik.commonlib.NotProguard

/**
 * @Description: 一级分类实体类
 */

@NotProguard
data class CategoriesOneVo(var id: Long, var title: String?)
