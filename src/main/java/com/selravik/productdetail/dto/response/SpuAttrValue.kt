/*
 * Mutable holder for one product attribute's id, name and value name.
 */
package com.selravik.productdetail.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class SpuAttrValue(
        var attrId: Int? = null,
        var attrName: Any? = null,
        var attrValueName: String? = null
)
