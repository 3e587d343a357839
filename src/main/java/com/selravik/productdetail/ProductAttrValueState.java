package com.selravik.productdetail;

/**
 * @ClassName ProductAttrValueState
 * @Description 产品sku属性值禁用状态
 */

public class ProductAttrValueState {
}
