/*
 * Holds one after-sale service order for display: its number, status code, goods and creation
 * time.
 */
package com.selravik.sale.bean

import com.selravik.app.comm.bean.SkuBean

class AfterSaleDetailBean(
    //售后服务单号
    val serviceId: String,
    //售后服务单状态
    val status: Int,
    // 商品列表
    val skuList: List<SkuBean>,
    //创建时间
    val createTime: Long
)
