/*
 * Shows one after-sale service order: a progress header, a log of service events, the affected
 * products, the refund amounts and the action buttons, all filled from a single request keyed by
 * the service_id extra. initView builds the adapters and the SaleService client, initListener
 * wires the buttons, and loadData fetches the detail and stores it in detailDto. The expand toggle
 * and the customer-service chat later read detailDto. buildHeadBeans turns the service type and
 * status into progress nodes, buildEventList filters and types the log entries, and
 * bindProductList fills either a single-product card or a horizontal strip plus a list dialog. An
 * AfterSaleEvent on the bus reloads everything, and the page closes itself when the id is missing,
 * the request fails, or the response has no service number or an unsupported type.
 */
package com.selravik.sale

import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.dto.response.Sku
import com.selravik.app.comm.util.QYHelper
import com.selravik.app.event.AfterSaleEvent
import com.selravik.app.order.OrderStatusSkuListAdapter
import com.selravik.app.settlement.SettlementProductListViewHolder
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.DateUtil
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.view.PriceUtils
import com.selravik.sale.adapter.AfterSaleDetailEventAdapter
import com.selravik.sale.adapter.AfterSaleDetailHeadAdapter
import com.selravik.sale.api.SaleService
import com.selravik.sale.bean.AfterSaleDetailEventBean
import com.selravik.sale.bean.AfterSaleHeadBean
import com.selravik.sale.dto.response.AfterSaleDetialEventDTO
import com.selravik.sale.dto.response.OrderItem
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail
import kotlinx.android.synthetic.main.activity_after_sale_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reached through the router path below. Callers pass the service id as the string extra
 * service_id, the same key that secondBtn forwards to the next screen.
 */
@Route(path = "/activity/aftersale/detail")
class AfterSaleDetailActivity : CommonTitleAppActivity() {
    /**
     * Its layout manager is not set in initView. loadData gives it a grid whose column count
     * depends on how many nodes buildHeadBeans returns.
     */
    var headAdapter: AfterSaleDetailHeadAdapter? = null
    var eventAdapter: AfterSaleDetailEventAdapter? = null
    /**
     * Read from the intent in initView. When it is null, loadData finishes the activity, and the
     * cancel and delete confirmations send nothing.
     */
    var serviceId: String? = null
    // 为 true 时服务进度只显示第一条
    private var orderExpanded = false
    /**
     * Holds the last response that loadData accepted. It stays null until then, so before the
     * first load succeeds the expand toggle ignores taps and the chat opens without a product
     * picture.
     */
    private var detailDto: AfterSaleDetialEventDTO? = null
    /**
     * Dialog that lists every product. bindProductList fills it, and the more-products row opens
     * it.
     */
    private var productListHolder: SettlementProductListViewHolder? = null
    /**
     * Created in initView. The !! dereferences in the listeners and in loadData rely on initView
     * having run before them.
     */
    var saleService: SaleService? = null

    override fun getLayoutId(): Int =
        R.layout.activity_after_sale_detail

