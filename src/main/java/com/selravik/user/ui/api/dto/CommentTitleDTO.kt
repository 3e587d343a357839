/*
 * Holds a nullable title and content pair; the class is marked NotProguard.
 */
package com.selravik.user.ui.api.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class CommentTitleDTO(val title: String?, val content: String?)
