package com.selravik.commonlib.biz;

public enum SKU_STATE {
    /**
     * 四种常见SKU状态
     */
    VALID//有效购买：销售中&库存>0
    , ON_SALE//暂时无货：销售中&库存<=0
    , OFF_SALE//下架：下架或者删除
    , PRE_SALE;//预售
}
