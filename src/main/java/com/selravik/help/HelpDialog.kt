/*
 * Builds a centered, dimmed dialog that shows a list of help strings in a RecyclerView, and
 * creates all its views once from the initializer. Callers pass items with updateItems and switch
 * visibility with showDialog and dismissDialog. Both of those check isShowing, so calling either
 * one twice does nothing. Back presses and outside taps cannot cancel the dialog, and tapping the
 * help text view closes it.
 */
package com.selravik.help

import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.utils.DpUtil
import com.selravik.help.adapter.HelpDialogAdapter

class HelpDialog(var context: Context) {

    private var dialog: Dialog? = null
    private var display: Display? = null
    private var recyclerView: RecyclerView? = null
    private var helpTextView: TextView? = null
    private var adapter: HelpDialogAdapter? = null

    /**
     * display has to be set before setupDialog runs, because setupDialog uses it with !! to size
     * the view.
     */
    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = wm.defaultDisplay
        setupDialog()
    }

    fun setupDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.help_promo_dialog, null)
        // For example, on a 1080px-wide screen where 100dp is 300px, the minimum width is 780px.
        view.minimumWidth = display!!.width - DpUtil.dp2px(context, 100f)

        recyclerView = view.findViewById(R.id.helpDialogRv)
        helpTextView = view.findViewById(R.id.helpDialogTv)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = HelpDialogAdapter()
        recyclerView?.adapter = adapter

        dialog = Dialog(context, R.style.OpenSuccessDialogStyle)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setContentView(view)
        val window = dialog?.window
        val lp = window!!.attributes
        lp.dimAmount = 0.7f
        // With center gravity, this negative y offset moves the window 50dp up from the center.
        lp.y = DpUtil.dp2px(context, -50f)
        window.attributes = lp
        window.setGravity(Gravity.CENTER)

        // click on the text closes the dialog
        helpTextView?.let {
            it.clickWithTrigger { _: TextView -> dismissDialog() }
        }
    }

    fun dismissDialog() {
        dialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    fun showDialog() {
        dialog?.apply {
            if (!isShowing) {
                show()
            }
        }
    }

    fun updateItems(list: List<String>?) {
        // A null or empty list is ignored, so the adapter keeps its earlier items instead of being
        // cleared.
        if (list == null || list.isEmpty()) {
            return
        }
        adapter?.setNewData(list)
    }
}
