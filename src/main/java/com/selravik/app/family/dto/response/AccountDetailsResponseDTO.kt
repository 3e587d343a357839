package com.selravik.app.family.dto.response

import com.selravik.commonlib.NotProguard

/**
 * One entry of the family balance details. type is 1 for income and 2 for expenses; amount is
 * in fen; desc may hold HTML font markup; created is the display time.
 */
@NotProguard
data class AccountDetailsResponseDTO(
    val amount: Long? = null,
    val identity: String? = null,
    val desc: String? = null,
    val created: String? = null,
    val type: Int? = null
)
