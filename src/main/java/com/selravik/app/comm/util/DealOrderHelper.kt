/*
 * Turns a failed pre-order or order call into a dialog for the user. Only HGApiException errors
 * are handled, and any other throwable is ignored. When the exception carries data, the data is
 * cast to the pre-order or order DTO according to isPreOrder. Its errorTitle then replaces the
 * title, and a non-empty skuList goes to the limit-buy product dialog. Otherwise a one-button
 * apology dialog finishes the activity when tapped.
 */
package com.selravik.app.comm.util

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selravik.app.settlement.LimitBuyProductDialog
import com.selravik.app.settlement.dto.response.BuyOrderResponseDTO
import com.selravik.app.settlement.dto.response.BuyPreOrderDTO
import com.selravik.commonlib.network.hg.HGApiException
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.StringUtils

object DealOrderHelper {

    fun dealPreOrder(isPreOrder: Boolean, activity: FragmentActivity, title: String?, e: Throwable?,
                     limitByProductDialog: LimitBuyProductDialog?) {
        var t = title
        if (e is HGApiException) {
            // With no payload there is nothing to list, so only the apology dialog is shown.
            if (e.getData() == null) {
                DialogManager.showConfirmOneDialog(activity, "$t", "给您带来不便,深感抱歉", "离开", View.OnClickListener { activity.finish() })
            } else {
                if (isPreOrder) {
                    // The cast assumes the payload type matches isPreOrder; a mismatch throws
                    // ClassCastException.
                    val dto = e.getData() as BuyPreOrderDTO
                    // errorTitle overrides the caller's title only when it is neither null nor a
                    // null string.
                    if (!StringUtils.isNullOrNullString(dto.errorTitle)) {
                        t = dto.errorTitle
                    }
                    if (dto.skuList != null && !dto.skuList.isEmpty()) {
                        // Uses an empty title if both title and errorTitle are null. Shows nothing when
                        // limitByProductDialog is null.
                        limitByProductDialog?.showProducts(t ?: "", dto.skuList, dto.recoverable)
                    } else {
                        DialogManager.showConfirmOneDialog(activity, "$t", "给您带来不便,深感抱歉", "离开", View.OnClickListener { activity.finish() })
                    }
                } else {
                    // Same flow as the pre-order branch, using the order response DTO.
                    val dto = e.getData() as BuyOrderResponseDTO
                    if (!StringUtils.isNullOrNullString(dto.errorTitle)) {
                        t = dto.errorTitle
                    }
                    if (dto.skuList != null && !dto.skuList.isEmpty()) {
                        limitByProductDialog?.showProducts(t ?: "", dto.skuList, dto.recoverable)
                    } else {
                        DialogManager.showConfirmOneDialog(activity, "$t", "给您带来不便,深感抱歉", "离开", View.OnClickListener { activity.finish() })
                    }
                }
            }
        }
    }
}
