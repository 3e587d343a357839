package com.selravik.app.settlement.dto.request

import com.selravik.commonlib.NotProguard

/**
 * @description: 订单发票请求DTO
 */
@NotProguard
data class OrderInvoiceRequestDTO(

    var invoiceStatus : String?,

    var invoiceType : String?,

    var headerType : String?,

    var headerName : String?,

    var taxpayerNumber : String?,

    var mobile : String?,

    var email : String?,

    /**
     * 电子发票链接
     */
    var fileUrl : String?,

    var invoiceNotReadyMsg : String?
)
