/*
 * Renders the product detail section for the selected SKU: its sale attributes, stock label,
 * delivery time rule, freight text and service labels. It also lets the user change the delivery
 * address. bindViews gets the ProductDetailVM shared by the activity, then registers observers
 * whose callbacks redraw the views, so it must run before anything that touches viewModel. Tapping
 * the address row asks the view model to load saved addresses. The observer then opens either the
 * saved-address popup or, when there are none, the region picker. Both choices write
 * userManager.deliveryAddress and ask the view model to reload SKU stock. Popups and dialogs are
 * built on first use and reused after that.
 */
package com.selravik.productdetail.viewcontroller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.address.MyAddressView
import com.selravik.app.address.dto.AddressDTO
import com.selravik.app.addressselector.AddressDialog
import com.selravik.app.addressselector.OnAddressSelectedListener
import com.selravik.app.addressselector.dto.AreaListDTO
import com.selravik.app.comm.HGBottomPopupDialog
import com.selravik.app.comm.biz.SkuInfoUtil
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.user.DeliveryAddress
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ViewUtil
import com.selravik.commonlib.view.FlowLayout
import com.selravik.extensions.setCompoundDrawableAt
import com.selravik.productdetail.dto.response.ProductServiceDTO
import com.selravik.productdetail.holder.FreightInfoViewHolder
import com.selravik.productdetail.holder.ServiceInfoViewHolder
import com.selravik.productdetail.viewmodel.ProductDetailVM
import com.selravik.productdetail.vo.SelectSkuVO
import java.util.LinkedList

/**
 * 商详-多规格展示
 */
