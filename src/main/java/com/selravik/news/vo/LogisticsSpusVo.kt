/*
 * Holds the image, route and title of one product listed in a logistics message.
 */
package com.selravik.news.vo

import com.selravik.commonlib.NotProguard

@NotProguard
data class LogisticsSpusVo(var imageUrl: String?,var route: String?,var title: String?)
