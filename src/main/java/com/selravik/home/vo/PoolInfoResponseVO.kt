/*
 * Bundles an integer pool type with a PoolInfoResponseDTO, gaining data-class equality and copy.
 */
package com.selravik.home.vo

import com.selravik.home.dto.response.PoolInfoResponseDTO

data class PoolInfoResponseVO(
    val poolType: Int,
    val poolInfoResponseDTO: PoolInfoResponseDTO
)
