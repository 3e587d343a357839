package com.selravik.productdetail.vo

import com.selravik.app.evaluation.vo.EvContentDesVO
import com.selravik.app.evaluation.vo.EvaluationVO
import com.selravik.commonlib.NotProguard

/**
 * 商品评价包装类
 */
@NotProguard
data class ProductEvaluationVO(
        // 评论数量
        val count: Int?,
        // 评价id
        val evaluationId: Long?,
        // 评价标签描述
        val evDesTags: List<String>,
        // 评价标签描述 + 数量
        val evContentDes: List<EvContentDesVO>?,
        // 商品评价列表
        val evProduct: List<EvaluationVO>?
)
