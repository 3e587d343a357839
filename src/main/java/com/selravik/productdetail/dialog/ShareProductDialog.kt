/*
 * A bottom-anchored dialog fragment shows one product's image, name, price and savings next to two
 * share buttons. The caller sets spuId and selectedSku, through setProductIds or directly, before
 * the view is created, and may also preset productDetailData and the two callbacks. onViewCreated
 * dismisses at once if either id value is missing. Otherwise it launches a coroutine that fetches
 * the SPU data if needed, fills the views, writes the resolved SKU, SPU and price into the
 * activity-scoped ProductDetailVM, and then loads two images from the common config list.
 */
package com.selravik.productdetail.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.R
import com.selravik.app.comm.api.ConfigService
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.view.PriceUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.coroutines.CoroutineScopeConfig
import com.selravik.productdetail.api.ProductDetailService
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO
import com.selravik.productdetail.viewmodel.ProductDetailVM
import kotlin.math.abs

/**
 * Description: 分享商品弹窗
 */
class ShareProductDialog : BaseDialogFragment() {

    private lateinit var rootView: View
    var spuId: Long? = null
    var selectedSku: ProductDetailResponseDTO.SpuBean.SkuListBean? = null
    /**
     * When the caller presets this, the network fetch in onViewCreated is skipped and this object
     * is rendered as is.
     */
    var productDetailData: ProductDetailResponseDTO.SpuBean? = null
    /**
     * Both callbacks run only after the dialog has been dismissed by the matching share icon; if
     * one is null, the tap only dismisses.
     */
    var miniProgramCallback: (() -> Unit)? = null
    var posterCallback: (() -> Unit)? = null

    // 获取activity级别的ViewModel
    private val productDetailVM: ProductDetailVM by activityViewModels()

    /**
     * Must run before onViewCreated, because that method reads both values once and dismisses the
     * dialog if either is null.
     */
    fun setProductIds(productId: Long?, selectedSku: ProductDetailResponseDTO.SpuBean.SkuListBean?) {
        this.spuId = productId
        this.selectedSku = selectedSku
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.bottom_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature is requested here because the dialog's content is not yet set when
        // onCreateView runs.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.dialog_share_product, container, false)
        return rootView
    }

