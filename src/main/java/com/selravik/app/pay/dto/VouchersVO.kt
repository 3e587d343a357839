package com.selravik.app.pay.dto

import android.graphics.Bitmap
import com.selravik.commonlib.NotProguard

/**
 * 券码实体
 * @param dto 券码属性
 * @param qrBitmap 二唯码
 * */
@NotProguard
data class VouchersVO(val dto: VouchersDTO, val qrBitmap: Bitmap?)
