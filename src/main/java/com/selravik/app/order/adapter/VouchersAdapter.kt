/*
 * Binds one voucher row per VouchersVO and picks what to show from dto.status. GENERATED shows the
 * code text and a QR bitmap that was prepared beforehand on the model. EXPIRED and USED hide both,
 * and when a code exists they show it struck through after a status label. TO_BE_GENERATED and any
 * other or null status hide everything.
 */
package com.selravik.app.order.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.pay.dto.VouchersVO

class VouchersAdapter : BaseQuickAdapter<VouchersVO, BaseViewHolder>(R.layout.item_voucher) {
    override fun convert(holder: BaseViewHolder, model: VouchersVO?) {
        val imageView = holder.getView<ImageView>(R.id.vouchersIv)
        val useDesTv = holder.getView<TextView>(R.id.vouchersUsedTv)

        val dto = model?.dto
        // A null model or dto gives a null status, which falls to the else branch.
        when (dto?.status) {
            //该状态显示券码及其二维码
            "GENERATED" -> {
                // Here true shows a view and false removes it, so only the code text and the QR
                // image stay visible.
                holder.setGone(R.id.vouchersUsed, false)

                imageView.setVisible(true)
                holder.setGone(R.id.vouchersTv, true)
                holder.setText(R.id.vouchersTv, "券码：${dto?.code}")
                //需要在外层转换好bitmap
                val qrBitmap = model?.qrBitmap
                // The QR image is never generated here; it must already be on the model.
                imageView.setImageBitmap(qrBitmap)
            }

            "EXPIRED" -> {
                imageView.setVisible(false)
                holder.setGone(R.id.vouchersTv, false)
                // An empty or missing code hides the whole used/expired line instead of striking
                // through nothing.
                if (dto?.code.isNullOrEmpty()) {
                    holder.setGone(R.id.vouchersUsed, false)
                } else {
                    holder.setGone(R.id.vouchersUsed, true)
                    holder.setText(R.id.vouchersUseDes, "券码已过期：")
                    setStrikethroughText(useDesTv, dto?.code ?: "")
                }
            }
            "USED" -> {
                imageView.setVisible(false)
                holder.setGone(R.id.vouchersTv, false)
                if (dto?.code.isNullOrEmpty()) {
                    holder.setGone(R.id.vouchersUsed, false)
                } else {
                    holder.setGone(R.id.vouchersUsed, true)
                    holder.setText(R.id.vouchersUseDes, "券码已使用：")
                    setStrikethroughText(useDesTv, dto?.code ?: "")
                }
            }
            "TO_BE_GENERATED" -> {
                imageView.setVisible(false)
                holder.setGone(R.id.vouchersTv, false)
                holder.setGone(R.id.vouchersUsed, false)
            }
            else -> {
                //其它状态全部隐藏
                imageView.setVisible(false)
                holder.setGone(R.id.vouchersTv, false)
                holder.setGone(R.id.vouchersUsed, false)
            }
        }
    }

    /**
     * Applies a strikethrough span over the whole text, from 0 to its length, and sets it on the
     * view.
     */
    private fun setStrikethroughText(tv: TextView, text: String) {
        val sp = SpannableString(text)
        sp.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = sp
    }
}
