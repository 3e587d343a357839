/*
 * Shows a bottom sheet where the user picks one SKU from a list, then reports the original id and
 * the picked id. The caller must call setSkuData before the view is created. If that list is null
 * or empty, onViewCreated closes the dialog at once; otherwise it hands the list to the adapter.
 * Tapping an unselected row marks it and clears all others. The confirm button passes both ids to
 * onSelectListener when an item is selected, and it closes the dialog either way.
 */
package com.selravik.app.shoppingcar.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.app.shoppingcar.adapter.ReChooseSkuAdapter
import com.selravik.app.shoppingcar.vo.ReChooseItemVO
import com.selravik.commonlib.ui.BaseDialogFragment

class ReChooseSkuDialog : BaseDialogFragment() {
    /**
     * Its data items carry the per-row selected flags that row clicks toggle and the confirm
     * button reads.
     */
    private val skuAdapter = ReChooseSkuAdapter();
    //原始的SkuId
    private var selectedSkuId: Long? = null
    //SKuid列表
    private var skuItems: List<ReChooseItemVO>? = null
    //当前弹框视图
    private var rootView: View? = null
    //正常加车的选择回调  参数1：原始id   参数2：选中id
    var onSelectListener: ((Long?, Long?) -> Unit)? = null

    /**
     * Builds the dialog with the bottom_dialog theme; gravity and size are applied later in
     * onStart.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            Dialog(requireActivity(), R.style.bottom_dialog)


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Removes the title bar before the content view is inflated and attached.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.dialog_re_choose_sku, container, false)
        return rootView
    }

    //弹框设置
    override fun onStart() {
        super.onStart()
        // The dialog and its window exist by onStart, so the window can be positioned and sized
        // here.
        val dialog = dialog!!
        val window = dialog.window
        window!!.setGravity(Gravity.BOTTOM)
        val params = window.attributes.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            // Height is 78% of the screen height; for example, a 2000 px tall screen gives 1560
            // px.
            height = (requireContext().resources.displayMetrics.heightPixels * 0.78f).toInt()
        }
        window.attributes = params
        this.dialog?.apply {
            isCancelable = false
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no items there is nothing to choose, so the dialog closes immediately.
        if (null == skuItems || skuItems!!.isEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        //设置点击事件
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismissAllowingStateLoss() }
        requireView().findViewById<RecyclerView>(R.id.rvSku).run {
            layoutManager = LinearLayoutManager(requireActivity())
            //取消局部刷新动画
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = skuAdapter
        }
        skuAdapter.itemClickWithTrigger { _: ReChooseSkuAdapter, _: View, position: Int ->
            val clickItem = skuAdapter.data[position]
            // selected is asserted non-null, so every item must arrive with it set. Tapping the
            // row that is already selected does nothing, which keeps a single row selected.
            if (!clickItem.selected!!) {
                clickItem.selected = true
                //设置未选中
                skuAdapter.data
                        .filter { it != clickItem }
                        .forEach {
                            it.selected = false
                        }
                // Rebinds every row with the select_changed payload; for example, 4 items rebind
                // positions 0 to 3.
                skuAdapter.notifyItemRangeChanged(0, skuAdapter.data.size, "select_changed")
            }
        }
        requireView().findViewById<Button>(R.id.choose_btn).clickWithTrigger onChoose@{ _: Button ->
            if (null == skuItems) return@onChoose
            //选中的body
            val reChooseItemVO = skuItems!!.firstOrNull { it.selected!! }
            //回调原始id和选中id
            if (reChooseItemVO != null) {
                // The first item flagged selected wins; if none is flagged, the listener is not
                // called.
                onSelectListener?.invoke(selectedSkuId, reChooseItemVO.id)
            }
            // Closes whether or not a selection was reported.
            dismissAllowingStateLoss()
        }
        //加载数据
        skuAdapter.setNewData(skuItems)
    }

    /**
     * @param selectedId 原始ID
     * @param skuItems sku列表
     */
    fun setSkuData(selectedId: Long?, skuItems: List<ReChooseItemVO>?) {
        // Only stores the values, which onViewCreated and the confirm button read later.
        this.selectedSkuId = selectedId
        this.skuItems = skuItems
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
