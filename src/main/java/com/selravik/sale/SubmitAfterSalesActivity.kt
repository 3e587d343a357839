/*
 * Runs the after-sale request screen for one order: it shows the chosen SKUs, lets the user pick a
 * return type, a reason, contact details and up to three photos, and then submits the request.
 * initView reads the order data from the Intent, and loadData asks for a first refund quote. The
 * listeners then keep several pieces of state in step. requestRefund refreshes the refund amounts
 * and serviceNo whenever the quantity changes. Each picked photo is uploaded at once, and its URL
 * is collected into imageUrls. Submission first calls a pre-check endpoint, whose type field
 * decides whether a confirm dialog comes before submitAfterSale sends the final request.
 */
package com.selravik.sale

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.dto.response.Sku
import com.selravik.app.order.OrderStatusSkuListAdapter
import com.selravik.app.order.dto.MemberFeePaymentDetails
import com.selravik.app.pay.dto.ConsigneeAddress
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.image.glide.GlideEngine
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ImageUtils
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.sale.adapter.SubmitSalesChooseAdapter
import com.selravik.sale.adapter.SubmitSelectorImageAdapter
import com.selravik.sale.api.SaleService
import com.selravik.sale.bean.ChooseContentBean
import com.selravik.sale.bean.SubmitSalesChooseBean
import com.selravik.sale.dto.request.ApplyAfterSaleServiceRequestDTO
import com.selravik.sale.dto.request.OrderItem
import com.selravik.sale.dto.request.ReturnMoneyRequestDTO
import com.selravik.sale.dto.response.PreSubmitAfterSalesResponseDTO
import com.selravik.sale.dto.response.ReturnMoneyResponseDTO
import com.selravik.sale.dto.response.ReturnReasonsResponseDTO
import com.selravik.sale.holder.SubmitProductListViewHolder
import com.selravik.sale.holder.SubmitSalesDialogHolder
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo

import kotlinx.android.synthetic.main.activity_submit_after_sales.*

import java.io.File
import java.util.Collections
import java.util.IdentityHashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

@Route(path = "/activity/submit/after/sales")
public class SubmitAfterSalesActivity : CommonTitleAppActivity() {

    /**
     * Drives the return-type choice; its listener rewrites returnType and isReceived.
     */
    public var chooseAdapter: SubmitSalesChooseAdapter? = null

    /**
     * Photos currently shown in the image strip, at most three. The same list is handed to the
     * picker as the preselection.
     */
    public var photos: ArrayList<Photo>? = null

    public var imageAdapter: SubmitSelectorImageAdapter? = null

    public var skus: ArrayList<Sku>? = null

    public var saleService: SaleService? = null

    /**
     * Filled from the Intent with -1 as the default, so after initView it is never null even when
     * the extra is missing.
     */
    public var orderNo: Long? = null

    public var allSelected: Boolean = false

    /**
     * Sent with every refund quote and replaced by the serviceNo in each quote response. The final
     * request and the success screen use the latest value.
     */
    public var serviceNo: String? = ""

    /**
     * Either 1 (goods received) or 2 (not received), always set together with isReceived. It is
     * sent as a string when reasons are fetched, so the reason list depends on it.
     */
    public var returnType: Int = 1

    public var dialogHolder: SubmitSalesDialogHolder? = null

    /**
     * Placeholder text. The submit check compares the shown reason text against this same literal
     * to detect that no reason was picked.
     */
    public var reason: String = "请选择申请原因"

    public var isReceived: Boolean = true

    /**
     * Id of the picked reason. It is null until the reason dialog confirms one, and it is cleared
     * again whenever the return type changes.
     */
    public var reasonId: Long? = null

    /**
     * Uploaded image URLs in the order the uploads finished, not the order the photos were picked.
     */
    public var imageUrls: ArrayList<String> = arrayListOf()

    /**
     * Maps each photo object to its uploaded URL, keyed by reference identity. This lets removing
     * a photo drop exactly the URL that came from that upload.
     */
    private val uploadedUrls = IdentityHashMap<Photo, String>()

