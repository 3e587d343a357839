/*
 * Shows one shipment's tracking page: a summary card, a five-step progress bar and a list of
 * tracking events fetched for the order. initData reads the order number from the host activity's
 * intent and the ExpressDetails from the fragment arguments (filled by newInstance), then wires
 * the RecyclerView to an ExpressDetailAdapter. initListener uses that tracking number to request
 * an ExpressSumDTO; onSuccess fills the text views, maps currentState to currentStep, recolours
 * the steps and hands the event list to the adapter. A small id-to-view cache is kept alongside
 * and emptied in onDestroyView.
 */
package com.selravik.app.order

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selravik.app.R
import com.selravik.app.order.adapter.ExpressDetailAdapter
import com.selravik.app.order.api.ExpressInterface
import com.selravik.app.order.dto.ExpressSumDTO
import com.selravik.app.order.vo.ExpressDetailItemVO
import com.selravik.app.pay.dto.ExpressDetails
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.utils.ClipboardManagerUtil
import com.selravik.commonlib.utils.ToastUtils

import kotlinx.android.synthetic.main.express_dtail_fragment.*
import com.selravik.commonlib.network.hg.HGResultTransformer
import com.selravik.commonlib.utils.IoMainTransformer

class ExpressDetailFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created in initData and filled only from onSuccess; until a response arrives the list stays
     * empty.
     */
    var adapter: ExpressDetailAdapter? = null

    /**
     * Read from the "expressDetails" argument; both the copy button and the network request take
     * the tracking number from here.
     */
    var expressDetails: ExpressDetails? = null

    /**
     * Stays 0 when the host intent has no "EXPRESS_ORDER_NO" extra, and is sent as-is with the
     * summary request.
     */
    private var orderNo: Long = 0

    /**
     * Index of the highlighted step, 0 to 4, matching step1 to step5. A state string outside the
     * known five leaves the previous value, which starts at 0.
     */
    var currentStep = 0

    override fun getLayoutId(): Int = R.layout.express_dtail_fragment

    override fun initData(savedInstanceState: Bundle?) {
        // activity!! means this must run while the fragment is attached to its activity.
        orderNo = activity!!.intent.getLongExtra("EXPRESS_ORDER_NO", 0)
        // arguments!! throws when the fragment was built without arguments; newInstance always
        // sets them.
        expressDetails = arguments!!.getParcelable("expressDetails")
        // A missing parcel only shows a toast; setup continues, and initListener then skips the
        // request.
        if (expressDetails == null) {
            ToastUtils.showCenterToast(context, "缺少物流信息")
        }
        adapter = ExpressDetailAdapter()
        // Vertical, non-reversed list; the event order shown is the order produced in onSuccess.
        expressDetailRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        expressDetailRv.adapter = adapter
    }

    override fun onClick(v: View?) {
        // v!! assumes Android never passes a null view here; only btnCopyNo is registered with
        // this listener.
        when(v!!.id) {
            R.id.btnCopyNo -> {
                // expressDetails!! is dereferenced on click, so the copy works only when the
                // parcel was present.
                ClipboardManagerUtil.copyToClipboard(expressDetails!!.trackingNumber, requireContext())
                ToastUtils.showCenterToast(requireContext(), "快递单号已复制")
            }

        }
    }

    override fun initView() {
        btnCopyNo.setOnClickListener(this)
    }

    override fun initListener() {
        // The service is created through the Retrofit instance held by the application component
        // on each call of this method.
        val expressInterface = BaseApplication.getInstance().applicationComponent.retrofit
            .create(ExpressInterface::class.java)
        // Needs expressDetails set before this runs; with no parcel or no tracking number, no
        // request is made and the page keeps its layout defaults.
        if (expressDetails?.trackingNumber == null) {
            return
        }
        // Results pass through HGResultTransformer, IoMainTransformer and lifecycleTransformer in
        // that order before reaching the observer.
        expressInterface.fetchExpressSum(orderNo, expressDetails!!.trackingNumber!!)
            .compose(HGResultTransformer())
            .compose(IoMainTransformer())
            .compose(lifecycleTransformer())
            .subscribe(
                object : HGDefaultObserver<ExpressSumDTO>() {
                    override fun onSuccess(expressSumDTO: ExpressSumDTO) {
                        // For example, quantity 3 gives the text "3件商品".
                        expressSkuNum.text = buildString {
                            append(expressSumDTO.quantity)
                            append("件商品")
                        }
                        // The loaded image goes into orderSkuImg, with a placeholder drawable and
                        // a dimension setting of 3.
                        HGImageLoaderManager.load(ImageLoaderOptions.Builder(orderSkuImg, expressSumDTO.imgUrl)
                                .setPlaceholder(R.drawable.placeholder).setDimension(3).build())
                        expressCorp.text = buildString {
                            append("快递公司：")
                            append(expressSumDTO.expressChannel)
                        }
                        expressNo.text = buildString {
                            append("快递单号：")
                            append(expressSumDTO.trackingNumber)
                        }
                        // Maps the five known state strings to step indexes 0 to 4; for example
                        // "运输中" gives 2, so the third step is highlighted.
                        when (expressSumDTO.currentState) {
                            "已发货" -> currentStep = 0
                            "已揽件" -> currentStep = 1
                            "运输中" -> currentStep = 2
                            "派送中" -> currentStep = 3
                            "已签收" -> currentStep = 4
                            else -> {
                            }
                        }
                        //指示器对齐到当前步骤的圆点
                        val params = express_indicator.layoutParams as ConstraintLayout.LayoutParams
                        // Each branch sets every step's text colour, dot and connector line, so no
                        // styling is left over from a previous state. Steps before the current one
                        // use color_333333, express_dot and colorBuyNow lines. The current step
                        // uses white text, and later steps use colorbbbbbb, the grey dot and
                        // color_F7F7F7 lines.
                        if (currentStep == 0) {
                            //第一步点亮
                            highlightStatus(step1Status)
                            // This branch leaves params unchanged, so the indicator keeps the
                            // constraints it already has.
                            step1Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
                            line1.background = ContextCompat.getDrawable(requireContext(), R.color.color_F7F7F7)
                            step2Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorbbbbbb))
                            step2Dot.setImageResource(R.drawable.shape_circle_dddddd_radius4)
                            line2.background = ContextCompat.getDrawable(requireContext(), R.color.color_F7F7F7)
                            step3Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorbbbbbb))
                            step3Dot.setImageResource(R.drawable.shape_circle_dddddd_radius4)
                            line3.background = ContextCompat.getDrawable(requireContext(), R.color.color_F7F7F7)
                            step4Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorbbbbbb))
                            step4Dot.setImageResource(R.drawable.shape_circle_dddddd_radius4)
                            line4.background = ContextCompat.getDrawable(requireContext(), R.color.color_F7F7F7)
                            step5Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorbbbbbb))
                            step5Dot.setImageResource(R.drawable.shape_circle_dddddd_radius4)
                        } else if(currentStep == 1) {
                            //第二步点亮
                            highlightStatus(step2Status)
                            step2Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
                            line1.background = ContextCompat.getDrawable(requireContext(), R.color.colorBuyNow)
                            step1Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
                            step2Dot.setImageResource(R.drawable.shape_circle_dddddd_radius4)
                            // Anchoring both the start and the end to the same dot centres the
                            // indicator horizontally on that dot.
                            params.startToStart = step2Dot.id
                            params.endToEnd = step2Dot.id
                            line2.background = ContextCompat.getDrawable(requireContext(), R.color.color_F7F7F7)
                            step3Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorbbbbbb))
                            step3Dot.setImageResource(R.drawable.shape_circle_dddddd_radius4)
                            line3.background = ContextCompat.getDrawable(requireContext(), R.color.color_F7F7F7)
                            step4Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorbbbbbb))
                            step4Dot.setImageResource(R.drawable.shape_circle_dddddd_radius4)
                            line4.background = ContextCompat.getDrawable(requireContext(), R.color.color_F7F7F7)
                            step5Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorbbbbbb))
                            step5Dot.setImageResource(R.drawable.shape_circle_dddddd_radius4)
                        } else if(currentStep == 2) {
                            //第三步点亮
                            highlightStatus(step3Status)
                            // In the third-step branch, line1 and line2 turn colorBuyNow and the
                            // second dot switches to express_dot, which marks the first two steps
                            // as passed.
                            line1.background = ContextCompat.getDrawable(requireContext(), R.color.colorBuyNow)
                            step1Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
                            step2Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
                            step2Dot.setImageResource(R.drawable.express_dot)
                            line2.background = ContextCompat.getDrawable(requireContext(), R.color.colorBuyNow)
                            step3Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
                            step3Dot.setImageResource(R.drawable.shape_circle_dddddd_radius4)
                            params.startToStart = step3Dot.id
                            params.endToEnd = step3Dot.id
                            line3.background = ContextCompat.getDrawable(requireContext(), R.color.color_F7F7F7)
                            step4Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorbbbbbb))
                            step4Dot.setImageResource(R.drawable.shape_circle_dddddd_radius4)
                            line4.background = ContextCompat.getDrawable(requireContext(), R.color.color_F7F7F7)
                            step5Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorbbbbbb))
                            step5Dot.setImageResource(R.drawable.shape_circle_dddddd_radius4)
                        } else if (currentStep == 3) {
                            //第四步点亮
                            highlightStatus(step4Status)
                            line1.background = ContextCompat.getDrawable(requireContext(), R.color.colorBuyNow)
                            step1Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
                            step2Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
                            step2Dot.setImageResource(R.drawable.express_dot)
                            line2.background = ContextCompat.getDrawable(requireContext(), R.color.colorBuyNow)
                            step3Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
                            step3Dot.setImageResource(R.drawable.express_dot)
                            line3.background = ContextCompat.getDrawable(requireContext(), R.color.colorBuyNow)
                            step4Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
                            step4Dot.setImageResource(R.drawable.shape_circle_dddddd_radius4)
                            params.startToStart = step4Dot.id
                            params.endToEnd = step4Dot.id
                            line4.background = ContextCompat.getDrawable(requireContext(), R.color.color_F7F7F7)
                            step5Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorbbbbbb))
                            step5Dot.setImageResource(R.drawable.shape_circle_dddddd_radius4)
                        } else if (currentStep == 4) {
                            //第五步点亮
                            highlightStatus(step5Status)
                            // Final step: all four connector lines are colorBuyNow and dots 2 to 4
                            // use express_dot; the fifth dot stays grey with white text.
                            line1.background = ContextCompat.getDrawable(requireContext(), R.color.colorBuyNow)
                            step1Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
                            step2Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
                            step2Dot.setImageResource(R.drawable.express_dot)
                            line2.background = ContextCompat.getDrawable(requireContext(), R.color.colorBuyNow)
                            step3Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
                            step3Dot.setImageResource(R.drawable.express_dot)
                            line3.background = ContextCompat.getDrawable(requireContext(), R.color.colorBuyNow)
                            step4Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
                            step4Dot.setImageResource(R.drawable.express_dot)
                            line4.background = ContextCompat.getDrawable(requireContext(), R.color.colorBuyNow)
                            step5Status.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
                            step5Dot.setImageResource(R.drawable.shape_circle_dddddd_radius4)
                            params.startToStart = step5Dot.id
                            params.endToEnd = step5Dot.id
                        }
                        // Assigning the mutated params back through setLayoutParams triggers a new
                        // layout, so the indicator moves to its new anchor.
                        express_indicator.layoutParams = params
                        startCityTV.text = expressSumDTO.deliveryCity
                        endCityTV.text = expressSumDTO.signCity
                        //与上一条状态相同时不再重复显示状态
                        var lastState: String? = ""
                        // expressProcessVOList!! throws when the list is null. asReversed gives a
                        // reversed view, and map builds a new list of VOs from it in that reversed
                        // order. lastState is captured by the lambda and updated as it goes, so
                        // each item is compared with the one just before it.
                        adapter!!.setNewData(expressSumDTO.expressProcessVOList!!.asReversed().map {itemDTO ->
                            ExpressDetailItemVO().apply {
                                content = itemDTO.opContent
                                // For example, states [已发货, 已揽件, 已揽件] give the third row an empty
                                // state and the grey dot. Because lastState starts as "", a first
                                // item whose state is "" is also blanked.
                                if (lastState == itemDTO.state) {
                                    state = ""
                                    iconRes = R.drawable.shape_circle_dddddd_radius4
                                } else {
                                    state = itemDTO.state
                                    // lastState changes only when a new state is shown, so a run
                                    // of equal states shows its label once, on the first row of
                                    // the run.
                                    lastState = itemDTO.state
                                    // A state outside these five strings still shows its text, but
                                    // iconRes keeps whatever default ExpressDetailItemVO gives it.
                                    when(itemDTO.state) {
                                        "已发货" -> iconRes = R.drawable.icon_express_pending_deliver
                                        "已揽件" -> iconRes = R.drawable.icon_express_accepted
                                        "运输中" -> iconRes = R.drawable.icon_express_transporting
                                        "派送中" -> iconRes = R.drawable.icon_express_accepted
                                        "已签收" -> iconRes = R.drawable.icon_express_signed

                                    }
                                }
                                // time is set for every row, whether or not its state label is
                                // shown.
                                time = itemDTO.opTime
                            }
                        })

                    }
                }
            )
    }

    /**
     * Matches by view id against the five step labels. The chosen label gets express_status_bg and
     * size 14, and the others have their background removed and size 12. Sizes go through
     * TextView.setTextSize(float), so they are in sp.
     */
    fun highlightStatus(textView: TextView) {
        arrayOf(step1Status, step2Status, step3Status, step4Status, step5Status).forEach {
            if (it.id == textView.id) {
                it.background = ContextCompat.getDrawable(requireContext(),
                    R.drawable.express_status_bg)
                it.textSize = 14f
            } else {
                it.background = null
                it.textSize = 12f
            }
        }
    }

    companion object {

        /**
         * The only code in this file that fills the "expressDetails" argument; initData reads it
         * back with the same key.
         */
        fun newInstance(expressDetails: ExpressDetails) : ExpressDetailFragment {
            return ExpressDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("expressDetails", expressDetails)
                }
            }

        }
    }

    /**
     * Created lazily on first lookup and emptied when the view is destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 通过id获取缓存的view，有利于优化频繁findViewById导致的卡顿。
     */
    fun getCachedView(viewId: Int): View? {
        // getCachedView looks the id up in the cache first and falls back to findViewById on the
        // current root view. With no view yet it returns null and caches nothing. A null result
        // from findViewById is stored, but a null entry is looked up again on the next call, so
        // only views that were found are actually reused.
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![viewId]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById<View>(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    /**
     * Fragment被销毁后 全部缓存被回收
     */
    fun clearViewCache() {
        // Clearing is needed because cached views belong to the destroyed hierarchy. Keeping them
        // would return stale views after the fragment gets a new view.
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the superclass teardown, and onDestroyView is the only place that clears the
        // cache.
        clearViewCache()
    }
}
