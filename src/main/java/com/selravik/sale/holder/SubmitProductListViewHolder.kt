/*
 * Builds a full-width dialog pinned to the bottom of the screen that lists after-sale SKUs, with a
 * close icon and a confirm button. The constructor inflates the layout, creates the dialog,
 * attaches the adapter and wires both buttons, so a caller only sets the flag and listener, passes
 * data through updateSkus and calls show. The confirmDismiss flag is read in two places:
 * updateSkus uses it to put the adapter in count-only mode, and the confirm button checks it. When
 * the flag is true, confirm only closes the dialog. When it is false, confirm first reports the
 * adapter's selected quantity to the listener.
 */
package com.selravik.sale.holder

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.comm.dto.response.Sku
import com.selravik.commonlib.utils.DpUtil
import com.selravik.sale.adapter.SubmitProductListAdapter

class SubmitProductListViewHolder(private val context: Context) {
    var adapter: SubmitProductListAdapter? = null
    var dialog: Dialog? = null
    var titleView: TextView? = null
    var closeView: ImageView? = null
    var sureView: TextView? = null
    var recyclerView: RecyclerView? = null
    /**
     * When true, the confirm button closes the dialog without calling the listener, and the next
     * updateSkus puts the adapter in count-only mode. Set it before updateSkus so the list and the
     * button behave the same way.
     */
    private var confirmDismiss: Boolean = false
    private var sureClickListener: SureClickListener? = null

    init {
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val view = LayoutInflater.from(context).inflate(R.layout.submit_after_sale_product_list, null)
        recyclerView = view.findViewById(R.id.submitProductListRv)
        titleView = view.findViewById(R.id.submitProductListTitle)
        closeView = view.findViewById(R.id.submitProductListClose)
        sureView = view.findViewById(R.id.submitSalesSure)
        val resources = context.resources
        // The minimum width equals the screen width in pixels, so the content spans the screen
        // before the window layout params below take effect.
        view.minimumWidth = resources.displayMetrics.widthPixels
        dialog = Dialog(context, R.style.AlertDialogStyle).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(true)
            setContentView(view)
            val dialogWindow = window!!
            val lp: WindowManager.LayoutParams = dialogWindow.attributes
            dialogWindow.setGravity(Gravity.BOTTOM)
            lp.x = 0
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            dialogWindow.attributes = lp
        }

        recyclerView!!.run {
            layoutManager = LinearLayoutManager(context)
            // The same adapter instance goes into the field and onto the list, so updateSkus and
            // the confirm handler work on the rows the user sees.
            this@SubmitProductListViewHolder.adapter = SubmitProductListAdapter()
            adapter = this@SubmitProductListViewHolder.adapter
            // Every row, including the last one, gets a 1dp bottom offset. The gap between rows
            // lets the background show through as a divider line.
            val mDividerHeight = DpUtil.dp2px(context, 1.0f)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.bottom = mDividerHeight
                }
            })
        }

        closeView?.setOnClickListener {
            dismiss(this@SubmitProductListViewHolder)
        }

        sureView?.setOnClickListener {
            if (confirmDismiss) {
                dismiss(this@SubmitProductListViewHolder)
            } else {
                // The listener is called only when one is registered and the adapter returns a
                // non-null quantity. The dialog is closed in every case.
                if (sureClickListener != null) {
                    val quantity: Int? = adapter?.selectedQuantity
                    if (quantity != null) {
                        sureClickListener?.onSureClick(quantity)
                    }
                }
                dismiss(this@SubmitProductListViewHolder)
            }
        }
    }

    fun setSureClickListener(sureClickListener: SureClickListener) {
        this.sureClickListener = sureClickListener
    }

    fun setConfirmDismiss(confirmDismiss: Boolean) {
        this.confirmDismiss = confirmDismiss
    }

    fun show() {
        if (dialog != null && !dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    /**
     * The title count adds up maxAfterSaleApplyQuantity across the list. A SKU with no sub-SKUs
     * (null or empty) counts its own value. A SKU with sub-SKUs counts only the sum of its
     * sub-SKUs. A missing afterSale counts as 0. Example: SKU A with no sub-SKUs and max 2, plus
     * SKU B with sub-SKUs of 1 and 3, gives 2 + 4 = 6; B's own value is ignored.
     */
    fun updateSkus(list: List<Sku>) {
        var quantity = 0
        for (sku in list) {
            val subSkuList = sku.subSkuList
            quantity += if (subSkuList == null || subSkuList.isEmpty()) {
                sku.afterSale?.maxAfterSaleApplyQuantity ?: 0
            } else {
                var subSkuQuantity = 0
                for (subSku in subSkuList) {
                    subSkuQuantity += subSku.afterSale?.maxAfterSaleApplyQuantity ?: 0
                }
                subSkuQuantity
            }
        }
        titleView?.text = "商品清单($quantity)"
        // Count-only mode copies confirmDismiss as it is at this moment. Changing the flag later
        // does not reach the adapter until updateSkus runs again.
        adapter?.setCountOnly(confirmDismiss)
        adapter?.setNewData(list)
    }

    interface SureClickListener {
        fun onSureClick(i: Int)
    }

    companion object {
        /**
         * Dismisses the holder's dialog only if it is showing, so repeated taps do not dismiss it
         * twice.
         */
        private fun dismiss(holder: SubmitProductListViewHolder) {
            val dialog: Dialog? = holder.dialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }
}
