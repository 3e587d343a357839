/*
 * Shows a list of rule strings in a bottom-anchored, full-width, dimmed dialog. It closes from its
 * close icon, its text view, a back press or an outside touch. The list can arrive before or after
 * the view exists. setData keeps the list and fills the adapter only if one exists, and
 * onViewCreated fills the new adapter from the kept list.
 */
package com.selravik.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.help.adapter.HelpDialogAdapter

/**
 * @Description 使用必看，活动规则dialog
 */
class PromoRuleDialog : BaseDialogFragment() {


    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: HelpDialogAdapter? = null
    private var data: MutableList<String>? = null

    /**
     * If this runs before the view is built, the adapter is still null and only the field is kept.
     * A null or empty list leaves the adapter's current rows as they are.
     */
    fun setData(mData: MutableList<String>?) {
        this.data = mData
        if (data == null || data!!.isEmpty()) return
        adapter?.setNewData(data!!)
    }

    private var cache: HashMap<Any, Any>? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.bottom_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.help_promo_dialog, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // 0.7 dims the activity behind the dialog, and MATCH_PARENT width combined with bottom
        // gravity makes it a full-width bottom sheet.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            val layoutParams = this.attributes
            layoutParams?.dimAmount = 0.7f//设置昏暗度
            layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
            this.attributes = layoutParams
        }
        dialog?.run {
            // this@PromoRuleDialog calls the fragment's setCancelable rather than the Dialog's own
            // method inside run.
            this@PromoRuleDialog.setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView?.findViewById<ImageView>(R.id.iv_close)
            ?.let { it.clickWithTrigger { _: ImageView -> dismissAllowingStateLoss() } }
        rootView?.findViewById<TextView>(R.id.helpDialogTv)
            ?.let { it.clickWithTrigger { _: TextView -> dismissAllowingStateLoss() } }

        recyclerView = rootView?.findViewById(R.id.helpDialogRv)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = HelpDialogAdapter()
        recyclerView?.adapter = adapter

        // An adapter created with the view starts empty, so the kept list is re-applied here. A
        // null or empty list leaves it empty.
        if (data == null || data!!.isEmpty()) {
            return
        } else {
            adapter?.setNewData(data!!)
        }
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
