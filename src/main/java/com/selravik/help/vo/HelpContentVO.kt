/*
 * Carries the display data for one item in a help list, including stock, two price fields, rights
 * and app-only flags, and the needHelpNum count.
 */
package com.selravik.help.vo

import com.selravik.app.comm.dto.response.SpuPriceStyle

data class HelpContentVO(
        var spuStock: Long,
        var spuStyle: SpuPriceStyle?,
        var spuId: Long,
        var spuName: String ,
        var imgUrl: String,
        var price: Long,
        var memberPrice: Long,
        var saleBeginDate: String,
        var haveRights: Boolean,
        var isAppOnly: Boolean,
        var needHelpNum: Int,
        var peopleHeader: List<String>?
)