class AttrViewController : BaseViewController(), OnAddressSelectedListener,
    AddressDialog.OnDialogCloseListener, HGBottomPopupDialog.OnConfirmClick, MyAddressView.OnItemClick {

    /** 当前 ProductDetailVM 对象 */
    private lateinit var viewModel: ProductDetailVM
    /** 当前选择的管理地址 */
    private var selectedAddress: AddressDTO? = null
    /** 当前商品运费信息 */
    private var freightInfoHolder: FreightInfoViewHolder? = null
    /** 当前商品的服务标签 */
    private var serviceLabels: List<ProductServiceDTO>? = null
    /** 当前商品的服务 */
    private var serviceInfoHolder: ServiceInfoViewHolder? = null
    /** 常用地址列表弹窗 */
    private var myAddressView: MyAddressView? = null
    /** 地址选择 对话框 */
    private var addressDialog: AddressDialog? = null
    /** 点击规格选择时的回调 */
    var onSpecificationClick: (() -> Unit)? = null
    /**
     * Resolved on first access. The tap handlers read isMember from it every time, so the popups
     * always bind the current membership flag.
     */
    private val userManager: UserManager by lazy { BaseApplication.getInstance().applicationComponent.userManager() }


    override fun bindViews() {
        // Scoped to the activity, so other controllers in the same activity get this same view
        // model instance.
        viewModel = ViewModelProvider(activity).get(ProductDetailVM::class.java)
        // Every non-null emission opens a popup, so this list is loaded only from the address row
        // tap; a null emission is ignored.
        viewModel.addressList.observe(this, Observer { address ->
            address?.let {
                showAddressList(it)
            }
        })
        // Re-evaluates stock and time rule against the current selection, which may still be null.
        // updateTimeRule dereferences detailResponse with !!, so the detail must already be loaded
        // when this fires.
        viewModel.skuSFP.observe(this, Observer {
            updateStockStatus(viewModel.selectSkuLiveData.value)
            updateTimeRule(viewModel.selectSkuLiveData.value)
        })

        // Builds the specification text by walking saleAttrList in order and keeping each value
        // whose id is in the SKU's saleAttrValueList. For example, values Red (colour) and XL
        // (size) give "Red/XL". It requires detailResponse to be set before a SKU is selected.
        viewModel.selectSkuLiveData.observe(this, Observer { skuSelectVO ->
            skuSelectVO?.let {
                val productDetailResponseDTO = viewModel.detailResponse.value!!
                val skuSFPDTO = skuSelectVO.skuBean
                val attrs = LinkedList<String>()

                for (item in productDetailResponseDTO.saleAttrList) {
                    for (attrValue in item.attrValueList) {
                        if (skuSFPDTO.saleAttrValueList.contains(attrValue.attrValueId)) {
                            attrs.add(attrValue.showName)
                        }
                    }
                }
                val join = StringUtils.join("/", attrs)
                controllerView.findViewById<TextView>(R.id.specification).text = join

                // The four updates below each touch separate views, so their order does not
                // matter.
                updateFreight(skuSelectVO)

                //更新库存状态
                updateStockStatus(skuSelectVO)
                //更新实物属性的显示
                updateActualAttrs(skuSelectVO)

                //更新时效规则
                updateTimeRule(skuSelectVO)
            }
        })
        viewModel.detailResponse.observe(this, Observer {
            it?.let {
                // The labels are drawn here and also cached, so the service popup can bind them
                // later without re-reading the response.
                updateServiceLabels(it.labelServices)
                serviceLabels = it.labelServices
            }
        })

        // Seeds the current address from the delivery address kept by the user manager.
        selectedAddress = AddressDTO.convert(userManager.deliveryAddress)

        val spUserAddr = activity.applicationContext.getSharedPreferences("UserAddr", Context.MODE_PRIVATE)
        val addrInfo = spUserAddr.all
        // Only checks whether the "UserAddr" preferences file has any entry at all. An empty file
        // shows the placeholder, and any entry shows the area of selectedAddress.
        if (addrInfo.isNullOrEmpty()) {
            controllerView.findViewById<TextView>(R.id.DeliveryAddress).setText("收货地址")
        } else {
            controllerView.findViewById<TextView>(R.id.DeliveryAddress).text = selectedAddress?.addressArea
        }

        // The layout may lack this row; when it does, no click is wired. A null
        // onSpecificationClick makes the tap do nothing.
        controllerView.findViewById<RelativeLayout>(R.id.rlSpecificationChoose)?.let {
            it.clickWithTrigger {
                onSpecificationClick?.invoke()
            }
        }

        // Only starts the load; the popup itself is opened by the addressList observer.
        controllerView.findViewById<ConstraintLayout>(R.id.rvDeliveryAddress).clickWithTrigger {
            viewModel.loadAddressList()
        }

        controllerView.findViewById<TextView>(R.id.tvFreight).clickWithTrigger { v ->
            if (freightInfoHolder == null) {
                // Built once per controller. Membership is rebound on every tap so a change in
                // status shows up on the next open.
                freightInfoHolder = FreightInfoViewHolder(activity)
            }
            freightInfoHolder?.bindData(userManager.isMember)
            freightInfoHolder?.show()
        }

        controllerView.findViewById<ConstraintLayout>(R.id.rvService).clickWithTrigger { v ->
            if (serviceInfoHolder == null) {
                serviceInfoHolder = ServiceInfoViewHolder(activity)
            }
            serviceInfoHolder?.bindData(userManager.isMember)
            serviceInfoHolder?.show()
            // The service labels are bound after show, from the list cached by the detailResponse
            // observer; a null cache is passed through as is.
            serviceInfoHolder?.bindData(serviceLabels)
        }
    }


    //================================= 更新状态 ======================================================
    private fun updateStockStatus(selectSkuVO: SelectSkuVO?) {
        // Without a loaded detail the status defaults to 2. That falls in the hidden range, so the
        // stock text is cleared.
        val shelvesStatus = if (viewModel.detailResponse.value != null) {
            val productDetail = viewModel.detailResponse.value!!
            SkuInfoUtil.getSaleStatus(productDetail)
        } else {
            2
        }
        // 状态为 2、3、4 时不显示库存
        if (shelvesStatus == 2 || shelvesStatus == 3 || shelvesStatus == 4) {
            controllerView.findViewById<TextView>(R.id.tvSpuStock).text = ""
        } else if (selectSkuVO?.skuBean?.stock != 0 && (selectSkuVO?.skuBean?.stock ?: 0) > 0) {
            controllerView.findViewById<TextView>(R.id.tvSpuStock).text = "现货"
        } else {
            controllerView.findViewById<TextView>(R.id.tvSpuStock).text = ""
        }


    }


    private fun updateTimeRule(selectSkuVO: SelectSkuVO?) {

        // merchantId 0 marks the product as warehouse goods. The time rule is shown only for
        // those, and only when the SKU carries a timeRule.
        val isWarehouseGoods = viewModel.detailResponse.value!!.merchantId == 0
        if (selectSkuVO?.skuBean?.skuLogistics?.timeRule == null || !isWarehouseGoods) {
            controllerView.findViewById<TextView>(R.id.tvTimeRule).visibility = View.GONE
        } else {
            controllerView.findViewById<TextView>(R.id.tvTimeRule).visibility = View.VISIBLE
            // Members get memberHints and others get hints. Both a null value and the literal text
            // "null" become an empty string.
            var hints: String? = if (userManager.isMember) selectSkuVO.skuBean?.skuLogistics?.timeRule?.memberHints else selectSkuVO.skuBean?.skuLogistics?.timeRule?.hints
            if (hints == null || "null" == hints) {
                hints = ""
            }

            controllerView.findViewById<TextView>(R.id.tvTimeRule).text = hints

        }


    }

    /**
     * 更新实物类商品的SKU
     */
    private fun updateActualAttrs(selectSkuVO: SelectSkuVO) {
        // Only goodType 1 reveals the actual_attrs group; every other value hides it.
        if (selectSkuVO.skuBean.goodType == 1) {
            controllerView.findViewById<Group>(R.id.actual_attrs).visibility = View.VISIBLE
        } else {
            controllerView.findViewById<Group>(R.id.actual_attrs).visibility = View.GONE
        }
    }

    /**
     * 更新sku的运费
     */
    private fun updateFreight(selectSkuVO: SelectSkuVO?) {
        // The group-buy promo (promoType 7) sets its text and returns early. The icon and enabled
        // state stay as the previous call left them.
        if (selectSkuVO?.skuBean?.promo?.promoType == 7) {
            controllerView.findViewById<TextView>(R.id.tvFreight).text = "拼团商品享受包邮"
            return
        } else if (viewModel.detailResponse.value!!.merchantId == 0) {
            setFreightEnabled(true)
            val hint = if (viewModel.productDetailConfig.value?.freightText != null)
                viewModel.productDetailConfig.value?.freightText?.self
            else activity.getString(R.string.self_freight_hint)
            controllerView.findViewById<TextView>(R.id.tvFreight).text = hint
        } else {
            // Merchant goods are enabled only when isFreeDelivery is 1; otherwise the text is
            // blanked. The !! holds because this method is only called from the selection observer
            // with a non-null value.
            if (selectSkuVO!!.skuBean?.isFreeDelivery == 1) {
                val hint = if (viewModel.productDetailConfig.value?.freightText != null)
                    viewModel.productDetailConfig.value?.freightText?.merchant
                else activity.getString(R.string.merchant_freight_hint)
                controllerView.findViewById<TextView>(R.id.tvFreight).text = hint
                setFreightEnabled(true)
            } else {
                setFreightEnabled(false)
                controllerView.findViewById<TextView>(R.id.tvFreight).text = ""
            }
        }

    }

    /**
     * 设置运费信息是否启用
     */
    private fun setFreightEnabled(enabled: Boolean) {
        // Enabling adds the info icon and makes tvFreight clickable, which is what lets the tap
        // open the freight popup. Disabling removes both.
        if (enabled) {
            val drawable = ContextCompat.getDrawable(activity, R.drawable.ic_info_red)
            controllerView.findViewById<TextView>(R.id.tvFreight).setCompoundDrawableAt(2, drawable)
            controllerView.findViewById<TextView>(R.id.tvFreight).isEnabled = true
        } else {
            controllerView.findViewById<TextView>(R.id.tvFreight).setCompoundDrawableAt(-1, null)
            controllerView.findViewById<TextView>(R.id.tvFreight).isEnabled = false
        }
    }

    //================================= 选择地址 ======================================================
    private fun showAddressDialog() {
        // Built once, with both listeners registered once, and shown again on later requests.
        if (addressDialog == null) {
            addressDialog = AddressDialog(activity)
            addressDialog?.setOnAddressSelectedListener(this)
            addressDialog?.setOnDialogCloseListener(this)
        }
        addressDialog?.show()
    }

    /**
     * Joins the level names with no separator, and missing levels add nothing. For example,
     * province "A", city "B" and no county or town show "AB". The stored DeliveryAddress sets only
     * the levels that were given. selectedAddress is not changed here.
     */
    override fun onAddressSelected(province: AreaListDTO?, city: AreaListDTO?, country: AreaListDTO?, town: AreaListDTO?) {
        addressDialog?.dismiss()
        val provinceName = province?.name ?: ""
        val cityName = city?.name ?: ""
        val countryName = country?.name ?: ""
        val townName = town?.name ?: ""
        controllerView.findViewById<TextView>(R.id.DeliveryAddress).text = "$provinceName$cityName$countryName$townName"

        val deliveryAddress = DeliveryAddress().apply {
            province?.let {
                provinceId = it.id
                this.provinceName = it.name
            }
            city?.let {
                cityId = it.id
                this.cityName = it.name
            }
            country?.let {
                countryId = it.id
                this.countryName = it.name
            }
            town?.let {
                townId = it.id
                this.townName = it.name
            }
        }
        userManager.deliveryAddress = deliveryAddress
        refreshSku()
    }

    /**
     * Closing only dismisses the dialog; the stored address and stock are left as they were.
     */
    override fun onDialogClose() {
        addressDialog?.dismiss()
    }


    /**
     * Does nothing until the product detail is loaded; otherwise it asks the view model to reload
     * stock for that product.
     */
    private fun refreshSku() {
        val detail = viewModel.detailResponse.value ?: return
        viewModel.loadSkuStock(detail)
    }
    //================================= 常用地址 ======================================================

    private fun showAddressList(addresses: List<AddressDTO>?) {
        // A null or empty list skips the saved-address popup and goes straight to the region
        // picker.
        if (addresses.isNullOrEmpty()) {
            showAddressDialog()
        } else {
            if (myAddressView == null) {
                // Created once, with this controller as both its confirm and item listener; the
                // list is replaced on every show.
                myAddressView = MyAddressView(activity)
                myAddressView?.setConfirmClickListener(this)
                myAddressView?.setOnItemClick(this)
            }
            myAddressView?.setAddresses(addresses)
            myAddressView?.show()
        }
    }

    /**
     * The popup's confirm button switches from saved addresses to the region picker.
     */
    override fun onConfirm() {
        myAddressView?.dismiss()
        showAddressDialog()
    }

    /**
     * A null address still clears selectedAddress and the stored delivery address and blanks the
     * text. Stock is reloaded only when a converted address exists.
     */
    override fun onItemSelected(address: AddressDTO?) {
        selectedAddress = address
        val deliveryAddress = address?.toDeliveryAddress()
        userManager.deliveryAddress = deliveryAddress
        controllerView.findViewById<TextView>(R.id.DeliveryAddress).text = address?.addressArea
        if (deliveryAddress != null) {
            refreshSku()
        }
    }
    //================================= 服务标签 ======================================================

    private fun updateServiceLabels(serviceLabels: List<ProductServiceDTO>?) {
        // A null list keeps the labels already shown. Otherwise the flow is emptied and rebuilt,
        // one icon-prefixed TextView per labelName.
        if (serviceLabels == null) return
        val labels = serviceLabels.map { it.labelName }
        controllerView.findViewById<FlowLayout>(R.id.flService).removeAllViews()
        for (label in labels) {
            val textView = TextView(controllerView.context)
            val drawable = ContextCompat.getDrawable(textView.context, R.drawable.product_service_icon)
            textView.setCompoundDrawableAt(0, drawable)
            textView.compoundDrawablePadding = DpUtil.dpToPx(textView.context, 3f)
            textView.textSize = 13f
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.color_333333))
            textView.text = label
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, ViewUtil.dpToPx(textView.context, 10f), 0)
            textView.layoutParams = params
            controllerView.findViewById<FlowLayout>(R.id.flService).addView(textView)
        }
        // Limits the flow to a single row of labels.
        controllerView.findViewById<FlowLayout>(R.id.flService).setMaxLines(1)
    }
}