    override fun initView() {
        // Registered here and unregistered in onDestroy, so posted AfterSaleEvent instances reload
        // the page only while the activity is alive.
        EventBus.getDefault().register(this)
        commonTitleView.setTitle("服务详情")
        commonTitleView.rightTv.visibility = View.VISIBLE
        commonTitleView.rightTv.text = "客服"
        // The icon is drawn above the customer-service label, and the other three drawable slots
        // stay empty.
        commonTitleView.rightTv.setCompoundDrawablesWithIntrinsicBounds(
            null,
            ContextCompat.getDrawable(this, R.drawable.icon_cus_service),
            null,
            null
        )
        commonTitleView.rightTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openConsult()
            }
        })
        saleService = BaseApplication.getInstance().applicationComponent
            .retrofit()
            .create(SaleService::class.java)
        serviceId = intent.getStringExtra("service_id")
        headAdapter = AfterSaleDetailHeadAdapter()
        productListHolder = SettlementProductListViewHolder(this)
        afterSaleHeadRv.adapter = headAdapter
        eventAdapter = AfterSaleDetailEventAdapter()
        afterSaleDetailRv.adapter = eventAdapter
        // Only the event list gets a layout manager here, because the head grid's column count is
        // not known until the data arrives.
        afterSaleDetailRv.layoutManager = LinearLayoutManager(this)
    }

    override fun initListener() {
        mainBtn.setOnClickListener {
            // The button's label, which loadData sets, decides the action. The strings compared
            // here must therefore match the ones written there exactly, and any other label only
            // shows an unknown-operation toast.
            val text = mainBtn.text.toString()
            if ("取消申请" == text) {
                DialogManager.showConfirmDialog(
                    this@AfterSaleDetailActivity,
                    "是否取消售后申请？",
                    "可在订单详情页重新提交服务单",
                    "确定",
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // serviceId is read when the confirm button is tapped, and a null id
                            // sends no request.
                            val id = serviceId
                            if (id != null) {
                                // The request goes through the shared result handling and thread
                                // schedulers and is bound to the activity's lifecycle before it is
                                // subscribed.
                                saleService!!.cancelAfterSale(id)
                                    .compose(HGResultHelper.handleResult())
                                    .compose(RxSchedulersHelper.applySchedulers())
                                    .compose(bindToLifecycle())
                                    .subscribe(object : HGDefaultObserver<Any>() {
                                        public override fun onSuccess(obj: Any) {
                                        }
                                    })
                            }
                        }
                    },
                    "取消",
                    null
                )
            } else if ("删除服务单" == mainBtn.text.toString()) {
                DialogManager.showConfirmDialog(
                    this@AfterSaleDetailActivity,
                    "是否删除该服务单？",
                    "",
                    "确定",
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val id = serviceId
                            if (id != null) {
                                // Same request chain as the cancel branch, but against the delete
                                // endpoint.
                                saleService!!.deleteAfterSale(id)
                                    .compose(HGResultHelper.handleResult())
                                    .compose(RxSchedulersHelper.applySchedulers())
                                    .compose(bindToLifecycle())
                                    .subscribe(object : HGDefaultObserver<Any>() {
                                        public override fun onSuccess(obj: Any) {
                                        }
                                    })
                            }
                        }
                    },
                    "取消",
                    null
                )
            } else {
                ToastUtils.showBottomToast(this@AfterSaleDetailActivity, "未知操作")
            }
        }

        secondBtn.setOnClickListener {
            // Forwards the same service id to the screen behind this route. loadData only makes
            // the button visible for returns (type 1) in status 2.
            ARouter.getInstance().build("/activity/send/back/number")
                .withString("service_id", serviceId)
                .navigation()
        }

        orderOpen.setOnClickListener {
            // Before the first successful load there is nothing to toggle, so the tap is ignored.
            val dto = detailDto ?: return@setOnClickListener
            // A true flag means only the first log entry is showing. With three kept logs, the
            // load shows one entry and sets the flag. A tap then shows all three with the collapse
            // label, and a second tap goes back to one.
            if (orderExpanded) {
                orderExpanded = false
                rvOrder.text = "收起"
                // 180 flips the arrow upside down, and 360 in the other branch restores its normal
                // look.
                rotateArrow(orderIv, 180)
                eventAdapter?.setNewData(buildEventList(dto))
            } else {
                orderExpanded = true
                rvOrder.text = "展开"
                rotateArrow(orderIv, 360)
                // buildEventList is rebuilt on each call. If more than one entry is kept, only the
                // first is shown and the toggle stays. Otherwise all entries are shown and the
                // toggle is hidden.
                if (buildEventList(dto).size > 1) {
                    orderOpen.visibility = View.VISIBLE
                    eventAdapter?.setNewData(buildEventList(dto).take(1))
                } else {
                    eventAdapter?.setNewData(buildEventList(dto))
                    orderOpen.visibility = View.GONE
                }
            }
        }

        moreProductSaleDetailItemRvMoreLl.setOnClickListener {
            // Opens the full product list that bindProductList last supplied.
            productListHolder?.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(mainRefreshEvent: AfterSaleEvent) {
        // Any AfterSaleEvent triggers a full refetch, and the event's contents are not read.
        loadData()
    }

    /**
     * 加载数据
     */
    override fun loadData() {
        // Without a service id there is nothing to request, so the page closes.
        val id = serviceId ?: run {
            finish()
            return
        }
        saleService!!.getAfterSaleServiceInfo(id)
            .compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : HGDefaultObserver<AfterSaleDetialEventDTO>() {
                // After the base observer has reported the error, the page closes instead of
                // staying empty.
                override fun showError(msg: String?, isNetWorkError: Boolean, throwable: Throwable?) {
                    super.showError(msg, isNetWorkError, throwable)
                    finish()
                }

                public override fun onSuccess(dto: AfterSaleDetialEventDTO) {
                    // 服务单号为空或服务类型不支持时关闭页面
                    if (dto.serviceNo.isNullOrEmpty()
                        || !arrayOf(1, 3, 5, 8).contains(dto.serviceType)
                    ) {
                        finish()
                        return
                    }
                    // The response is stored only after the checks pass, so detailDto always has a
                    // service number and a type of 1, 3, 5 or 8.
                    detailDto = dto
                    val headBeans = buildHeadBeans(dto)
                    // The column count follows the node count. For example, a return in status 1
                    // gives five nodes and a five-column grid. A refund-only order in status 2
                    // gives four nodes and four columns, and the two-node cancelled or rejected
                    // rows also use four.
                    if (headBeans.size > 4) {
                        afterSaleHeadRv.layoutManager = GridLayoutManager(
                            this@AfterSaleDetailActivity,
                            5
                        )
                    } else {
                        afterSaleHeadRv.layoutManager = GridLayoutManager(
                            this@AfterSaleDetailActivity,
                            4
                        )
                    }
                    headAdapter!!.setNewData(headBeans)
                    // Each info row is an included layout holding a name view and a value view,
                    // looked up by the same two ids inside each group.
                    afterSaleNoVG.findViewById<TextView>(R.id.itemOrderDetailName).text =
                        "服务单号"
                    afterSaleNoVG.findViewById<TextView>(R.id.itemOrderDetailValue).text =
                        dto.serviceNo
                    afterSaleTimeVG.findViewById<TextView>(R.id.itemOrderDetailName).text =
                        "申请时间"
                    afterSaleTimeVG.findViewById<TextView>(R.id.itemOrderDetailValue).text =
                        DateUtil.formatWithPattern(dto.applyTime, "yyyy-MM-dd HH:mm")
                    afterSaleTypeVG.findViewById<TextView>(R.id.itemOrderDetailName).text =
                        "服务类型"
                    afterSaleTypeVG.findViewById<TextView>(R.id.itemOrderDetailValue).text =
                        when (dto.serviceType) {
                            1 -> "退货"
                            3 -> "仅退款"
                            5,
                            8 -> "仅退款"
                            else -> ""
                        }
                    afterSaleRefundTypeVG.findViewById<TextView>(R.id.itemOrderDetailName).text =
                        "退款方式"
                    afterSaleRefundTypeVG.findViewById<TextView>(R.id.itemOrderDetailValue).text =
                        dto.refundMethod
                    // This first visibility pass is overwritten inside the branches below, which
                    // set the final state.
                    if (dto.serviceType == 1 && dto.status == 2) {
                        secondBtn.visibility = View.VISIBLE
                    } else {
                        secondBtn.visibility = View.GONE
                    }
                    // For returns, statuses 6 and 7 hide the whole bottom bar. Statuses 1 and 2
                    // offer cancellation, and 2 also shows the send-back button. Every other
                    // status, status 3 for example, offers only deletion.
                    if (dto.serviceType == 1) {
                        if (arrayOf(
                                6,
                                7
                            ).contains(dto.status)
                        ) {
                            bottomVG.visibility = View.GONE
                        } else {
                            bottomVG.visibility = View.VISIBLE
                            if (dto.status == 2) {
                                secondBtn.visibility = View.VISIBLE
                                mainBtn.text = "取消申请"
                            } else if (dto.status == 1) {
                                secondBtn.visibility = View.GONE
                                mainBtn.text = "取消申请"
                            } else {
                                secondBtn.visibility = View.GONE
                                mainBtn.text = "删除服务单"
                            }
                        }
                    } else {
                        // Refund-only types have no send-back step, so the second button is always
                        // hidden. Status 1 can be cancelled, and any status other than 1, 6 or 7
                        // can be deleted.
                        if (dto.status == 6
                            || dto.status == 7
                        ) {
                            bottomVG.visibility = View.GONE
                        } else {
                            bottomVG.visibility = View.VISIBLE
                            secondBtn.visibility = View.GONE
                            if (dto.status == 1) {
                                mainBtn.text = "取消申请"
                            } else {
                                mainBtn.text = "删除服务单"
                            }
                        }
                    }
                    // When there is more than one entry, the list starts collapsed to the first
                    // one and the flag is set to true, matching the toggle in initListener.
                    if (buildEventList(dto).size > 1) {
                        orderExpanded = true
                        orderOpen.visibility = View.VISIBLE
                        eventAdapter!!.setNewData(buildEventList(dto).take(1))
                    } else {
                        orderExpanded = false
                        orderOpen.visibility = View.GONE
                        eventAdapter!!.setNewData(buildEventList(dto))
                    }
                    // Only items whose type is 0 are shown as products. The chat picture in
                    // openConsult reads the unfiltered list instead.
                    bindProductList(dto.orderItemList.filter { it.type == 0 })
                    // Two separate amounts are shown: one from the account balance and one from
                    // the family balance.
                    PriceUtils.setPriceDecimalSmall(afterSaleRefundAmount, dto.accountBalance)
                    PriceUtils.setPriceDecimalSmall(afterSaleRefundFamilyAmount, dto.familyBalance)
                }
            })
    }

    /**
     * 点击咨询客服
     */
    private fun openConsult() {
        // Builds a product card whose title and description carry the service number, so the chat
        // opens with that context attached.
        val source = ConsultSource("service/aftersale", "售后详情页", null)
        val productDetailBuilder = ProductDetail.Builder()
        productDetailBuilder.setTitle("服务单号\n$serviceId")
        productDetailBuilder.setDesc("服务单号\n$serviceId")
        val dto = detailDto
        if (dto != null) {
            // The picture comes from the first order item of any type. It is left unset when no
            // detail has loaded yet or the item list is null or empty.
            if (dto.orderItemList != null && !dto.orderItemList.isEmpty()) {
                productDetailBuilder.setPicture(dto.orderItemList[0].imgUrl)
            }
        }
        productDetailBuilder.setSendByUser(true)
        productDetailBuilder.setShow(1)
        productDetailBuilder.setAlwaysSend(true)
        source.productDetail = productDetailBuilder.create()
        QYHelper.openServiceChat(this, "售后", source)
    }

    private fun rotateArrow(pIv: View, pTo: Int) {
        // Animating rotationX with zero duration sets the angle at once. The arrow turns about its
        // horizontal axis, so 180 shows it upside down and 360 looks the same as unrotated.
        val animator = ObjectAnimator.ofFloat(pIv, "rotationX", pTo.toFloat())
        animator.duration = 0
        animator.start()
    }

    /**
     * 数据化商品展示信息
     */
    private fun bindProductList(list: List<OrderItem>) {
        // With more than one item, the horizontal image strip is shown and the single card hidden.
        // With one item or none, the card is shown, and it stays unfilled when the list is empty.
        val bool = list.size > 1
        if (bool) {
            oneProductSaleDetailCl.visibility = View.GONE
            moreProductSaleDetailItemRvLl.visibility = View.VISIBLE
        } else {
            oneProductSaleDetailCl.visibility = View.VISIBLE
            moreProductSaleDetailItemRvLl.visibility = View.GONE

        }
        if (list.isNotEmpty()) {
            // The first item's image URL is dereferenced with !!, so a null URL on that item
            // throws.
            HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(
                    oneProductSaleDetailSpuImage,
                    list[0].imgUrl!!
                ).build()
            )
            oneProductSaleDetailSpuName.text = list[0].spuName
            oneProductSaleDetailSpuMoney.text = MoneyUtil.formatPrice(list[0].price)
            oneProductSaleDetailSpuSpecification.text =
                StringUtils.join("/", list[0].attrValueList)
            oneProductSaleDetailCount.text = "数量：${list[0].number}"
        }
        // Each bind replaces the strip's layout manager and adapter, and the adapter receives only
        // the image URLs in list order.
        moreProductSaleDetailItemRv.run {
            layoutManager = LinearLayoutManager(this@AfterSaleDetailActivity, RecyclerView.HORIZONTAL, false)
            adapter = OrderStatusSkuListAdapter().apply {
                setNewData(list.mapTo(mutableListOf()) { it.imgUrl })
            }
        }
        // Counts units, not rows: items with quantities 2 and 3 give 共5件.
        moreProductSaleDetailItemRvMoreTv.text = "共" + list.sumBy { it.number } + "件"
        // Each item becomes a Sku carrying its number, name, image, attributes, price, order item
        // id, freebie flag and tags. The remaining constructor arguments are passed as zero or
        // null.
        productListHolder?.setData(list.map {
            // 转换为 Sku 以复用结算商品列表弹框
            Sku(
                0L,
                null,
                it.number,
                0L,
                it.spuName,
                it.imgUrl,
                it.attrValueList,
                0L,
                it.price,
                0L,
                it.orderItemId,
                it.freebie,
                null,
                it.tags,
                null,
                null
            )
        })
    }

    /**
     * 将服务事件列表进行转换
     */
    private fun buildEventList(dto: AfterSaleDetialEventDTO): List<AfterSaleDetailEventBean> {
        // Log entries keep their server order. Entries whose status is outside the listed set,
        // such as 5 or 9, are dropped.
        return dto.serviceLogList.mapTo(mutableListOf()) {
            if (arrayOf(
                    1,
                    0,
                    3,
                    4,
                    6,
                    2,
                    7,
                    8,
                    11
                ).contains(it.status)
            ) it else null
        }.filterNotNull().map {
            val eventBean = AfterSaleDetailEventBean()
            // Status 1 maps to view type 1, statuses 2 and 4 map to type 2, and every other kept
            // status maps to type 3.
            val itemType = when {
                it.status == 1 -> 1
                it.status == 2 || it.status == 4 -> 2
                else -> 3
            }
            // For refund-only types, a status-2 entry loses its warehouse info. This mutates the
            // log object inside dto, so repeated calls from the toggle return the same result.
            if (it.status == 2 && arrayOf(
                    3,
                    5,
                    8
                ).contains(dto.serviceType)
            ) {
                it.wayHouseInfoVO = null
            }
            eventBean.serviceLog = it
            eventBean.setItemType(itemType)
            eventBean
        }
    }

    /**
     * 将售后状态栏各点的时间正确赋值 这里的一个点表示一个节点
     */
    private fun buildHeadBeans(dto: AfterSaleDetialEventDTO): List<AfterSaleHeadBean> {
        // Returns the process time of the first log with that status, or null when no such log
        // exists.
        fun findProcessTime(status: Int): Long? {
            return dto.serviceLogList.find { it.status == status }?.processTime
        }

        // In every branch, the first flag is false only on the first node and the second flag is
        // false only on the last node. The fifth flag is true on nodes already reached, and the
        // sixth is true when the following node is reached too.
        val result = mutableListOf<AfterSaleHeadBean>()
        // Returns (type 1) run through five nodes: application, approval, receipt, refund and
        // completion.
        if (dto.serviceType == 1) {
            when (dto.status) {

                // Cancelled by the user: two nodes, with the second timed by the status-0 log.
                0 -> {
                    result.add(AfterSaleHeadBean(false, true, "提交申请", dto.applyTime, true, true))
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            false,
                            "用户取消",
                            findProcessTime(dto.status),
                            true,
                            false
                        )
                    )
                }
                // Awaiting review: only the application node is reached, timed by the apply time.
                1 -> {
                    result.add(AfterSaleHeadBean(false, true, "提交申请", dto.applyTime, true, false))
                    result.add(AfterSaleHeadBean(true, true, "审核通过", null, false, false))
                    result.add(AfterSaleHeadBean(true, true, "售后收货", null, false, false))
                    result.add(AfterSaleHeadBean(true, true, "进行退款", null, false, false))
                    result.add(AfterSaleHeadBean(true, false, "处理完成", null, false, false))
                }
                // Statuses 2 and 4 both mark approval as reached, timed by the log that matches
                // the current status.
                2, 4 -> {
                    result.add(AfterSaleHeadBean(false, true, "提交申请", dto.applyTime, true, true))
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            true,
                            "审核通过",
                            findProcessTime(dto.status),
                            true,
                            false
                        )
                    )
                    result.add(AfterSaleHeadBean(true, true, "售后收货", null, false, false))
                    result.add(AfterSaleHeadBean(true, true, "进行退款", null, false, false))
                    result.add(AfterSaleHeadBean(true, false, "处理完成", null, false, false))
                }
                // Rejected: two nodes, ending at the rejection timed by the status-3 log.
                3 -> {
                    result.add(AfterSaleHeadBean(false, true, "提交申请", dto.applyTime, true, true))
                    result.add(AfterSaleHeadBean(true, false, "审核未通过", findProcessTime(dto.status), true, false))
                }
                // From status 6 on, earlier nodes take their times from the logs of the statuses
                // that reached them: 2 for approval, 6 for receipt and 7 for refund. Status 6
                // reaches receipt.
                6 -> {
                    result.add(AfterSaleHeadBean(false, true, "提交申请", dto.applyTime, true, true))
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            true,
                            "审核通过",
                            findProcessTime(2),
                            true,
                            true
                        )
                    )
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            true,
                            "售后收货",
                            findProcessTime(dto.status),
                            true,
                            false
                        )
                    )
                    result.add(AfterSaleHeadBean(true, true, "进行退款", null, false, false))
                    result.add(AfterSaleHeadBean(true, false, "处理完成", null, false, false))
                }
                // Status 7 reaches the refund node, while completion still has no time.
                7 -> {
                    result.add(AfterSaleHeadBean(false, true, "提交申请", dto.applyTime, true, true))
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            true,
                            "审核通过",
                            findProcessTime(2),
                            true,
                            true
                        )
                    )
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            true,
                            "售后收货",
                            findProcessTime(
                                6
                            ),
                            true,
                            true
                        )
                    )
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            true,
                            "进行退款",
                            findProcessTime(dto.status),
                            true,
                            false
                        )
                    )
                    result.add(AfterSaleHeadBean(true, false, "处理完成", null, false, false))
                }
                // Status 8 reaches all five nodes, and completion is timed by the status-8 log.
                8 -> {
                    result.add(AfterSaleHeadBean(false, true, "提交申请", dto.applyTime, true, true))
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            true,
                            "审核通过",
                            findProcessTime(2),
                            true,
                            true
                        )
                    )
                    result.add(
                        AfterSaleHeadBean(
                            true, true, "售后收货", findProcessTime(
                                6
                            ),
                            true,
                            true
                        )
                    )
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            true,
                            "进行退款",
                            findProcessTime(
                                7
                            ),
                            true,
                            true
                        )
                    )
                    result.add(
                        AfterSaleHeadBean(
                            true, false, "处理完成", findProcessTime(dto.status),
                            true, false
                        )
                    )
                }
            }
        } else {
            // Other types skip the receipt node and use four nodes. Statuses 4 and 6, like any
            // status not listed in either branch, leave the list empty.
            when (dto.status) {

                0 -> {
                    result.add(AfterSaleHeadBean(false, true, "提交申请", dto.applyTime, true, true))
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            false,
                            "用户取消",
                            findProcessTime(dto.status),
                            true,
                            false
                        )
                    )
                }
                1 -> {
                    result.add(AfterSaleHeadBean(false, true, "提交申请", dto.applyTime, true, false))
                    result.add(AfterSaleHeadBean(true, true, "审核通过", null, false, false))
                    result.add(AfterSaleHeadBean(true, true, "进行退款", null, false, false))
                    result.add(AfterSaleHeadBean(true, false, "处理完成", null, false, false))
                }
                // Approval is reached and timed by the status-2 log, while refund and completion
                // stay untimed.
                2 -> {
                    result.add(AfterSaleHeadBean(false, true, "提交申请", dto.applyTime, true, true))
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            true,
                            "审核通过",
                            findProcessTime(dto.status),
                            true,
                            false
                        )
                    )
                    result.add(AfterSaleHeadBean(true, true, "进行退款", null, false, false))
                    result.add(AfterSaleHeadBean(true, false, "处理完成", null, false, false))
                }
                3 -> {
                    result.add(AfterSaleHeadBean(false, true, "提交申请", dto.applyTime, true, true))
                    result.add(AfterSaleHeadBean(true, false, "审核未通过", findProcessTime(dto.status), true, false))
                }
                // Status 7 reaches refund, with approval timed by the status-2 log.
                7 -> {
                    result.add(AfterSaleHeadBean(false, true, "提交申请", dto.applyTime, true, true))
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            true,
                            "审核通过",
                            findProcessTime(2),
                            true,
                            true
                        )
                    )
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            true,
                            "进行退款",
                            findProcessTime(dto.status),
                            true,
                            false
                        )
                    )
                    result.add(AfterSaleHeadBean(true, false, "处理完成", null, false, false))
                }
                // Status 8 reaches all four nodes: approval is timed by log 2, refund by log 7 and
                // completion by log 8.
                8 -> {
                    result.add(AfterSaleHeadBean(false, true, "提交申请", dto.applyTime, true, true))
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            true,
                            "审核通过",
                            findProcessTime(2),
                            true,
                            true
                        )
                    )
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            true,
                            "进行退款",
                            findProcessTime(7),
                            true,
                            true
                        )
                    )
                    result.add(
                        AfterSaleHeadBean(
                            true,
                            false,
                            "处理完成",
                            findProcessTime(dto.status),
                            true,
                            false
                        )
                    )
                }
            }
        }
        // An empty result leaves the header blank inside a four-column grid, because loadData only
        // switches to five columns for more than four nodes.
        return result
    }
}
