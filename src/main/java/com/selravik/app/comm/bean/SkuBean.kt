package com.selravik.app.comm.bean

/**
 * 商品sku数据
 **/
class SkuBean(
    /**主键ID*/
    var spuId: Long, //SPUID
    var spuType: Int, //SPU类型(1,2,3.100)
    var categoryId: Long, //三级类目ID
    var spuName: String, //SPU名称
    var imgUrl: String, //预览图（一张）
    var attrValueList: List<String>, //规格列表


    var skuSalesPrice: Long, //公园价售价（分）
    var skuId: Long, //商品SKUID
    var skuName: Long
)
