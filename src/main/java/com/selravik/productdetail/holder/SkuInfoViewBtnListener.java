/*
 * Declares a button-listener type for SKU info views that has no methods.
 */
package com.selravik.productdetail.holder;

public interface SkuInfoViewBtnListener {

}
