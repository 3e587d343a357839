package com.selravik.app.comm

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.commonlib.ui.LoginHelper
import com.selravik.commonlib.ui.LoginRequest
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO

class SkuInfoFragment : BaseBottomSheetDialogFragment() {

    private lateinit var confirm: View
    private lateinit var dismiss: View
    private var quantityEdit: EditText? = null
    private lateinit var picture: NetworkImageView
    private lateinit var shopPrice: DiscountAmountTextView
    private var productDetail: ProductDetailResponseDTO.SpuBean? = null
    var skuListBean: ProductDetailResponseDTO.SpuBean.SkuListBean? = null
    private var fromType = Constant.FROM_PRODUCT_DETAIL
    var skuSelectCallback: ((ProductDetailResponseDTO.SpuBean.SkuListBean?) -> Unit)? = null
        private set
    private var extraId: Long? = null

    fun setSkuSelectCallback(skuSelectCallback: (ProductDetailResponseDTO.SpuBean.SkuListBean?) -> Unit): SkuInfoFragment = apply { this.skuSelectCallback = skuSelectCallback }
    fun setFromType(@Constant.FromType fromType: Int): SkuInfoFragment = apply { this.fromType = fromType }
    fun setProductId(productId: Long): SkuInfoFragment = apply { extraId = productId }

    private val shoppingCartListViewModel: ShoppingCartListViewModel by viewModels()

    private lateinit var mViewModel: SpuDetailViewModel

    override fun getLayoutId(): Int {
        return R.layout.layout_product_detail_sku_select
    }

    override fun onInitView(rootView: View) {
        super.onInitView(rootView)

        getViews(rootView)

        shopPrice.setAdaptText(true, MoneyUtil.formatPrice((productDetail!!.cartProductMinPrice).toDouble()), 15)

        quantityEdit!!.filters = arrayOf(InputFilter.LengthFilter(6))

        initListener(rootView)
    }

    private fun getViews(rootView: View) {
        confirm = rootView.findViewById(R.id.confirm)
        dismiss = rootView.findViewById(R.id.dismiss)
        quantityEdit = rootView.findViewById(R.id.edt_quantity)
        picture = rootView.findViewById(R.id.iv_product)
        shopPrice = rootView.findViewById(R.id.tv_product_shop_price)
    }

    private fun initListener(rootView: View) {
        picture.setOnClickListener {
            if (skuListBean == null) {
                return@setOnClickListener
            }
            val bundle = Bundle()
            val images = ArrayList<String>()
            images.add(skuListBean!!.skuImgUrl)
            bundle.putStringArrayList("bigPhotosImagesString", images)
            bundle.putInt("bigPhotosImagesPosition", 0)
            ARouter.getInstance().build("/big/kotlin").withBundle("bannerBigPhotosImages", bundle).navigation()
        }

        confirm.setOnClickListener {
            skuSelectCallback?.invoke(skuListBean)
            dismissAllowingStateLoss()
        }

        dismiss.setOnClickListener {
            skuSelectCallback?.invoke(skuListBean)
            dismissAllowingStateLoss()
        }

        rootView.findViewById<View>(R.id.iv_quantity_minus).setOnClickListener {
            var num: Int = quantityEdit!!.text.toString().toInt()
            if (skuListBean != null && skuListBean!!.minimumNumber != null && num <= skuListBean!!.minimumNumber) {
                ToastUtils.showCenterToast(context, "" + skuListBean!!.minimumNumber + "")
                return@setOnClickListener
            }
            if (num > 1) {
                num--
            }

            quantityEdit!!.setText(num.toString())
        }

        rootView.findViewById<View>(R.id.iv_quantity_add).setOnClickListener {
            val i = quantityEdit!!.text.toString().toInt() + 1
            if (productDetail != null && skuListBean != null) {
                if (skuListBean!!.limitTotal != null && i > skuListBean!!.limitTotal) {
                    ToastUtils.showCenterToast(context, skuListBean!!.limitMessage)
                    return@setOnClickListener
                }
                if (null != skuListBean && null != skuListBean!!.promo && 7 != skuListBean!!.promo!!.promoType
                        && null != skuListBean!!.promo.singleMaxBuyQuantity
                        && 0 < skuListBean!!.promo.singleMaxBuyQuantity!!
                        && skuListBean!!.promo.singleMaxBuyQuantity!! < i) {
                    ToastUtils.showBottomToast(context, requireContext().getString(R.string.exceed_promo_num, MoneyUtil.formatPrice(skuListBean!!.promo.promoPrice),
                            skuListBean!!.promo.singleMaxBuyQuantity))
                }
                quantityEdit!!.setText(i.toString())
            }
        }
    }

