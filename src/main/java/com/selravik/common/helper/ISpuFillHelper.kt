/*
 * Contract for binding one product DTO and its list position into a view.
 */
package com.selravik.common.helper

import com.selravik.common.SpuDTO

interface ISpuFillHelper {

    fun fillSpu(dto: SpuDTO, position: Int)
}
