/*
 * Maps a numeric SKU status, and optionally stock, to SKU_STATE: status 5 is on sale, 4 is
 * pre-sale, and any other value is off sale.
 */
package com.selravik.commonlib.biz;

public class BizUtil {

    /**
     * 根据状态和库存返回SKU状态
     */
    public static SKU_STATE getSkuState(int status, Long stock) {
        SKU_STATE result;
        // For status 5 stock decides: stock 3 gives VALID, while 0, a negative count or null stock
        // gives ON_SALE.
        if (5 == status) {
            if (stock == null) {
                stock = 0L;
            }
            if (stock.intValue() > 0) {
                result = SKU_STATE.VALID;
            } else {
                result = SKU_STATE.ON_SALE;
            }
        } else {
            if (4 == status) {
                result = SKU_STATE.PRE_SALE;
            } else {
                //无效商品
                result = SKU_STATE.OFF_SALE;
            }
        }
        return result;
    }

    /**
     * 只根据status判断SKU状态
     */
    public static SKU_STATE getSkuStateByStatus(int status) {
        SKU_STATE result;
        // Unlike getSkuState, status 5 is VALID whatever the stock.
        if (5 == status) {
            result = SKU_STATE.VALID;
        } else {
            if (4 == status) {
                result = SKU_STATE.PRE_SALE;
            } else {
                //无效商品
                result = SKU_STATE.OFF_SALE;
            }
        }
        return result;
    }
}
