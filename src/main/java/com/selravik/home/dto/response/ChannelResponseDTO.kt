/*
 * Holds a channel's title, subtitle and image, plus separate title, subtitle and left/right images
 * for a top and a bottom section.
 */
package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
class ChannelResponseDTO(
    var title: String,
    var subTitle: String,
    var image: String,
    var topTitle: String,
    var topSubTitle: String,
    var topLeftImage: String,
    var topRightImage: String,
    var bottomTitle: String,
    var bottomSubTitle: String,
    var bottomLeftImage: String,
    var bottomRightImage: String
)