    /**
     * Window attributes are set in onStart, once the dialog and its window exist; both are
     * dereferenced with !!, so a fragment without a dialog would throw here.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        val windowParams = window.attributes
        windowParams.dimAmount = 0.7f
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = windowParams
        // Both settings are applied on every start. setCanceledOnTouchOutside(true) runs after the
        // cancelable flag, so outside taps close the dialog.
        this.dialog?.run {
            isCancelable = false
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 取消
        view.findViewById<TextView>(R.id.tv_cancel).clickWithTrigger { _: TextView ->
            this.dismissAllowingStateLoss()
        }

        // The cancel button is wired before this check, but the early return keeps the coroutine
        // from starting.
        if (spuId == null || selectedSku == null) {
            // 如果没有传入商品ID和SKU，则不显示分享窗口
            this.dismissAllowingStateLoss()
            return
        }

        // The work goes in tryBlock, and the handler passed to catchBlock is empty.
        lifecycleScope.safeLaunch { val config = this
            config.tryBlock {
                // 获取完整的spu商品数据
                if (productDetailData == null) {
                    val service = ApiServiceProvider.getService(ProductDetailService::class.java)
                    val response = service.fetchShareSpu(spuId)
                    productDetailData = response.requireSuccessData()
                }
                // Local copies of the mutable properties let the null checks below smart-cast
                // them.
                val spuBean = productDetailData
                val selectedSku = selectedSku
                if (spuBean != null && selectedSku != null) {
                    // 展示商品图片
                    if (spuBean.imgUrlList.isNotEmpty()) {
                        HGImageLoaderManager.load(
                            ImageLoaderOptions.Builder(
                                requireView().findViewById(R.id.iv_product),
                                selectedSku.skuImgUrl
                            ).setDimension(3)
                                .setPlaceholder(R.drawable.placeholder)
                                .build()
                        )
                    }
                    // 展示商品名称
                    requireView().findViewById<TextView>(R.id.tv_product).text = spuBean.spuName
                    // 展示商品价格
                    val skuList = spuBean.skuList
                    // The last SKU whose id matches the passed SKU wins, and the first SKU is the
                    // fallback. With skus [A, B] and selectedSku id not found, A is shown.
                    if (!skuList.isNullOrEmpty()) {
                        var skuInfo = skuList.lastOrNull {
                            it.skuId == selectedSku.skuId
                        }
                        if (skuInfo == null) {
                            skuInfo = skuList[0]
                        }
                        // Up to four candidate prices are collected from the pre-sale and current
                        // styles, and the largest is used. With a pre price of 8900 and a sku
                        // price of 9900, the result is 9900; with no candidates it falls back to
                        // memberPrice.
                        var selectedSkuPrice: Long? = null
                        val priceList = mutableListOf<Long>()
                        skuInfo!!.preSkuStyle?.price?.let { priceList.add(it.price) }
                        skuInfo.preSkuStyle?.secondPrice?.let { priceList.add(it.price) }
                        skuInfo.skuStyle?.price?.let { priceList.add(it.price) }
                        skuInfo.skuStyle?.secondPrice?.let { priceList.add(it.price) }
                        if (priceList.isEmpty()) {
                            selectedSkuPrice = skuInfo.memberPrice
                        } else {
                            try {
                                priceList.sort()
                                selectedSkuPrice = priceList.max()
                            } catch (e: Exception) {
                                selectedSkuPrice = skuInfo.memberPrice
                            }
                        }
                        // 设置选中的商品信息
                        productDetailVM.selectedSku = skuInfo
                        productDetailVM.spuInfo = spuBean
                        productDetailVM.selectedSkuId = selectedSkuPrice

                        // A null price is shown as 0.
                        PriceUtils.setFormattedPrice(requireView().findViewById(R.id.tv_price), selectedSkuPrice ?: 0L)
                        // 展示折扣价格（省xx元）
                        val discountPrice = abs((selectedSku.price ?: 0L) - (selectedSkuPrice ?: 0L))
                        // 促销类型为11时展示新的折扣样式
                        if (skuInfo.preSkuStyle?.promoType == 11 || skuInfo.skuStyle?.promoType == 11) {
                            requireView().findViewById<ConstraintLayout>(R.id.cl_discount_new).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_discount).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_discount_new).text = "省${MoneyUtil.formatPrice(discountPrice)}元"
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.cl_discount_new).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_discount).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_discount).text = "省${MoneyUtil.formatPrice(discountPrice)}元"
                        }
                        // 设置商品信息框的背景色
                        val productBgColor = ContextCompat.getColor(context!!, R.color.color_FFF0D9)
                        val productRadius = DpUtil.dp2px(context, 6f)
                        val productBackground = GradientDrawable()
                        productBackground.shape = GradientDrawable.RECTANGLE
                        productBackground.setColor(productBgColor)
                        if (productRadius >= 0) {
                            productBackground.cornerRadius = productRadius.toFloat()
                        }
                        productBackground.setStroke(0, 0)
                        requireView().findViewById<ConstraintLayout>(R.id.cl_product).background = productBackground
                        // 设置商品折扣标签的背景色
                        val discountRadius = DpUtil.dp2px(context, 10f)
                        val discountStrokeWidth = DpUtil.dp2px(context, 1f)
                        val discountStrokeColor = ContextCompat.getColor(context!!, R.color.theme_color)
                        val discountBackground = GradientDrawable()
                        discountBackground.shape = GradientDrawable.RECTANGLE
                        discountBackground.setColor(Color.TRANSPARENT)
                        if (discountRadius >= 0) {
                            discountBackground.cornerRadius = discountRadius.toFloat()
                        }
                        if (discountStrokeWidth >= 0) {
                            discountBackground.setStroke(discountStrokeWidth, discountStrokeColor)
                        }
                        requireView().findViewById<TextView>(R.id.tv_discount).background = discountBackground
                        // 分享小程序
                        requireView().findViewById<ImageView>(R.id.shareMini).clickWithTrigger { _: ImageView ->
                            dismissAllowingStateLoss()
                            miniProgramCallback?.invoke()
                        }
                        // 分享海报
                        requireView().findViewById<ImageView>(R.id.sharePosterIv).clickWithTrigger { _: ImageView ->
                            dismissAllowingStateLoss()
                            posterCallback?.invoke()
                        }
                    }
                }
                // 设置分享奖励图片
                val itemListResponseDTO =
                    ApiServiceProvider.getService(ConfigService::class.java).getItemList("COMMON_IMAGE")
                // The !! throws if the service returns null, which ends the block before either
                // image loads.
                itemListResponseDTO!!.requireSuccessPage()
                itemListResponseDTO.data.let { list ->
                    val shareGiftItem = list.filter {
                        it.code == "productionShareRewardImage"
                    }
                    // Only the first entry with a matching code is used; with none, the view keeps
                    // whatever the layout gives it.
                    if (shareGiftItem.isNotEmpty()) {
                        HGImageLoaderManager.load(
                            ImageLoaderOptions.Builder(
                                requireView().findViewById(R.id.iv_share_gift),
                                shareGiftItem[0].value
                            ).build()
                        )
                    }
                    // 分享标题
                    val titleItem = list.filter {
                        it.code == "productionShareRewardTitleImage"
                    }
                    // The title image follows the same first-match rule.
                    if (titleItem.isNotEmpty()) {
                        HGImageLoaderManager.load(
                            ImageLoaderOptions.Builder(
                                requireView().findViewById(R.id.iv_title),
                                titleItem[0].value
                            ).build()
                        )
                    }
                }
            }
            // 出错时不做处理
            config.catchBlock(true) {
            }
        }
    }

    /**
     * Only the base class behavior runs here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
