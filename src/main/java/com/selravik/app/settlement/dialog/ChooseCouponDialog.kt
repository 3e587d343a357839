/*
 * Shows a bottom sheet with two pages of coupons for an order: the first page is selectable and
 * the second only displays. It reports confirmation through a callback. Callers set the order
 * number, the two lists and the confirm callback before the view is created, because onViewCreated
 * reads them once to build the tab titles and both adapters. Each page is a RecyclerView handed to
 * a ViewPager through MyPagerAdapter, with a MagicIndicator tab strip bound to the pager. Tapping
 * a selectable coupon flips its check state locally, asks the server to preview the checked set
 * and replaces the first list with the filtered answer; a failed request restores the old state.
 */
package com.selravik.app.settlement.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.CommonLoadingView
import com.selravik.app.settlement.adapter.ChooseCouponAdapter
import com.selravik.app.settlement.api.SettlementInterface
import com.selravik.app.settlement.dto.request.PreviewCouponRequestDTO
import com.selravik.app.settlement.dto.response.CouponDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.view.EmptyView
import com.selravik.config.ApiServiceProvider
import com.selravik.home.LineGradientPagerIndicator
import com.selravik.home.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class ChooseCouponDialog : BaseDialogFragment() {

    /**
     * Kept as a separate Lazy so the service is looked up only on first use, which in this class
     * is the first preview request in toggleCheck.
     */
    private val settlementInterfaceDelegate = lazy {
        ApiServiceProvider.getService(SettlementInterface::class.java)
    }

    private val settlementInterface by settlementInterfaceDelegate

    private var rootView: View? = null

    /**
     * Required: onViewCreated dismisses the dialog when it is null or empty, and toggleCheck sends
     * it with every preview.
     */
    private var orderNo: String? = null

    /**
     * Run by the confirm button just before the dialog dismisses itself; the close icon dismisses
     * without running it.
     */
    private var onConfirm: (() -> Unit)? = null

    /**
     * Backing lists for the two pages. firstCoupons is also where the checked keys for a preview
     * are collected, and each successful preview replaces it.
     */
    private var firstCoupons: List<CouponDTO>? = null
    private var secondCoupons: List<CouponDTO>? = null
    private var firstAdapter: ChooseCouponAdapter? = null
    private var secondAdapter: ChooseCouponAdapter? = null
    private var firstPageView: RecyclerView? = null
    private var secondPageView: RecyclerView? = null
    /**
     * Built once in onViewCreated from the list sizes at that moment, so later calls to
     * setFirstCoupons or setSecondCoupons leave the tab text as it was.
     */
    private var tabTitles: ArrayList<String>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.bottom_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A window feature must be requested before content is attached, so it is done here rather
        // than in onStart.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.dialog_choose_coupon, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, once the dialog window exists. Example: on a 2000 px tall screen the
        // sheet is 1560 px tall, full width, pinned to the bottom with a 0.7 dim behind it.
        dialog!!.window!!.apply {
            setGravity(Gravity.BOTTOM)
            val windowParams = attributes.apply {
                dimAmount = 0.7f
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = (requireContext().resources.displayMetrics.heightPixels * 0.78f).toInt()
            }
            attributes = windowParams
        }
        // The fragment is marked not cancelable, then the dialog is set to close on a touch
        // outside the sheet.
        dialog?.run {
            isCancelable = false
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The call does not return, so the rest of the setup still runs while the dismissal is
        // pending.
        if (orderNo.isNullOrEmpty()) dismissAllowingStateLoss()

        requireView().findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener { dismissAllowingStateLoss() }

        requireView().findViewById<TextView>(R.id.tvConform).clickWithTrigger { _: TextView ->
            onConfirm?.invoke()
            dismissAllowingStateLoss()
        }

        // Each page is built in code with a 10 dp top offset above every item, the first included,
        // which spaces rows from each other and from the tab strip.
        firstPageView = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext())
            val space = DpUtil.dp2px(requireContext(), 10F)
            firstPageView = this
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.top = space
                }
            })
        }

        secondPageView = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext())
            val space = DpUtil.dp2px(requireContext(), 10F)
            secondPageView = this
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.top = space
                }
            })
        }

        // Order matters: index 0 is the selectable list and index 1 the display-only list,
        // matching the tab order below.
        val listViews = arrayListOf(firstPageView!!, secondPageView!!)

        val viewPager = requireView().findViewById<ViewPager>(R.id.vpCoupon).apply {
            // With two pages, a limit of 2 keeps both RecyclerViews attached, so switching tabs
            // does not rebuild them.
            offscreenPageLimit = 2
            adapter = MyPagerAdapter(listViews)
        }

        // Each title is its list's size followed by ')'. A null list counts as 0, and three first
        // coupons give "3)".
        tabTitles = arrayListOf(
            StringBuilder().append("").append(firstCoupons?.size ?: 0).append(')').toString(),
            StringBuilder().append("").append(secondCoupons?.size ?: 0).append(')').toString()
        )

        if (!tabTitles.isNullOrEmpty()) {
            val indicator = requireView().findViewById<MagicIndicator>(R.id.indicatorCoupon)
            indicator.navigator = CommonNavigator(requireContext()).apply {
                setAdjustMode(true)
                adapter = object : CommonNavigatorAdapter() {
                    override fun getCount(): Int {
                        return tabTitles!!.size
                    }

                    override fun getIndicator(context: Context?): IPagerIndicator? {
                        // Built with the fragment's context, while the pixel sizes are computed
                        // from the context passed in.
                        return LineGradientPagerIndicator(requireContext()).apply {
                            mode = 2
                            yOffset = UIUtil.dip2px(context, 3.0).toFloat()
                            roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                            lineWidth = UIUtil.dip2px(context, 14.0).toFloat()
                        }
                    }

                    override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
                        return ScaleTransitionPagerTitleView(context).apply {
                            selectedType = Typeface.DEFAULT_BOLD
                            normalType = Typeface.DEFAULT
                            minScale = 0.85f
                            normalColor = ContextCompat.getColor(requireContext(), R.color.colorBlack)
                            selectedColor = ContextCompat.getColor(requireContext(), R.color.color_333333)
                            text = tabTitles!![index]
                            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
                            val padding = UIUtil.dip2px(context, 7.0)
                            setPadding(padding, 0, padding, 0)
                            // Tapping a tab moves the pager to that page; ViewPagerHelper.bind
                            // below carries pager scrolls back to the indicator.
                            setOnClickListener {
                                requireView().findViewById<ViewPager>(R.id.vpCoupon).apply {
                                    currentItem = index
                                }
                            }
                        }
                    }
                }
            }

            ViewPagerHelper.bind(indicator, viewPager)
        }

        // Both adapters start with the lists set before the view was created. Each gets its own
        // empty view because a view can have only one parent.
        firstAdapter = ChooseCouponAdapter(firstCoupons).also {
            attachEmptyView(it)
            firstPageView?.adapter = it
        }

        secondAdapter = ChooseCouponAdapter(secondCoupons).also {
            attachEmptyView(it)
            secondPageView?.adapter = it
        }

        // Only the first page reacts to item clicks, and the tapped coupon is read from the
        // adapter's current data.
        firstAdapter?.let {
            it.itemChildClickWithTrigger(400L) { chooseCouponAdapter: ChooseCouponAdapter, _: View, position: Int ->
                val dto = chooseCouponAdapter.data[position] as CouponDTO
                // An UNABLE coupon is not toggled; a toast is shown instead.
                if (dto.checkType == "UNABLE") {
                    ToastUtils.showCenterToast(
                        BaseApplication.instance,
                        "请先取消已勾选红包，再进行选择"
                    )
                } else {
                    toggleCheck(dto)
                }
            }
        }
    }

    /**
     * Builds a fresh EmptyView with a transparent background, tips only and the no-data icon, and
     * installs it on the given adapter. With a null adapter the view is built but not installed.
     */
    private fun attachEmptyView(adapter: ChooseCouponAdapter?) {
        EmptyView(requireContext()).apply {
            getEmptyView().setBackgroundColor(Color.TRANSPARENT)
            showNoDataTipsOnly()
            findViewById<ImageView>(R.id.noIcon).setImageResource(R.drawable.ic_no_data)
        }.run { adapter?.emptyView = this }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Toggles the coupon's check state and refreshes the first list from the server preview;
     * the previous state is restored if the request fails.
     */
    @SuppressLint("CheckResult")
    private fun toggleCheck(dto: CouponDTO?) {
        // The state is flipped on the object itself before the request. If the coupon is one of
        // firstCoupons, the checked set sent to the server already includes the change.
        dto ?: return
        val oldVal = dto.checkType

        // Only CHECKED and USABLE are swapped; any other value stays as it was.
        when (dto.checkType) {
            "CHECKED" -> dto.checkType = "USABLE"
            "USABLE" -> dto.checkType = "CHECKED"
        }

        // Example: with A CHECKED and B USABLE, tapping B makes both CHECKED and the request
        // carries the keys of A and B. Tapping A instead sends an empty key list.
        val checkedCoupons =
            firstCoupons!!.filter { item -> "CHECKED" == item.checkType }
        val request = PreviewCouponRequestDTO(
            orderNo!!,
            checkedCoupons.map { item -> item.couponKey })

        // The result is unwrapped and moved onto the app's schedulers. It is tied to this
        // fragment's lifecycle, with a loading view shown while it runs.
        settlementInterface.previewCoupon(request)
            .compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.applyRxSchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : HGDefaultObserver<List<CouponDTO>>(
                CommonLoadingView(requireActivity())
            ) {
                override fun onSuccess(t: List<CouponDTO>) {
                    // The server answer replaces the first list, keeping only coupons that are
                    // NOT_USE and DEDUCT; all others drop out of the page.
                    setFirstCoupons(t.filter { it.couponState == "NOT_USE" && it.couponType == "DEDUCT" })
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Restores the state saved before the flip and redraws, so the page shows what
                    // it showed before the tap.
                    dto.checkType = oldVal
                    firstAdapter?.notifyDataSetChanged()
                }
            })
    }

    /**
     * Also called by toggleCheck with the preview result. Before the view exists it only stores
     * the list for onViewCreated.
     */
    fun setFirstCoupons(firstCoupons: List<CouponDTO>?) {
        this.firstCoupons = firstCoupons
        firstAdapter?.setNewData(firstCoupons)

    }

    fun setSecondCoupons(secondCoupons: List<CouponDTO>?) {
        this.secondCoupons = secondCoupons
        secondAdapter?.setNewData(secondCoupons)
    }

    /**
     * Returns the current first list, with check states as of the last local flip or successful
     * preview.
     */
    fun getFirstCoupons(): List<CouponDTO>? {
        return firstCoupons
    }

    fun setOrderNo(orderNo: String?) {
        this.orderNo = orderNo
    }

    fun setOnConfirm(onConfirm: (() -> Unit)?) {
        this.onConfirm = onConfirm
    }

    fun getOnConfirm() = onConfirm

    /**
     * Serves prebuilt views instead of creating them, so the key object for each page is the
     * RecyclerView itself, matched by identity.
     */
    inner class MyPagerAdapter(private val recyclerViews: ArrayList<RecyclerView>) : PagerAdapter() {

        override fun getCount(): Int {
            return recyclerViews.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * The same RecyclerView instance is added again each time, which works because destroyItem
         * removes it from the container first.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = recyclerViews[position]
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
