/*
 * Serves as the catch block for voucher QR code building, routing every Throwable through
 * checkError.
 */
package com.selravik.app.order

object ShowQrCodesErrorHandler: Function1<Throwable, Unit> {
    // Errors are ignored.
    fun checkError(e: Throwable) {
    }

    override fun invoke(e: Throwable) {
        checkError(e)
    }
}
