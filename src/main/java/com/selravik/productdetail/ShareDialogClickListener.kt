/*
 * Routes share-dialog share and poster clicks by the dialog's tag. Only "helpPromo" is handled:
 * share calls getHelpPromoCode(false) and poster calls getHelpPromoCode(true).
 */
package com.selravik.productdetail

import com.selravik.app.comm.view.dialog.ShareDialog

/**
 * 分享/海报 点击后回调
 */
class ShareDialogClickListener(private val activity: ProductDetailActivity) : ShareDialog.ShareClickListener {
    override fun onShareClick(tag: String) {
        // Clicks are ignored until the detail response has loaded.
        activity.detailViewModel.detailResponse.value ?: return
        when (tag) {
            "helpPromo" -> {
                activity.getHelpPromoCode(false)
            }
        }
    }

    override fun onPosterClick(tag: String) {
        activity.detailViewModel.detailResponse.value ?: return
        when (tag) {
            "helpPromo" -> {
                activity.getHelpPromoCode(true)
            }
        }
    }
}
