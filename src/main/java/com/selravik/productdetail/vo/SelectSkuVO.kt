/*
 * Pairs a SKU entry with a mutable user-selected flag, and compares, hashes and prints the pair by
 * both fields.
 */
package com.selravik.productdetail.vo

import com.selravik.productdetail.dto.response.ProductDetailResponseDTO

/**
 * 选择sku时check状态的SKuvo包装类
 */
class SelectSkuVO(
    var userSelect: Boolean,
    var skuBean: ProductDetailResponseDTO.SpuBean.SkuListBean
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectSkuVO) return false

        if (userSelect != other.userSelect) return false
        if (skuBean != other.skuBean) return false

        return true
    }

    /**
     * Agrees with equals; for example, userSelect true gives 31 * 1 + skuBean.hashCode(), so
     * changing either field changes the hash.
     */
    override fun hashCode(): Int {
        var result = if (userSelect) 1 else 0
        result = 31 * result + skuBean.hashCode()
        return result
    }

    override fun toString(): String {
        return "SelectSkuVO(userSelect=$userSelect, skuBean=$skuBean)"
    }
}
