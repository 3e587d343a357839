/*
 * Builds and shows a centered, non-cancelable dialog that lists purchase-limited pre-order items
 * under a title. Call build() first, because the views, the dialog and the adapter stay null until
 * it runs. Before build, showProducts only stores the flag. showProducts stores the flag, sets the
 * title and items, and shows the dialog. The acknowledge button passes that stored flag to the
 * listener and then dismisses the dialog.
 */
package com.selravik.app.settlement

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.settlement.adapter.LimitBuyProductAdapter
import com.selravik.app.settlement.dto.response.PreOrderSku

class LimitBuyProductDialog (private val context: Context) {
    var knownClickListener: KnownOnClickListener? = null

    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var knownButton: TextView? = null
    private var dialog: Dialog? = null

    /**
     * This flag is not used by the dialog itself. It is echoed back through onKnownClick, so
     * callers can tell which situation the dialog was shown for.
     */
    private var knownFlag = false
    private var adapter: LimitBuyProductAdapter? = null

    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay
    }

    fun setKnownOnClickListener(knownClickListener: KnownOnClickListener) {
        this.knownClickListener = knownClickListener
    }

    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    fun bindKnownClick() {
        // The !! throws if this runs before build() has assigned the button.
        knownButton!!.setOnClickListener {
            if (null != knownClickListener&&null !=knownClickListener){
                knownClickListener?.onKnownClick(knownFlag)
            }
            dismissDialog()
        }
    }

    fun showDialog() {
        // Showing is skipped before build() and when the dialog is already visible, so repeated
        // showProducts calls only refresh the contents.
        if (dialog != null && !dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    fun build(): LimitBuyProductDialog {
        val baseView: View = LayoutInflater.from(context)
            .inflate(R.layout.limit_product_dialog, null)
        titleView = baseView.findViewById(R.id.limitProductDialogTv)
        recyclerView = baseView.findViewById(R.id.limitProductDialogRv)
        knownButton = baseView.findViewById(R.id.limitProductDialogKnown)
        dialog = Dialog(context, R.style.AlertDialogStyle)

        bindKnownClick()

        // Back presses and outside touches cannot close the dialog. It closes only through the
        // acknowledge button or a dismissDialog call.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setContentView(baseView)
        val window = dialog!!.window!!
        val lp = window.attributes
        // A dim amount of 0.7 darkens the screen behind the dialog to 70% of full dim.
        lp.dimAmount = 0.7f
        window.attributes = lp
        window.setGravity(Gravity.CENTER)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = LimitBuyProductAdapter()
        recyclerView?.adapter = adapter
        return this
    }

    fun showProducts(title: String, data: List<PreOrderSku>,knownFlag:Boolean) {
        this.knownFlag = knownFlag
        titleView?.text = title
        adapter?.setNewData(data)
        showDialog()
    }

    interface KnownOnClickListener {
        fun onKnownClick(knownFlag: Boolean)
    }

}
