package com.selravik.app.comm

/**
 * 公共的资源包的内容
 *
 */
class CommonContent
