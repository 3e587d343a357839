/*
 * Configures a coroutine scope that builds QR codes for the order's vouchers and hands the results
 * to the activity's voucher adapter. Anything thrown inside the try block goes to
 * ShowQrCodesErrorHandler.
 */
package com.selravik.app.order

import com.selravik.app.comm.util.ZXUtils
import com.selravik.app.pay.dto.VouchersDTO
import com.selravik.app.pay.dto.VouchersVO
import com.selravik.commonlib.BaseApplication
import com.selravik.coroutines.CoroutineScopeConfig

class ShowQrCodesConfigBlock(
    private val activity: OrderDetailActivity,
    private val vouchers: List<VouchersDTO>?
) : Function1<CoroutineScopeConfig, Unit> {
    override fun invoke(receiver: CoroutineScopeConfig) {
        receiver.setTryBlock {
            // A null voucher list leaves the adapter untouched, while an empty list replaces its
            // data with an empty one.
            if (this@ShowQrCodesConfigBlock.vouchers != null) {
                val arrayList: ArrayList<VouchersVO> = arrayListOf()
                // Output keeps the input's order and size. For example, three vouchers with one
                // GENERATED give three items, and only that one carries a QR code.
                for (vouchersDTO in this@ShowQrCodesConfigBlock.vouchers) {
                    // Only generated vouchers get a QR code image
                    arrayList.add(if (vouchersDTO.status == "GENERATED") VouchersVO(
                        vouchersDTO,
                        ZXUtils.createQRCode(
                            (vouchersDTO.qrcode ?: ""), BaseApplication.getInstance()
                        )
                    ) else VouchersVO(vouchersDTO, null))
                }
                // The whole list is replaced in one call after every code is built.
                this@ShowQrCodesConfigBlock.activity.vouchersAdapter.setNewData(arrayList)
            }
        }
        // Errors from QR generation or the adapter update are handed to a handler that discards
        // them.
        receiver.setCatchBlock(true, ShowQrCodesErrorHandler)
    }
}
