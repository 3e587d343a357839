/*
 * One file queued for upload: its path, its size and whether it is a video.
 */
package com.selravik.app.evaluation.vo

class UploadInfo(
    // 文件路径
    var path: String, var size: Int, val isVideo: Boolean
)
