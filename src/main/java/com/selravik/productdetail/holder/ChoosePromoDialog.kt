/*
 * Shows a bottom sheet listing promotions, each as a group entry with its skuList as children, and
 * lets the user pick one. Callers must call setPromoData before the view is created, because
 * onViewCreated reads promoList and showBottomButton once to build the adapter, and it dismisses
 * the dialog when the list is null or empty. Tapping a promotion's checkbox flips isSelected flags
 * on the promoVO objects held by the group entries. The confirm button then reads isSelected from
 * promoList and reports through onSelectedListener before closing.
 */
package com.selravik.productdetail.holder

import android.annotation.SuppressLint
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.commonlib.utils.DpUtil
import com.selravik.productdetail.adapter.ChoosePromoAdapter
import com.selravik.productdetail.dto.response.ChoosePromoVO
import com.selravik.productdetail.dto.response.PromoGroupVO
import com.selravik.widget.GroupDecoration
import kotlinx.android.synthetic.main.dialog_choose_promo.*

/**
 * 选择活动弹框
 */
class ChoosePromoDialog constructor() : BaseDialogFragment() {

    // 选中回调：(促销id, 赠品id)
    var onSelectedListener: ((Long?, Long?) -> Unit)? = null

    // Created in onViewCreated, so it stays null until the view exists.
    private var adapter: ChoosePromoAdapter? = null
    // Set only by setPromoData when it receives a non-null selected id; it is passed to the
    // adapter and decides whether the confirm bar shows.
    private var showBottomButton = false
    // Handed back as the first callback argument on confirm; stays null when setPromoData gets no
    // id.
    private var selectedPromoId: Long? = null

    var promoList: List<ChoosePromoVO>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.bottom_dialog)
    }


    private lateinit var rootView: View
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The title feature is requested here, before the inflated content is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.dialog_choose_promo, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Window sizing happens in onStart because the dialog's window exists by then; either !!
        // throws if there is no dialog or window.
        val window = dialog!!.window!!

        // 设置对话框在窗口的下方
        window.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes

        // 设置dialog的透明度
        attributes.dimAmount = 0.7f
        // 设置dialog的宽度占满全屏
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        // 设置dialog的高度占据屏幕的78%
        attributes.height = (resources.displayMetrics.heightPixels * 0.78f).toInt()

        // Reassigning the attributes makes the window apply the new dim, width and height; for
        // example, a 2000 px tall screen gives a 1560 px sheet.
        window.attributes = attributes

        dialog?.let {
            // 不可取消
            isCancelable = false
            // 点击dialog之外的区域隐藏dialog
            it.setCanceledOnTouchOutside(true)
        }
    }

    @SuppressLint("WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With nothing to show, the dialog closes at once and skips building the list.
        if (promoList == null || promoList!!.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }

        ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Change animations are turned off so the payload refresh after a selection redraws rows
        // without the change animation.
        rvPromo.layoutManager = LinearLayoutManager(requireActivity())
        (rvPromo.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        adapter = ChoosePromoAdapter(showBottomButton)

        adapter?.let {
            // The position indexes adapter.data, which holds both group and child entries once
            // expandAll has run.
            it.itemChildClickWithTrigger { adapter, view, position ->
                val item = adapter.data[position] as MultiItemEntity
                when (view.id) {
                    R.id.promoGo -> {
                        try {
                            // Opens the promotion's jumpUrl; any exception from routing is ignored
                            // and the dialog stays open.
                            BizRouterUtil.switchToTargetPage(
                                requireContext(),
                                Uri.parse((item as PromoGroupVO).promoVO?.jumpUrl ?: ""),
                                null
                            )
                        } catch (e: Exception) {
                        }

                    }
                    R.id.promoCb -> {
                        var resetRequired = false
                        // Works as a single choice: an already selected promotion is left alone,
                        // otherwise it is marked and every other group's promoVO is cleared.
                        val oldSkuVO = (item as PromoGroupVO).promoVO

                        oldSkuVO?.let { skuVO ->

                            if (skuVO.isSelected) return@let

                            skuVO.isSelected = true
                            resetRequired = true

                            adapter.data.forEach {
                                if (it is PromoGroupVO && item != it) {
                                    it.promoVO?.isSelected = false
                                }
                            }
                        }

                        if (resetRequired) {
                            // Every row is refreshed with the select_changed payload, and the
                            // refresh only happens when a selection actually changed.
                            adapter.notifyItemRangeChanged(0, adapter.data.size, "select_changed")
                        }
                    }
                    else -> return@itemChildClickWithTrigger
                }
            }
        }
        // The confirm bar appears only when setPromoData received a selected id.
        if (showBottomButton) {
            bottom_btn.visibility = View.VISIBLE
            choose_btn.clickWithTrigger {
                // -1 means none chosen. If several promotions are selected, the last one wins.
                var selectedGiftId = -1L

                promoList?.forEach {
                    if (it.isSelected) {
                        selectedGiftId = it.promoId ?: -1L
                    }
                }
                // The listener runs before the dialog is dismissed.
                onSelectedListener?.invoke(selectedPromoId, selectedGiftId)
                dismissAllowingStateLoss()
            }
        }
        // Each promotion becomes one group entry whose subItems are its skuList, and expandAll
        // later shows those items below it.
        val groupItems = ArrayList<MultiItemEntity>()
        promoList?.let { promoVOS ->
            promoVOS.forEach { promoVO ->

                val promoTypeName = promoVO.promoTypeName

                groupItems.add(PromoGroupVO(promoVO, promoTypeName).apply {
                    subItems = promoVO.skuList
                })
            }
        }
        // The same 15 dp value is passed to GroupDecoration for both of its last two arguments.
        val inset = DpUtil.dp2px(context, 15f)

        val itemDecoration = GroupDecoration(
                ContextCompat.getColor(
                        context!!,
                        R.color.global_line_color
                ), DpUtil.dp2px(context, 5f),
                DpUtil.dp2px(context, 1f), inset, inset
        )
        // The decoration receives the same groupItems list that the adapter shows.
        itemDecoration.setItems(groupItems)
        rvPromo.addItemDecoration(itemDecoration)

        // expandAll has to follow setNewData so there are groups to expand, and the adapter is
        // attached to rvPromo last.
        adapter?.setNewData(groupItems)

        adapter?.expandAll()
        rvPromo.adapter = adapter

    }

    // This must run before the dialog is shown. A null selectedId leaves showBottomButton and
    // selectedPromoId as they were.
    fun setPromoData(selectedId: Long?, promoItems: List<ChoosePromoVO>?) {
        selectedId?.let {
            showBottomButton = true
            selectedPromoId = it
        }
        promoList = promoItems
    }

    // Replaces any listener that was assigned directly to onSelectedListener.
    fun setOnChoosePromoListener(listener: (Long?, Long?) -> Unit) {
        onSelectedListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
