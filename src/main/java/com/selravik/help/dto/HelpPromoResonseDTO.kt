/*
 * Holds one promotion response as mutable fields, all defaulted except promoRules and
 * invitedRecords, which every caller must pass.
 */
package com.selravik.help.dto

import com.selravik.commonlib.NotProguard

/**
 * A no-argument constructor call does not compile, because those two list fields have no defaults;
 * unset Int fields start at -1, Long fields at 0.
 */
@NotProguard
data class HelpPromoResonseDTO(
    var backgroundColor: String = "#",
    var backgroundImg: String = "",
    var beginDate: Long = 0,
    var channel: Int = -1,
    var endDate: Long = 0,
    var invitedAmount: Int = -1,
    var maxHelpNumber: Int = -1,
    var price: Long = 0,
    var promoId: Long = 0,
    var promoPrice: Long = 0,
    var saleBeginDate: Long = 0,
    var promoRules: List<String>,
    var shareImg: String = "",
    var shareText: String = "",
    var shareTitle: String = "",
    var skuId: Long = 0,
    var skuImg: String = "",
    var skuState: Int = -1,
    var spuId: Long = 0,
    var spuName: String = "",
    var text: String = "",
    var stock: Long = 0,

    var salePercent: String = "",
    var memberExclusive: Boolean = false,
    var newComerHelp: Boolean = false,
    var invitedRecords: List<InvitedRecords>
)