    /**
     * Identity set of photos whose upload is still wanted. An upload result is kept only if its
     * photo is still in this set.
     */
    private val uploadingPhotos: MutableSet<Photo> = Collections.newSetFromMap(IdentityHashMap<Photo, Boolean>())

    public var productHolder: SubmitProductListViewHolder? = null

    public var productNum: Int? = null

    public var refundMoney: Long = 0L

    public var refundBalance: Long = 0L
    public var memberFeeDetails: MemberFeePaymentDetails? = null
    public var address: ConsigneeAddress? = null


    override fun getLayoutId(): Int = R.layout.activity_submit_after_sales

    override fun initListener() {
        // Opens the product list sheet, which holds the per-SKU details when more than one SKU was
        // passed in.
        moreProductItemRvMoreLl.setOnClickListener {
            productHolder?.show()
        }

        // Confirming a count in the product sheet requests a new refund quote using that count for
        // the non-freebie items.
        productHolder?.setSureClickListener(object : SubmitProductListViewHolder.SureClickListener {
            override fun onSureClick(num: Int) {
                requestRefund(serviceNo, num, "one")
            }
        })

        chooseAdapter?.setOnChooseListener(object : SubmitSalesChooseAdapter.OnChooseLisener {

            // Position 0 means goods received, and any other position means not received. Because
            // the reason list depends on the type, the shown reason and reasonId are reset, and
            // the user must pick a reason again.
            override fun onChoose(position: Int) {
                if (position == 0) {
                    returnType = 1
                    isReceived = true
                } else {
                    returnType = 2
                    isReceived = false
                }

                findViewById<TextView>(R.id.submitReturnReasonsShow).setText("请选择申请原因")
                reasonId = null
            }

        })

        submitAddIv.setOnClickListener {

            // Opens the album with the current photos preselected and a limit of three. Request
            // code 101 is matched in onActivityResult.
            EasyPhotos
                .createAlbum(this@SubmitAfterSalesActivity, true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.selravik.app.fileprovider")
                .setSelectedPhotos(photos)
                .setCameraLocation(0)
                .setCount(3)
                .start(101)

        }

        imageAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val adter: SubmitSelectorImageAdapter? = imageAdapter
                // The clicked photo object comes from the adapter's data, so the identity lookups
                // below find the same instance that was uploaded.
                val photo = adter?.data!!.get(position)
                photos?.remove(photo as Photo)
                // The URL uploaded for the removed photo is looked up by the photo itself.
                uploadingPhotos.remove(photo as Photo)
                uploadedUrls.remove(photo)?.let { imageUrls.remove(it) }
                imageAdapter?.notifyItemRemoved(position)
                // Below three photos the add button is shown again, because the picker allows at
                // most three.
                if (photos!!.size < 3) {
                    submitAddIv.setVisibility(android.view.View.VISIBLE)
                }

            }
        })

        oneProductSubIv.setOnClickListener {
            // The count is read back from the TextView, so the displayed number is what the
            // quantity steps from.
            productNum = oneProductNumTv.text.toString().toInt()
            this@SubmitAfterSalesActivity.productNum?.let {
                // Quantity never goes below 1. For example, with 2 shown, a tap sets 1 and
                // requests a quote for 1, while a tap at 1 does nothing.
                if (it > 1) {
                    productNum = it.minus(1)
                    requestRefund(serviceNo, productNum, "one")
                    oneProductNumTv.setText(productNum.toString())
                }
            }
        }

        oneProductAddIv.setOnClickListener {
            productNum = oneProductNumTv.text.toString().toInt()

            var itemProductNum = this@SubmitAfterSalesActivity.productNum!!
            // The upper bound comes from the first SKU only, which is the SKU shown in the
            // single-product row. For example, with max 3 and 3 shown, the tap is ignored.
            val itemMaxSaleCt = skus!![0].afterSale!!.maxAfterSaleApplyQuantity!!
            if (itemProductNum < itemMaxSaleCt) {
                productNum = itemProductNum.plus(1)
                requestRefund(serviceNo, productNum, "one")
                oneProductNumTv.setText(productNum.toString())
            }
        }

        submitReturnReasons.setOnClickListener {
            // Reasons are fetched fresh on every tap for the current returnType, then loaded into
            // the dialog before it is shown.
            saleService!!.getReturnReasons(returnType.toString())
                    .compose(HGResultHelper.handlePageResult())
                    .compose(RxSchedulersHelper.ioMain())
                    .compose(bindToLifecycle())
                    .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<ReturnReasonsResponseDTO>>() {
                        override fun onSuccess(dto: HGPageBaseDTO<ReturnReasonsResponseDTO>) {

                            dialogHolder?.let {
                                it.setReturnReasons(dto.data)
                            }

                            dialogHolder?.show()

                        }

                    })
        }

        submitReturnReasonsDes.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // The counter shows the trimmed length, so spaces at either end are not counted
                // against the 500 limit.
                submitCount.setText("${submitReturnReasonsDes.text.toString().trim().length}/500")
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })

        dialogHolder?.setOnConfirmClick(object : SubmitSalesDialogHolder.OnConfirmClick {
            // Stores both the shown text and the id. Submission needs both, and the text no longer
            // matches the placeholder once it is set.
            override fun onConfirm(content: String, id: Long) {
                reason = content
                submitReturnReasonsShow.setText(reason)
                reasonId = id
                dialogHolder?.dismiss()
            }

        })

        submitSalesBt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The placeholder check and the reasonId check both have to pass, because reasonId
                // is later force-unwrapped when the request is built.
                if (submitReturnReasonsShow.text == "请选择申请原因") {
                    ToastUtils.showBottomToast(this@SubmitAfterSalesActivity, "请选择申请原因")
                    return
                }
                if (submitSalesName.text.toString().trim().isEmpty()) {
                    ToastUtils.showBottomToast(this@SubmitAfterSalesActivity, "请填写姓名")
                    return
                }
                if (submitSalesPhone.text.toString().trim().isEmpty()) {
                    ToastUtils.showBottomToast(this@SubmitAfterSalesActivity, "请填写联系方式")
                    return
                }
                if (reasonId == null) {
                    ToastUtils.showBottomToast(this@SubmitAfterSalesActivity, "请选择申请原因")
                    return
                }

                val salesName = submitSalesName.text.toString().trim()
                val isReceived = isReceived
                val salesPhone = submitSalesPhone.text.toString().trim()
                val orderNo = orderNo!!
                val reasonId = reasonId!!
                val serviceNo = serviceNo!!
                val imageUrls = imageUrls
                val reasonsDes = submitReturnReasonsDes.text.toString().trim()
                // This request goes only to the pre-check. submitAfterSale rebuilds it from the
                // current fields after any confirmation.
                val request = ApplyAfterSaleServiceRequestDTO(salesName, isReceived, salesPhone, orderNo, reasonId, serviceNo, imageUrls, reasonsDes)

                saleService!!.preApplyAfterSaleService(request)
                        .compose(HGResultHelper.handleHGResult())
                        .compose(RxSchedulersHelper.ioMain())
                        .compose(bindToLifecycle())
                        .subscribeWith(object : HGDefaultObserver<PreSubmitAfterSalesResponseDTO>() {
                            override fun onSuccess(dto: PreSubmitAfterSalesResponseDTO) {

                                // A missing or literal null-string name becomes empty, so the
                                // dialog text has no stray value.
                                val masterUserName = if (StringUtils.isNullOrNullString(dto.masterUserName)) "" else dto.masterUserName
                                dto.type.let {
                                    // Type 0 warns that the family balance cannot be returned, 1
                                    // submits directly, and 2 shows refundBalance being returned
                                    // to the named family. Both dialog cases submit only on
                                    // confirm, and any other type does nothing.
                                    when (it) {
                                        0 -> {
                                            DialogManager.showConfirmDialog(this@SubmitAfterSalesActivity, "由于$masterUserName"
                                                            + "的家庭已不存在，家庭账户的余额将无法返回", "", "确定", View.OnClickListener {
                                                submitAfterSale(this@SubmitAfterSalesActivity)
                                            }, "取消", null)
                                        }
                                        1 -> {
                                            submitAfterSale(this@SubmitAfterSalesActivity)
                                        }
                                        2 -> {
                                            DialogManager.showConfirmDialog(this@SubmitAfterSalesActivity, "家庭账户的余额"
                                                    + MoneyUtil.format(refundBalance) + "将返还到" + masterUserName + "的家庭", "", "确定", View.OnClickListener {
                                                submitAfterSale(this@SubmitAfterSalesActivity)
                                            }, "取消", null)
                                        }
                                        else -> {

                                        }
                                    }
                                }

                            }

                        })
            }

        })

    }

    override fun initView() {
        titleView.setTitle("退货/售后")
        // Starts empty so the picker preselection and the removal handler always have a list to
        // work on.
        photos = arrayListOf()
        // 获取传过来的值
        memberFeeDetails = intent.getParcelableExtra("JUMP_SUBMIT_SALES_MEMBERFEEPAYMENTDETAILS")
        skus = intent.getParcelableArrayListExtra("SUBMIT_SALES_ID")
        address = intent.getParcelableExtra("JUMP_SUBMIT_SALES_CONSIGNEEADDRESS")
        saleService = BaseApplication.getInstance().applicationComponent.retrofit().create(SaleService::class.java)

        // When the extra is missing, orderNo becomes -1 and is passed on as is.
        orderNo = intent.getLongExtra("orderNo", -1L)
        allSelected = intent.getBooleanExtra("SUBMIT_SALES_ALL", false)

        // 列表商品数据赋值
        productHolder = SubmitProductListViewHolder(this@SubmitAfterSalesActivity)
        productHolder?.setConfirmDismiss(allSelected)



        // More than one SKU shows the summary row and hides the single-product row. The
        // single-product views are still filled from the first SKU below.
        if (skus?.size!! > 1) {
            oneProductCl.visibility = View.GONE
            moreProductItemRvLl.visibility = View.VISIBLE
        } else {
            oneProductCl.visibility = View.VISIBLE
            moreProductItemRvLl.visibility = View.GONE
        }

        val options = ImageLoaderOptions.Builder(oneProductSpuImage, skus!![0].imgUrl!!).build()
        HGImageLoaderManager.load(options)
        oneProductSpuName.setText(skus!![0].spuName)
        oneProductSpuMoney.setText(MoneyUtil.format(skus!![0].settlementPrice))
        oneProductSpuSpecification.setText(StringUtils.join("/", skus!![0].attrValueList))
        // The editable count starts at the first SKU's maximum after-sale quantity, matching the
        // quote loadData requests with every item at its maximum.
        oneProductNumTv.setText(skus!![0].afterSale!!.maxAfterSaleApplyQuantity.toString())

        // 图片赋值
        moreProductItemRv.layoutManager = LinearLayoutManager(this@SubmitAfterSalesActivity, RecyclerView.HORIZONTAL, false)
        val adapter = OrderStatusSkuListAdapter()
        moreProductItemRv.adapter = adapter
        adapter.setNewData(skus!!.map { it.imgUrl })

        // 文本赋值
        var totalCt = 0
        // Missing after-sale data counts as 0. For example, two SKUs with maxima 2 and 3 show a
        // total of 5.
        skus!!.forEach {
            totalCt += it.afterSale?.maxAfterSaleApplyQuantity ?: 0
        }
        moreProductItemRvMoreTv.text = "共${totalCt}件"

        // 数据赋值
        productHolder?.updateSkus(skus!!)
        submitSalesName.setText(address?.consignee)
        submitSalesPhone.setText(address?.mobile)

        // 开通乐会员赋值
        dialogHolder = SubmitSalesDialogHolder(this@SubmitAfterSalesActivity).inflateView(memberFeeDetails != null && memberFeeDetails!!.joinMemberFee > 0)
        submitChooseRv.layoutManager = LinearLayoutManager(this@SubmitAfterSalesActivity)
        chooseAdapter = SubmitSalesChooseAdapter()
        submitChooseRv.adapter = chooseAdapter
        (submitChooseRv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        imageAdapter = SubmitSelectorImageAdapter()
        submitRvIv.layoutManager = LinearLayoutManager(this@SubmitAfterSalesActivity, RecyclerView.HORIZONTAL, false)
        submitRvIv.adapter = imageAdapter


        val spacing = DpUtil.dpToPx(this@SubmitAfterSalesActivity, 10f)
        // Each image gets a 10dp left offset, including the first one.
        submitRvIv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = spacing

            }
        })

    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                101 -> {
                    // A picker result replaces the whole selection. The lists, the URL map and the
                    // pending set are all cleared, and every picked photo is uploaded again, even
                    // one that was uploaded before.
                    val resultPhotos: java.util.ArrayList<Photo>? = data!!.getParcelableArrayListExtra("keyOfEasyPhotosResult")
                    photos?.clear()
                    imageUrls.clear()
                    // Clearing the pending set makes uploads still running from an earlier pick
                    // drop their URLs when they arrive.
                    uploadedUrls.clear()
                    uploadingPhotos.clear()
                    resultPhotos!!.forEach {
                        val picked = it
                        uploadingPhotos.add(picked)
                        val uploadImagePath = ImageUtils.getImagePath(it.path)
                        // create RequestBody instance from file
                        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), File(uploadImagePath))

                        // MultipartBody.Part is used to send also the actual file name
                        val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", File(uploadImagePath).getName(), requestFile)

                        // doFinally runs after the result has reached the observer, so onSuccess
                        // still finds the photo pending and then the entry is removed. A failed or
                        // disposed upload is also removed from the set.
                        saleService!!.uploadAfterSaleImage(body, "afterSaleApplyImg")
                                .compose(HGResultHelper.handleHGResult())
                                .compose(RxSchedulersHelper.ioMain())
                                .compose(bindToLifecycle())
                                .doFinally { uploadingPhotos.remove(picked) }
                                .subscribeWith(object : HGDefaultObserver<String>() {
                                    override fun onSuccess(url: String) {
                                        // The URL is kept only if the photo was neither deleted
                                        // nor replaced by a newer pick while its upload ran.
                                        if (uploadingPhotos.contains(picked)) {
                                            uploadedUrls[picked] = url
                                            imageUrls.add(url)
                                        }
                                    }
                                })
                        photos?.add(it)
                    }

                    // The strip is hidden when nothing was picked. The add button is hidden once
                    // three photos are present.
                    if (photos!!.size > 0) {
                        submitRvIv.setVisibility(View.VISIBLE)
                    } else {
                        submitRvIv.setVisibility(View.GONE)
                    }
                    if (photos!!.size >= 3) {
                        submitAddIv.setVisibility(android.view.View.GONE)
                    } else {
                        submitAddIv.setVisibility(android.view.View.VISIBLE)
                    }
                    imageAdapter?.setNewData(photos)

                    imageAdapter?.notifyDataSetChanged()

                }

            }
        }
    }


    override fun loadData() {
        // The first quote passes no count, so requestRefund uses every SKU's maximum quantity.
        requestRefund(serviceNo, null, "")

        // The entries use layout types 1, 0, 1. The middle type-0 entry has no content and sits
        // between the two return options.
        val list = arrayListOf(
                SubmitSalesChooseBean().apply {
                    position = 1
                    content = ChooseContentBean("已收到货", "需要将商品寄回，收到货后处理退款")
                },
                SubmitSalesChooseBean().apply {
                    position = 0

                },
                SubmitSalesChooseBean().apply {
                    position = 1
                    content = ChooseContentBean("未收到货", "请先与物流公司确认商品位置，并与客服协商一致")

                }
        )
        chooseAdapter?.setNewData(list.apply {
            forEach {
                // Each entry's view type is copied from its position field before the list is
                // shown.
                it.itemType = it.position
            }
        })
        // Shows the current reason, which is the placeholder on first load.
        findViewById<TextView>(R.id.submitReturnReasonsShow).setText(reason)

    }

    public fun requestRefund(serviceNo: String?, num: Int?, type: String) {
        var list = arrayListOf<OrderItem>()
        // With type one, num is force-unwrapped and used for every non-freebie SKU, while freebies
        // stay at their maximum. For example, num 2 with a freebie whose maximum is 1 gives
        // quantities 2 and 1. Any other type sends every SKU at its maximum, with 0 where
        // after-sale data is missing.
        val requestDTO = if (type == "one") {
            num!!
            list = ArrayList<OrderItem>(skus!!.size).apply {
                skus!!.forEach {
                    add(OrderItem(if (it.freebie == true) (it.afterSale?.maxAfterSaleApplyQuantity ?: 0) else num, it.orderItemId, it.skuId))
                }
            }

            ReturnMoneyRequestDTO(list, orderNo!!, serviceNo)
        } else {
            list = ArrayList<OrderItem>(skus!!.size).apply {
                skus!!.forEach {
                    add(OrderItem(it.afterSale?.maxAfterSaleApplyQuantity ?: 0, it.orderItemId, it.skuId))
                }
            }

            ReturnMoneyRequestDTO(list, orderNo!!, serviceNo)
        }

        saleService!!.getOrderItemAccounts(requestDTO)
                .compose(HGResultHelper.handleHGResult())
                .compose(RxSchedulersHelper.ioMain())
                .compose(bindToLifecycle())
                .subscribeWith(object : HGDefaultObserver<ReturnMoneyResponseDTO>() {
                    override fun onSuccess(dto: ReturnMoneyResponseDTO) {
                        // The returned serviceNo replaces the current one, so the next quote and
                        // the final submission use the value from the latest quote.
                        this@SubmitAfterSalesActivity.serviceNo = dto.serviceNo
                        refundMoney = dto.accountBalance
                        refundBalance = dto.familyBalance

                        submitChooseRvRefundMoney.setText(MoneyUtil.format(refundMoney))
                        submitChooseRvRefundBalance.setText(MoneyUtil.format(refundBalance))
                    }

                })
    }


    private fun submitAfterSale(activity: SubmitAfterSalesActivity) {
        // All fields are read at confirm time, so edits made while a dialog was open are included.
        // A missing reasonId would throw here, but the submit button checks it first.
        val salesName = activity.submitSalesName.text.toString().trim()
        val isReceived = activity.isReceived
        val salesPhone = activity.submitSalesPhone.text.toString().trim()
        val orderNo = activity.orderNo!!
        val reasonId = activity.reasonId!!
        val serviceNo = activity.serviceNo!!
        val imageUrls = activity.imageUrls
        val reasonsDes = activity.submitReturnReasonsDes.text.toString().trim()
        val request = ApplyAfterSaleServiceRequestDTO(salesName, isReceived, salesPhone, orderNo, reasonId, serviceNo, imageUrls, reasonsDes)

        activity.saleService!!.applyAfterSaleService(request)
                .compose(HGResultHelper.handleResult())
                .compose(RxSchedulersHelper.ioMain())
                .compose(activity.bindToLifecycle())
                .subscribeWith(object : HGDefaultObserver<Any>() {
                    override fun onSuccess(result: Any) {
                        // On success it opens the success screen with the current serviceNo and
                        // closes this screen, so going back does not return to the filled-in form.
                        ARouter.getInstance().build("/activity/submit/sales/success")
                                .withString("service_id", activity.serviceNo)
                                .navigation()
                        activity.finish()
                    }

                })
    }

}
