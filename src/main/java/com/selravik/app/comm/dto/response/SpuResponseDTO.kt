/*
 * Holds one product entry from a response: its id, nullable name, image URL and two Long prices,
 * with no logic of its own.
 */
package com.selravik.app.comm.dto.response

import com.selravik.commonlib.NotProguard

/**
 * Every property is var, so an instance can be changed after creation; only spuName may be null.
 */
@NotProguard
public data class SpuResponseDTO(

    /**
     * imgUrl
     */
    var imgUrl: String,

    /**
     * memberPrice
     */
    var memberPrice: Long,

    /**
     * price
     */
    var price: Long,

    /**
     * spuId
     */
    var spuId: Long,

    /**
     * spuName
     */
    var spuName: String?
)
