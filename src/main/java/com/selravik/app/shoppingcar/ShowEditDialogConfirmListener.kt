/*
 * Handles the confirm tap of a quantity edit dialog. It reads the typed text and shows a centered
 * toast for zero. Otherwise it asks the fragment to update the cart item, but only when the number
 * differs from the sku's current quantity, and then it closes the dialog.
 */
package com.selravik.app.shoppingcar

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import com.selravik.app.shoppingcar.vo.CartItemVO
import com.selravik.commonlib.utils.ToastUtils

class ShowEditDialogConfirmListener(private val fragment: ShoppingCarKFragment,
                                    private val editText: EditText,
                                    private val itemVO: CartItemVO,
                                    private val dialog: Dialog) : View.OnClickListener {
    
    override fun onClick(v: View) {
        // Blank or non-digit text, such as "-3" or "2.5", makes the tap do nothing and leaves the
        // dialog open.
        if (editText.text.toString().isNotBlank() && TextUtils.isDigitsOnly(
                                              editText.text.toString())) {
            // Digit strings too long for a Long, such as twenty nines, also return here without
            // dismissing.
            val num = editText.text.toString().toLongOrNull() ?: return
            if (num <= 0) {
                ToastUtils.showCenterToast(fragment.activity, "不能修改")
            } else {
                // Typing the same quantity, for example 2 when the sku already holds 2, skips the
                // update call and just closes the dialog.
                if (num != itemVO.sku.quantity) {
                    fragment.updateItemQuantity(num, itemVO)
                }
            }
            dialog.dismiss()
        }
    }
}
