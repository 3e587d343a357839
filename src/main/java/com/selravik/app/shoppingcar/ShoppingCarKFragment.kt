/*
 * Shows the shopping cart as a two-column staggered list: groups of cart lines, a recommendation
 * marker row and recommended goods. From that list the user changes quantities, selects lines,
 * deletes, switches promotions and toggles an edit mode. Every cart call ends the same way:
 * loadCartData (getCart) and subscribeCartRequest (all mutations) write a ShoppingCartVO into the
 * shoppingCarDto LiveData of CartActivityVM. The observer in initView then rebuilds the adapter
 * rows, the freight header, the select-all state and the cart count event. The view model belongs
 * to the parent fragment, so that fragment sends delete, clear-invalid, select-all, edit-mode and
 * refresh requests here as LiveData. In edit mode, checks live only on the rows (isChecked); in
 * normal mode, selection is the server's isSelected flag.
 */
package com.selravik.app.shoppingcar

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Selection
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selravik.extensions.safeLaunch
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.selravik.app.R
import com.selravik.app.event.sc.ShoppingCartNumMsg
import com.selravik.app.shoppingcar.adapter.ShoppingCarGroupAdapter
import com.selravik.app.shoppingcar.api.ShoppingCarService
import com.selravik.app.shoppingcar.dialog.ReChooseSkuDialog
import com.selravik.app.shoppingcar.dto.response.CartItemDTO
import com.selravik.app.shoppingcar.dto.response.ShoppingCarDto
import com.selravik.app.shoppingcar.dto.response.ShoppingCartGroupDTO
import com.selravik.app.shoppingcar.dto.response.ShoppingCartSummary
import com.selravik.app.shoppingcar.viewmodel.CartActivityVM
import com.selravik.app.shoppingcar.vo.CartGroupItemVO
import com.selravik.app.shoppingcar.vo.CartItemVO
import com.selravik.app.shoppingcar.vo.ClearInvalidVO
import com.selravik.app.shoppingcar.vo.ReChooseItemVO
import com.selravik.app.shoppingcar.vo.RecoItemVO
import com.selravik.app.shoppingcar.vo.ShoppingCartVO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.biz.BizUtil
import com.selravik.commonlib.biz.SKU_STATE
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.ViewUtil
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.home.api.HomeService
import com.selravik.productdetail.dto.response.ChoosePromoVO
import com.selravik.productdetail.dto.response.PromoSkuVO
import com.selravik.productdetail.holder.ChoosePromoDialog
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_shopping_car.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * @Description="购物车页面"
 */
class ShoppingCarKFragment : BaseFragment() {
    var homeService: HomeService? = null
    /**
     * Resolved once in initData and dereferenced with !! by every cart request, so no request can
     * run before initData.
     */
    private var shoppingCarService: ShoppingCarService? = null

    /**
     * Holds the flat row list (group VOs expanded into their cart-line sub-items, the
     * recommendation marker, then recommendation entities) plus the freight and empty headers
     * added in initData.
     */
    var cartAdapter: ShoppingCarGroupAdapter? = null

    // 购物车数据
    var shoppingCarData: ShoppingCarDto? = null

    // 推荐商品加载控制
    var recommendOffset: Long = 0
    /**
     * Read by the load-more listener: while true, a pull-up ends at once with a toast instead of
     * requesting another page.
     */
    var noMoreData = false

    // 是否是编辑模式
    private var isEditMode = false

    // 共用控制器
    val cartActivityViewModel by viewModels<CartActivityVM>({ parentFragment as ViewModelStoreOwner })

    // 列表滚动偏移量
    private var scrollOffset = 0

    // 无数据静态页面
    private var emptyHeaderView: View? = null

    // 底部静态页面
    private var bottomBarView: View? = null

    /**
     * One instance serves every promotion choice; its onSelectedListener is assigned once in
     * initData and kept for later shows.
     */
    private val reChoosePromoDialog by lazy {
        ChoosePromoDialog()
    }

    /** 凑价头部 */
    private var freightHeaderView: View? = null
    /**
     * Freight header texts, written by the shoppingCarDto observer from the remaining
     * free-shipping amount.
     */
    private var freightFeeText: TextView? = null
    private var getTogetherText: TextView? = null

    // 已加载的推荐商品
    var recommendItems = mutableListOf<MultiItemEntity>()

    var savingDetailView: SavingDetailView? = null

