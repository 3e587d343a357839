package com.selravik.home.vo

import com.selravik.commonlib.NotProguard
import java.io.File

/**
 * Splash ad kept in the cache as JSON: the downloaded image file (by its path), the display
 * time and the page it opens.
 */
@NotProguard
class AdVO(file: File, val time: String, val router: String) {
    val imgPath: String = file.path
}
