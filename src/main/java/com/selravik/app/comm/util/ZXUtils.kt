/*
 * Builds square QR code bitmaps from a string, suspending while the encoding runs on the IO
 * dispatcher. Both functions use the same 150dp side converted to pixels. One draws black on white
 * with no logo; the other takes caller colors and a drawable resource that is decoded into the
 * center logo.
 */
package com.selravik.app.comm.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.selravik.commonlib.utils.DpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 创建二维码
 */
object ZXUtils {

    /**
     * 生成普通二维码
     *
     * @param content 二维码内容
     * @param context 上下文
     * @return 二维码图片
     */
    suspend fun createQRCode(content: String, context: Context): Bitmap {
        // Switching to Dispatchers.IO keeps the synchronous encode off the calling thread, and the
        // null last argument means no logo is drawn.
        return withContext(Dispatchers.IO) {
            QRCodeEncoder.syncEncodeQRCode(
                content,
                DpUtil.dp2px(context, 150f),
                Color.BLACK,
                Color.WHITE,
                null)
        }
    }


    /**
     * 生成二维码，可以带logo
     *
     * @param content         二维码字符串
     * @param context         上下文
     * @param foregroundColor 前景色
     * @param backgroundColor 背景色
     * @param drawable        logoId,不需要传0
     * @return 生成的二维码
     */
    suspend fun createQRCodeWithLogo(
            content: String,
            context: Context,
            foregroundColor: Int,
            backgroundColor: Int,
            drawable: Int): Bitmap {
        return withContext(Dispatchers.IO) {
            // The logo is decoded from the resource id inside the same IO block, so decoding also
            // stays off the caller's thread.
            val logoBitmap = BitmapFactory.decodeResource(context.resources, drawable)
            QRCodeEncoder.syncEncodeQRCode(
                content,
                DpUtil.dp2px(context, 150f),
                foregroundColor,
                backgroundColor,
                logoBitmap)
        }
    }

}