    /**
     * Kept as a field so the back-to-top button can call scrollToPosition on it.
     */
    private var layoutManager: StaggeredGridLayoutManager? = null

    // 是否下拉刷新
    var isRefresh = true

    override fun getLayoutId(): Int = R.layout.fragment_shopping_car

    /**
     * Builds everything the observers rely on: the services, the grid and adapter with their click
     * handlers, the spacing, load-more, the freight and empty headers, and the analytics page
     * variables.
     */
    override fun initData(bundle: Bundle?) {
        homeService =
            BaseApplication.getInstance().applicationComponent.resolveService(HomeService::class.java) as HomeService
        shoppingCarService =
            BaseApplication.getInstance().applicationComponent.resolveService(ShoppingCarService::class.java) as ShoppingCarService
        // 初始瀑布流
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        // Two vertical spans; rows that are not full-span take one column each and get the gaps
        // computed by the decoration below.
        shoppingCartRv.layoutManager = layoutManager
        cartAdapter = ShoppingCarGroupAdapter().also {
            shoppingCartRv.adapter = it
            // Child clicks are dispatched first by row type (cart line, group, clear-invalid row)
            // and then by the id of the clicked view.
            it.setOnItemChildClickListener { adapter, view, position ->

                val item = adapter.data[position]
                // Invalid ids are taken only from the last CartGroupItemVO in the list: sub-items
                // whose SKU state is not VALID. The value is null when the list has no group. It
                // is computed on every child click, but only the clear-invalid button uses it.
                val invalidList: List<Long>? =
                    (adapter.data as List<MultiItemEntity>).filterIsInstance<CartGroupItemVO>()
                        .lastOrNull()?.subItems?.filter {
                            BizUtil.getSkuState(it.sku!!.state!!, it.sku!!.stock) != SKU_STATE.VALID
                        }?.map { it.id }

                when (item) {
                    is CartItemVO -> {
                        when (view.id) {
                            // Minus stops at the minimum buy quantity with the limit message. For
                            // example, with a minimum of 2 a quantity of 2 only shows a toast,
                            // while 3 requests 2.
                            R.id.shoppingCarItemSubIv -> {
                                val quantity = item.sku!!.quantity
                                val minquantity = item.getMinBuyQuantity()
                                if (quantity == minquantity) {
                                    ToastUtils.showCenterToast(requireContext(), item.sku.limitMsg)
                                } else {
                                    updateItemQuantity(item.sku.quantity!! - 1, item)
                                }
                            }
                            R.id.shoppingCarItemAddIv -> {
                                // Plus sends quantity + 1 without its own check;
                                // updateItemQuantity caps it at limitTotal.
                                updateItemQuantity(item.sku!!.quantity!! + 1, item)
                            }
                            R.id.shoppingCarItemNumTv -> {
                                // The number-entry dialog opens only outside edit mode; in edit
                                // mode a tap on the number does nothing.
                                if (!isEditMode) {

                                    val contentView =
                                        LayoutInflater.from(activity)
                                            .inflate(R.layout.dialog_edit_num, null).apply {
                                                // Dialog width is the screen width minus 60dp.
                                                minimumWidth = requireContext().resources.displayMetrics.widthPixels -
                                                    ViewUtil.dpToPx(this@ShoppingCarKFragment.context, 60F)
                                            }
                                    val dialog = DialogManager.createDialog(contentView).also {
                                        it.show()
                                    }
                                    val mNumEdit =
                                        contentView.findViewById<EditText>(R.id.product_detial_sku_num_num_ed)
                                    mNumEdit.setText(item.sku!!.quantity!!.toString())
                                    mNumEdit.isFocusableInTouchMode = true
                                    mNumEdit.isFocusable = true
                                    mNumEdit.requestFocus()
                                    Selection.selectAll(mNumEdit.text)
                                    // Forces the keyboard to stay visible so the pre-selected
                                    // number can be typed over at once.
                                    dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                                    contentView.findViewById<View>(R.id.product_detial_sku_num_add_img)
                                        .setOnClickListener {
                                            // Text that does not parse counts as 0, so + on an
                                            // empty field gives 1.
                                            val num = mNumEdit.text.toString().toLongOrNull() ?: 0L
                                            mNumEdit.setText((num + 1).toString())
                                        }

                                    contentView.findViewById<View>(R.id.product_detial_sku_num_sub_img)
                                        .setOnClickListener {
                                            val num = mNumEdit.text.toString().toLongOrNull() ?: 0L
                                            // The dialog's minus never goes below 1; the real
                                            // minimum and maximum are applied only on confirm,
                                            // through updateItemQuantity.
                                            if (num > 1) {
                                                mNumEdit.setText((num - 1).toString())
                                            }
                                        }

                                    contentView.findViewById<View>(R.id.btn_neg)
                                        .setOnClickListener { dialog.dismiss() }

                                    contentView.findViewById<View>(R.id.btn_pos).setOnClickListener {
                                        // Confirm with unparsable text sends nothing but still
                                        // closes the dialog; a parsed number goes through the
                                        // min/max clamping.
                                        val num = mNumEdit.text.toString().toLongOrNull()
                                        if (num != null) {
                                            updateItemQuantity(num, item)
                                        }
                                        dialog.dismiss()
                                    }
                                }
                            }
                            // Edit mode flips only the local check and recomputes select-all, with
                            // no request. Normal mode toggles server selection, and the response
                            // re-renders the list.
                            R.id.shoppingCarItemCb -> {
                                if (isEditMode) {
                                    item.setChecked(!item.isChecked)
                                    cartAdapter!!.notifyDataSetChanged()
                                    updateSettleState()
                                } else {
                                    subscribeCartRequest(
                                        if (item.isSelected) {
                                            shoppingCarService!!.cancelSelectedItems(
                                                listOf(item.id),
                                                getLocationId()
                                            )
                                        } else {
                                            shoppingCarService!!.selectItems(
                                                listOf(item.id),
                                                getLocationId()
                                            )
                                        }
                                    )
                                }
                            }
                            R.id.tv_rechoose_promo -> {
                                showChoosePromoDialog(item)
                            }
                        }
                    }
                    is CartGroupItemVO -> {
                        when (view.id) {
                            R.id.tv_rechoose_product -> {
                                showReChooseSkuDialog(item)
                            }
                            R.id.shoppingCarPromoAction -> {
                                // Only promotion-type groups react; the promotion url is routed,
                                // with null turned into an empty string.
                                when (item.cartGroup.groupType) {
                                    ShoppingCartGroupDTO.GROUP_TYPE_PROMO -> {
                                        item.cartGroup?.promotion?.let {
                                            BizRouterUtil.route(requireContext(), Uri.parse(it.url ?: ""), null)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    is ClearInvalidVO -> {
                        when (view.id) {
                            R.id.tvClearInvalid -> {
                                ToastUtils.showCenterToast(requireContext(), "不好测")
                                // Deletes the invalid lines found in the last group; the response
                                // redraws the list through subscribeCartRequest.
                                subscribeCartRequest(shoppingCarService!!.deleteCartItems(invalidList, getLocationId()))
                            }
                        }
                    }
                }
            }

            // Returning false leaves the long press unconsumed in edit mode and on group or
            // recommendation rows.
            it.setOnItemLongClickListener { adapter, _, position ->
                if (isEditMode) {
                    return@setOnItemLongClickListener false
                }
                val item = adapter!!.data[position]

                if (item is CartGroupItemVO || item is RecoItemVO) {
                    return@setOnItemLongClickListener false
                }

                val cartItem = adapter.data[position] as CartItemVO
                // Only itemType 0 rows (cart lines from itemList) offer deletion. Type 1 rows are
                // promotion SKUs added by the observer, and a long press on them is consumed
                // without any action.
                if (cartItem.itemType == 0) {
                    DialogManager.showConfirmDialog(activity, "确认要删除吗？", "", "确认", View.OnClickListener {
                        subscribeCartRequest(
                            shoppingCarService!!.deleteCartItems(
                                listOf(cartItem.id!!),
                                getLocationId()
                            )
                        )
                    }, "取消", null)
                }

                true
            }

            // A tap on a cart line opens its product detail by spuId and skuId; group and
            // recommendation rows are ignored.
            it.itemClickWithTrigger { adapter, _, position ->
                val item = adapter.data[position]
                if (item is CartGroupItemVO || item is RecoItemVO) {
                    return@itemClickWithTrigger
                }
                val cartItem = adapter.data[position] as CartItemVO
                ActivityLauncher.openProductDetail(
                    activity,
                    cartItem.sku!!.spuId!!,
                    cartItem.sku!!.skuId!!
                )
            }
        }

        // 列表项间距
        val width = resources.displayMetrics.widthPixels - DpUtil.dp2px(requireContext(), 370F)
        val dp5 = DpUtil.dp2px(requireContext(), 5F)
        val dp15 = DpUtil.dp2px(requireContext(), 15F)
        shoppingCartRv!!.addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Views without staggered layout params get no offsets.
                    val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
                    // Full-span rows get no gaps, so headers reach both edges.
                    if (params.isFullSpan) {
                        return
                    }
                    // The space left over beyond 370dp of content is shared out: each column's
                    // outer edge gets 15dp plus a quarter of it, and its inner edge gets 5dp. For
                    // example, with a 1200px screen at density 3, width = 1200 − 1110 = 90 and
                    // side = 22. The left column then gets left 67px and right 15px.
                    val side = width / 4
                    if (params.spanIndex == 0) {
                        outRect.left = dp15 + side
                        outRect.right = dp5
                    } else {
                        outRect.left = dp5
                        outRect.right = dp15 + side
                    }
                    // Every row that is not full-span gets 15dp below it.
                    outRect.bottom = dp15
                }
            }
        )

        isRefresh = true
        // 加载更多
        shoppingCartRefresh.setOnLoadMoreListener {
            // Load-more sets isRefresh false; pull-to-refresh sets it back to true.
            isRefresh = false
            if (noMoreData) {
                ToastUtils.showCenterToast(activity, "到底了")
                // Ends the load-more immediately with the no-more-data flag, so nothing is
                // requested.
                shoppingCartRefresh.finishLoadMore(0, true, true)
            } else {
                loadRecommendData(recommendOffset)
            }
        }

        // The promotion dialog's two values go to changePromotion in the order the dialog gives
        // them; the SKU re-choose dialog below swaps them.
        reChoosePromoDialog.onSelectedListener = { first, second ->
            subscribeCartRequest(shoppingCarService!!.changePromotion(first, second, getLocationId()))
        }

        freightHeaderView =
            LayoutInflater.from(requireContext()).inflate(R.layout.header_shopping_cart_freight, shoppingCartRv, false).apply {
                freightFeeText = findViewById(R.id.freightFeeTv)
                getTogetherText = findViewById(R.id.getTogetherTv)
                // The savings tips listener is handed this fragment through its fragment property.
                findViewById<View>(R.id.savingTipsTv).setOnClickListener(TipsHeaderSavingClickListener().also { it.fragment = this@ShoppingCarKFragment })
                findViewById<View>(R.id.vipTipsTv).setOnClickListener(TipsHeaderVipClickListener())
            }
        // Both "去凑单" and "再看看" open the add-on goods page.
        getTogetherText?.clickWithTrigger(block = FreightHeaderListener(this))
        // The freight header starts hidden and is shown by the observer only when the cart has
        // lines.
        freightHeaderView?.visibility = View.GONE
        cartAdapter?.addHeaderView(freightHeaderView)

        emptyHeaderView =
            LayoutInflater.from(requireContext()).inflate(R.layout.header_shopping_cart_empty, shoppingCartRv, false).apply {
                findViewById<FrameLayout?>(R.id.click)?.let {
                    it.clickWithTrigger(block = EmptyHeaderLauncher(this@ShoppingCarKFragment))
                }
            }
        // The empty-cart header also starts hidden; the observer shows it when itemList is empty.
        emptyHeaderView?.visibility = View.GONE
        cartAdapter?.addHeaderView(emptyHeaderView)

        val growingIO = AbstractGrowingIO.getInstance()
        // Analytics page variables; an exception is logged and does not stop initData.
        try {
            val pageVariable = JSONObject()
            pageVariable.put("pageType_pvar", "购物车")
            pageVariable.put("pageName_pvar", "购物车")
            growingIO.setPageVariable(this, pageVariable)
        } catch (e: Exception) {
            HGLog.errorWithStack("GIOHelper", "reportEvent", e)
        }
    }

    /**
     * Registers the observers on the shared view model; each of them dereferences cartAdapter with
     * !!, which initData creates.
     */
    override fun initView() {
        cartActivityViewModel.run {
            // Delete acts only in edit mode and after cart data exists. It collects checked rows
            // across all groups, skips promotion-SKU rows (itemType 1), and sends nothing when
            // none are checked.
            clickDeleteEvent.observe(this@ShoppingCarKFragment, Observer {
                if (isEditMode) {
                    shoppingCarData?.let { shoppingCarDTO ->
                        val toDel = arrayListOf<Long>()
                        cartAdapter!!.data.filterIsInstance<CartGroupItemVO>().forEach {
                            it.subItems.forEach {
                                if (it.isChecked && it.itemType != 1) {
                                    toDel.add(it.id!!)
                                }
                            }
                        }
                        if (toDel.isNotEmpty()) {
                            subscribeCartRequest(shoppingCarService!!.deleteCartItems(toDel, getLocationId()))
                        }
                    }
                }
            })

            // Unlike the row's clear button, this scans every group for SKUs whose state is not
            // VALID; with none found it only shows a toast.
            clickClearInvalidEvent.observe(this@ShoppingCarKFragment, Observer {
                if (isEditMode) {
                    shoppingCarData?.let {
                        val invalidList = arrayListOf<Long>()
                        cartAdapter!!.data.filterIsInstance<CartGroupItemVO>()
                            .forEach {
                                it.subItems.forEach {
                                    if (BizUtil.getSkuState(
                                            it.sku!!.state!!,
                                            it.sku!!.stock
                                        ) != SKU_STATE.VALID
                                    ) {
                                        invalidList.add(it.id!!)
                                    }
                                }
                            }
                        if (invalidList.isNotEmpty()) {
                            subscribeCartRequest(shoppingCarService!!.deleteCartItems(invalidList, getLocationId()))
                        } else {
                            ToastUtils.showCenterToast(requireContext(), "无失效商品")
                        }
                    }
                }
            })
            // Edit mode only sets the local checks. Normal mode sends every id in itemList to
            // selectItems or cancelSelectedItems, and a null value is ignored.
            clickCbAll.observe(this@ShoppingCarKFragment, Observer { checkAll ->
                if (checkAll != null) {
                    shoppingCarData?.let {
                        if (isEditMode) {
                            setAllItemsChecked(checkAll)
                            cartAdapter!!.notifyDataSetChanged()
                        } else {
                            subscribeCartRequest(
                                if (checkAll) {
                                    shoppingCarService!!.selectItems(
                                        shoppingCarData!!.itemList.map {
                                            it!!.id
                                        }, getLocationId()
                                    )
                                } else {
                                    shoppingCarService!!.cancelSelectedItems(
                                        shoppingCarData!!.itemList.map {
                                            it!!.id
                                        }, getLocationId()
                                    )
                                }
                            )
                        }
                    }
                }
            })
            // A refresh from the parent restarts recommendations at offset 0; the boolean is
            // passed as reshow, and true skips the loading indicator.
            cartRefreshEvent.observe(this@ShoppingCarKFragment, Observer {
                it?.let {
                    recommendOffset = 0
                    loadCartData(it)
                }
            })
            // The single render path for every cart response; isFromAction tells results of user
            // actions apart from full reloads.
            shoppingCarDto.observe(this@ShoppingCarKFragment, Observer {
                it?.let {
                    val shoppingCartDTO = it.shoppingCarDto
                    val isFromAction = it.isFromAction

                    shoppingCarData = shoppingCartDTO
                    // Empty-cart header, bottom bar and freight header switch visibility together
                    // on whether itemList has lines.
                    val hasItems = shoppingCartDTO.itemList.isNotEmpty()
                    if (hasItems) {
                        emptyHeaderView?.visibility = View.GONE
                        bottomBarView?.visibility = View.VISIBLE
                        freightHeaderView?.visibility = View.VISIBLE
                    } else {
                        emptyHeaderView?.visibility = View.VISIBLE
                        bottomBarView?.visibility = View.GONE
                        freightHeaderView?.visibility = View.GONE
                    }

                    if (hasItems) {
                        val groupItems = arrayListOf<MultiItemEntity>()

                        // Each group keeps the order of its cartItemIds; ids missing from itemList
                        // are skipped. A qualified promotion with a SKU list also adds one
                        // itemType 1 row per promotion SKU, each wrapping a fresh CartItemDTO.
                        val mapGroup = { group: ShoppingCartGroupDTO ->
                            val groupVO = CartGroupItemVO(group)
                            group.cartItemIds.forEach { cartItemId ->
                                shoppingCartDTO.itemList.find { cartItemId == it.id }?.let { data -> groupVO.addSubItem(CartItemVO(data, 0)) }
                            }
                            if (group.promotion?.promoSkuList != null && group.promotion?.isQualified!!) {
                                group.promotion?.promoSkuList?.forEach { sku ->
                                    CartItemDTO().also { cartItemDTO ->
                                        cartItemDTO.sku = sku
                                        groupVO.addSubItem(CartItemVO(cartItemDTO, 1))
                                    }
                                }
                            }
                            groupItems.add(groupVO)
                        }
                        shoppingCartDTO.groups.forEach {
                            mapGroup(it)
                        }

                        // 推荐
                        groupItems.add(RecoItemVO().apply { itemType = 3 })

                        // Recommendations already loaded are appended again only after an action.
                        // loadCartData clears them and sends false, then fetches them anew from
                        // the offset.
                        if (isFromAction) {
                            groupItems.addAll(recommendItems)
                        }
                        cartAdapter?.setNewData(groupItems)
                        // Expands every group so its sub-items appear as rows.
                        cartAdapter?.expandAll()

                        // 差价
                        val freightPrice = if (isMemberUser()) {
                            // Members use the member free-shipping remainder; a null remainder
                            // becomes 0 and counts as free shipping reached.
                            shoppingCartDTO.memberFreeShippingRemainAmount ?: 0L
                        } else {
                            shoppingCartDTO.freeShippingRemainAmount ?: 0L
                        }

                        // A positive remainder asks for that much more and offers add-on goods;
                        // zero or less reports free shipping met.
                        if (freightPrice > 0) {
                            val priceStr = MoneyUtil.formatPrice(freightPrice)
                            freightFeeText?.text = "再购${priceStr}免邮费"
                            getTogetherText?.text = "去凑单"
                        } else {
                            freightFeeText?.text = "已满足包邮条件"
                            getTogetherText?.text = "再看看"
                        }

                        // The select-all state is recomputed only when the cart has lines.
                        updateSettleState()
                    } else {
                        val groupItems = arrayListOf<MultiItemEntity>()
                        groupItems.add(RecoItemVO().apply { itemType = 3 })
                        // 推荐
                        if (isFromAction) {
                            groupItems.addAll(recommendItems)
                        }
                        cartAdapter?.setNewData(groupItems)
                    }

                    // The sticky count event is removed, then the number of cart lines is posted
                    // as a plain event (0 when empty); line quantities are not summed.
                    EventBus.getDefault().removeStickyEvent(ShoppingCartNumMsg::class.java)
                    if (shoppingCartDTO.itemList != null && shoppingCartDTO.itemList.isNotEmpty()) {
                        EventBus.getDefault().post(ShoppingCartNumMsg(shoppingCartDTO.itemList.size))
                    } else {
                        EventBus.getDefault().post(ShoppingCartNumMsg(0))
                    }
                }
            })
        }
    }

    /**
     * Region ids of the current delivery address, sent with every cart request.
     */
    private fun getLocationId(): String = BaseApplication.getInstance().applicationComponent.userManager.getDeliveryAddress().regionIds

    fun isMemberUser(): Boolean = BaseApplication.getInstance().applicationComponent.userManager.isMemberUser

    /**
     * Sets the local check on every cart line and leaves promotion-SKU rows (itemType 1)
     * untouched.
     */
    private fun setAllItemsChecked(check: Boolean) {
        cartAdapter!!.data.filterIsInstance<CartGroupItemVO>().forEach {
            it.subItems.forEach {
                if (it.itemType != 1) {
                    it.setChecked(check)
                }
            }
        }
    }

    /**
     * A minimum of 0 is treated as 1, so minBuyQuantity 0 gives 1 and 3 gives 3.
     */
    private fun CartItemVO.getMinBuyQuantity(): Long {
        if (sku!!.minBuyQuantity == 0) {
            return 1L
        }
        return sku!!.minBuyQuantity.toLong()
    }

    /**
     * Select-all is true only when every group's considered rows are flagged. Normal mode
     * considers only VALID SKUs and reads isSelected; edit mode considers all rows and reads
     * isChecked. Type 1 rows always pass, and a list with no groups yields true.
     */
    private fun updateSettleState() {
        if (shoppingCarData == null) {
            return
        }
        cartActivityViewModel.cbAllStatus.value = cartAdapter!!.data.filterIsInstance<CartGroupItemVO>().all {
            it.subItems.filter {
                if (!isEditMode) {
                    BizUtil.getSkuState(it.sku!!.state!!, it.sku!!.stock) == SKU_STATE.VALID
                } else {
                    true
                }
            }.all {
                if (it.itemType == 1) {
                    true
                } else {
                    if (isEditMode) {
                        it.isChecked
                    } else {
                        it.isSelected
                    }
                }
            }
        }
    }

    /**
     * The quantity is clamped between the minimum buy quantity and limitTotal, or Long.MAX_VALUE
     * when that is null. Going below the minimum shows a toast and sends the minimum. Going above
     * the limit shows a toast and sends the limit, unless the line already has it. For example,
     * with a limit of 5, a typed 9 sends 5, and plus on 5 sends nothing.
     */
    fun updateItemQuantity(quantity: Long, item: CartItemVO) {
        var nowquantity = quantity
        val min = item.getMinBuyQuantity()
        if (nowquantity < min) {
            ToastUtils.showCenterToast(requireContext(), item.sku!!.limitMsg)
            nowquantity = min
        }
        val max = if (item.sku!!.limitTotal == null) {
            Long.MAX_VALUE
        } else {
            item.sku!!.limitTotal!!
        }

        if (nowquantity > max) {
            ToastUtils.showCenterToast(context, item.sku!!.limitMsg)

            if (item.sku!!.quantity == max) {
                return
            }
            subscribeCartRequest(
                shoppingCarService!!.changeQuantity(
                    item.id.toString(),
                    max,
                    getLocationId()
                )
            )
        } else {
            subscribeCartRequest(
                shoppingCarService!!.changeQuantity(
                    item.id.toString(),
                    nowquantity,
                    getLocationId()
                )
            )
        }
    }

    /**
     * Wires pull-to-refresh, the back-to-top button and the edit-mode switch.
     */
    override fun initListener() {
        // 下拉刷新
        shoppingCartRefresh.setOnRefreshListener {
            // Pull-to-refresh restarts recommendations at offset 0, reloads with the loading
            // indicator, and asks the parent through refreshFamilyEvent to refresh as well.
            recommendOffset = 0
            isRefresh = true
            loadCartData(false)
            cartActivityViewModel.refreshFamilyEvent.value = true
        }

        // 超过半屏时显示返回顶部
        shoppingCartRv!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // scrollOffset sums dy since the last back-to-top; the button appears past half
                // the screen height, e.g. 1000px on a 2000px screen.
                scrollOffset += dy
                val height = resources.displayMetrics.heightPixels / 2
                if (scrollOffset > height) {
                    cartToTop.visibility = View.VISIBLE
                } else {
                    cartToTop.visibility = View.GONE
                }
            }
        })

        // 返回顶部
        cartToTop.setOnClickListener {
            layoutManager?.scrollToPosition(0)
            // The offset is reset by hand because scrollToPosition sends its own onScrolled, and
            // that would otherwise add to the old total.
            scrollOffset = 0
            cartToTop.visibility = View.GONE
        }

        // Entering edit mode clears every local check and hides the freight header. Leaving it
        // shows the header again. Both paths recompute select-all and redraw the adapter in its
        // new mode.
        cartActivityViewModel.editStatus.observe(this@ShoppingCarKFragment, Observer {
            isEditMode = it
            if (isEditMode) {
                setAllItemsChecked(false)
                updateSettleState()
                cartAdapter!!.setEditMode(isEditMode)
                cartAdapter!!.notifyDataSetChanged()
                freightHeaderView?.visibility = View.GONE
            } else {
                updateSettleState()
                cartAdapter!!.setEditMode(isEditMode)
                cartAdapter!!.notifyDataSetChanged()
                freightHeaderView?.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Clears cached recommendations, fetches the cart, ends the refresh animation and publishes
     * the data with isFromAction false. It then loads recommendations from recommendOffset;
     * callers reset that to 0 first.
     */
    fun loadCartData(reshow: Boolean) {
        recommendItems.clear()
        if (!reshow) {
            showLoading()
        }
        val observable = shoppingCarService!!.getCart(getLocationId())
        observable.compose(RxSchedulersHelper.ioMain())
            .compose(HGResultHelper.handleHGResult())
            .compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<ShoppingCarDto>(this) {
                override fun onSuccess(data: ShoppingCarDto) {
                    shoppingCartRefresh.finishRefresh()
                    cartActivityViewModel.shoppingCarDto.value = ShoppingCartVO(data, false)
                    loadRecommendData(recommendOffset)
                }
            })
    }

    /**
     * Loads the next recommendation page from the given offset (see RecommendRequestConfig).
     */
    fun loadRecommendData(recommendOffset: Long) {
        lifecycleScope.safeLaunch(RecommendRequestConfig(this, recommendOffset))
    }

    /**
     * Every cart mutation goes through here; its result is published with isFromAction true, so
     * the observer keeps the recommendations already shown. The disposable is also registered with
     * addDisposable.
     */
    private fun subscribeCartRequest(observable: Observable<HGBaseDTO<ShoppingCarDto>>) {
        val disposable = observable.compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.ioMain())
            .compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<ShoppingCarDto>(this) {
                override fun onSuccess(data: ShoppingCarDto) {
                    cartActivityViewModel.shoppingCarDto.value = ShoppingCartVO(data, true)
                }
            })
        addDisposable(disposable)
    }

    /** 汇总中是否有商品 */
    fun hasCartItems(summary: ShoppingCartSummary?): Boolean {
        // A null summary, a null itemNum or a count of 0 or less means no items.
        return summary != null && summary.itemNum != null && summary.itemNum!!.toInt() > 0
    }

    /**
     * No coupon deduction is counted when the member freight price exceeds freightPrice; a null
     * summary gives 0.
     */
    fun getFreightCouponDeduct(summary: ShoppingCartSummary?): Long {
        summary ?: return 0
        return if (summary.getMemberFreightPrice() > summary.freightPrice!!) {
            0
        } else {
            summary.freightCouponDeductAmount!!
        }
    }

    private fun getPayAmount(summary: ShoppingCartSummary?): Long {
        summary ?: return 0
        // For example, price 10000, memberPrice 1500 and a deduction of 500 give 10000 − 1500 +
        // 500 = 9000.
        return summary.getPrice() - summary.memberPrice!! + getFreightCouponDeduct(summary)
    }

    // 有选中商品时按选中汇总计算，否则按全部汇总计算
    fun getTotalPayAmount(): Long {
        // The selected summary is used when it has items, otherwise the whole cart; this requires
        // shoppingCarData to be loaded.
        return if (hasCartItems(shoppingCarData!!.selectedTotal)) {
            getPayAmount(shoppingCarData!!.selectedTotal)
        } else {
            getPayAmount(shoppingCarData!!.total)
        }
    }

    /**
     * Promotions are grouped by type; groupBy keeps the order in which each type first appears.
     * Each promotion becomes a ChoosePromoVO whose SKUs carry their attribute names joined by
     * spaces. The groups are then flattened into one list for the dialog.
     */
    private fun showChoosePromoDialog(item: CartItemVO) {
        val choosePromoList =
            item.sku!!.promotions.groupBy { it.type }
                .map { mapType ->
                    mapType.value.map {
                        ChoosePromoVO(
                            mapType.key, it.promoId, it.name, it.hints, it.isQualified,
                            it.promoSkuList.map {
                                PromoSkuVO(
                                    it.spuId, it.spuName, it.imgUrl,
                                    it.quantity?.toInt(), StringUtils.join(
                                        " ",
                                        it.attrValueNameList
                                    ), mapType.key
                                )
                            }.toMutableList(), it.url, it.isSelected
                        )
                    }
                }.toMutableList()
        reChoosePromoDialog.setPromoData(item.id, choosePromoList.flatten() as ArrayList<ChoosePromoVO>)
        reChoosePromoDialog.show(childFragmentManager, "choose_promo")
    }

    /**
     * A new dialog is built on each tap. It lists every sub-item of the group, promotion rows
     * included, all unselected, under the group's promoId.
     */
    private fun showReChooseSkuDialog(item: CartGroupItemVO) {
        val reChooseSkuDialog = ReChooseSkuDialog()

        // changePromotion receives the dialog's second value first and its first value second.
        reChooseSkuDialog.onSelectListener = { first, second ->
            subscribeCartRequest(
                shoppingCarService!!.changePromotion(
                    second,
                    first,
                    getLocationId()
                )
            )
        }

        reChooseSkuDialog.setSkuData(
            item.cartGroup?.promotion?.promoId,
            item.subItems.map {
                ReChooseItemVO(it.id, it.sku, false)
            } as ArrayList<ReChooseItemVO>
        )

        reChooseSkuDialog.show(childFragmentManager, "re_choose_sku")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