    override fun onInitData(bundle: Bundle?) {
        super.onInitData(bundle)
        productDetail = getExtraObjectData("producrDetail", ProductDetailResponseDTO.SpuBean::class.java) as ProductDetailResponseDTO.SpuBean?
        skuListBean = getExtraObjectData("Sku", ProductDetailResponseDTO.SpuBean.SkuListBean::class.java) as ProductDetailResponseDTO.SpuBean.SkuListBean?
        fromType = getExtraIntData("cpFromType", Constant.FROM_PRODUCT_DETAIL)

        mViewModel = ViewModelProvider(requireActivity()).get(SpuDetailViewModel::class.java)

        observeData()
    }

    private fun observeData() {
        mViewModel.spuBean.observe(this, Observer<ProductDetailResponseDTO.SpuBean> { spuBean ->
            if (spuBean != null && checkHasSkus(spuBean)) {
                productDetail = spuBean
                var skuBean: ProductDetailResponseDTO.SpuBean.SkuListBean? = null
                if (hasSkus(spuBean)) {
                    // a missing or -1 sku id falls back to the default sku
                    val skuId = if (extraId != null && extraId != -1L) extraId else productDetail!!.defaultSKuId
                    skuBean = findSkuById(spuBean, skuId)
                }
                showSku(skuBean)
            } else {
                dismissAllowingStateLoss()
            }
        })
    }

    private fun checkHasSkus(spuBean: ProductDetailResponseDTO.SpuBean): Boolean {
        return true
    }

    fun showSku(sku: ProductDetailResponseDTO.SpuBean.SkuListBean?) {
        skuListBean = sku

        GlideApp.with(picture)
                .load(Utils.checkWebpUrl(skuListBean?.skuImgUrl))
                .centerCrop()
                .override(DisplayUtils.px2dip(90), DisplayUtils.px2dip(90))
                .into(picture)

        shopPrice.setAdaptText(true, MoneyUtil.formatPrice((skuListBean?.cartPrice
                ?: productDetail?.cartProductMinPrice ?: 0.toLong()).toDouble()), 15)
    }

    /**
     * 加购的监听
     */
    private fun addCartData(sku: ProductDetailResponseDTO.SpuBean.SkuListBean, quantity: Int) {
        UserManager.getInstance().login(object : UserManager.OnLoginCallback {
            override fun onError(throwable: Throwable) {
            }

            override fun onLoginState(state: Int, user: User?) {
                // 2: already logged in
                if (2 == state) {
                    invokeAddToCartRequest(sku, quantity)
                } else {
                    LoginHelper.startLogin(activity, object : LoginRequest {
                        override fun onLoginResult(success: Boolean) {
                            if (success) {
                                invokeAddToCartRequest(sku, quantity)
                            }
                        }
                    })
                }
            }
        })
    }

    private fun invokeAddToCartRequest(sku: ProductDetailResponseDTO.SpuBean.SkuListBean, quantity: Int) {
        shoppingCartListViewModel.addToCart(sku, quantity, fromType)
    }

    companion object {
        fun hasSkus(spu: ProductDetailResponseDTO.SpuBean?): Boolean {
            if (null != spu
                    && null != spu.skuList
                    && spu.skuList.isNotEmpty()) {
                val skuList: MutableList<ProductDetailResponseDTO.SpuBean.SkuListBean> = spu.skuList
                if (null != skuList[0]) {
                    val attrs: MutableList<AttachTag> = skuList[0].attrs
                    if (null != attrs) {
                        if (spu.props.size == attrs.size) {
                            for (attr in attrs) {
                                if (null == attr) {
                                    return false
                                }
                            }
                            return true
                        }
                        return false
                    }
                }
                return false
            }
            return false
        }

        fun findSkuById(bundle: ProductDetailResponseDTO.SpuBean?, skuId: Long?): ProductDetailResponseDTO.SpuBean.SkuListBean? {
            val spu = bundle ?: return null
            return spu.skuList.find { skuId == it.skuId }
        }
    }
}
