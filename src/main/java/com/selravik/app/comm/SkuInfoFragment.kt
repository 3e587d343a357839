/*
 * Shows a bottom sheet where the user picks one of a product's SKUs by tapping sale-attribute
 * tags, sets a quantity, sees that SKU's price styling and acts on it through buttons such as add
 * to cart or buy now. The host either calls setSpuInfo or setGroupInfo, which make onViewCreated
 * fetch the SPU through SkuInfoViewModel, or calls setProductData with data it already holds.
 * Either way selectSku turns a SKU into the attribute map selectedAttrValues. Tag taps rebuild
 * that map in onTagClick, and both paths then run SkuInfoUtil.updateAttrStates and refreshSkuUi,
 * which matches the map to a SKU and redraws the image, prices, hints and buttons. Adding to the
 * cart checks login, posts the request, reports tracking data and publishes the new cart count as
 * a sticky EventBus event.
 */
package com.selravik.app.comm

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.biz.SkuInfoUtil
import com.selravik.app.comm.dto.response.SpuPriceStyle
import com.selravik.app.event.sc.ShoppingCartNumMsg
import com.selravik.app.shoppingcar.api.ShoppingCarService
import com.selravik.app.shoppingcar.dto.response.ShoppingCarDto
import com.selravik.app.shoppingcar.dto.response.ShoppingCartSummary
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.biz.BizUtil
import com.selravik.commonlib.biz.SKU_STATE
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.ui.BaseDialogFragment
import com.selravik.commonlib.ui.LoginHelper
import com.selravik.commonlib.ui.LoginRequest
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.gio.GIOHelper
import com.selravik.productdetail.SkuClassifyListAdapter
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO.SpuBean.SaleAttrListBean.AttrValueListBean
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO.SpuBean.SkuListBean
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.ArrayList
import java.util.LinkedList

/**
 * The sheet is also the tag listener of its own SkuClassifyListAdapter, so onTagClick runs for
 * every attribute tag the user taps.
 */
class SkuInfoFragment : BaseDialogFragment(), SkuClassifyListAdapter.OnSkuTagClickListener {
    private val logTag: String = "SkuInfoFragment"

    /**
     * Decides which buttons refreshSkuUi builds for each branch (values 0 to 3 are handled there).
     * It defaults to 1, setSpuInfo and setBuyType overwrite it, and setGroupInfo forces 3.
     */
    private var buyType: Int = 1
    private var spuId: Long? = null
    /**
     * A preferred SKU id. findSku tries it first when the fetched SPU arrives; it has no effect
     * when data comes through setProductData.
     */
    private var extraId: Long? = null
    /**
     * Called with the server's cart result after a successful add-to-cart request, before the
     * sheet dismisses itself.
     */
    var cartCallback: ((ShoppingCarDto) -> Unit)? = null
    /**
     * Called only from the close button, with the SKU selected at that moment, which may be null.
     */
    var skuSelectCallback: ((SkuListBean?) -> Unit)? = null
    /**
     * Each action receives the selected SKU and the quantity when its button is tapped. The
     * defaults are this class's own handlers, and the set*Action methods can replace them. A
     * replacement must be set before refreshSkuUi builds the buttons, because createButton
     * captures the value current at that time.
     */
    private var addCartAction: ((SkuListBean?, Int) -> Unit)? = this::addCartData
    private var buyNowAction: ((SkuListBean?, Int) -> Unit)? = this::buyNowData
    private var groupBuyAction: ((SkuListBean?, Int) -> Unit)? = this::groupBuyData
    /**
     * When set, addToCartRequest writes the SPU, SKU, amount and quantity fields into this same
     * object and reports it as the "addToCart" event.
     */
    var trackingData: JSONObject? = null
    /**
     * The SPU whose sale attributes and SKUs the sheet shows. Most methods here dereference it
     * with !!, so it must be set, by setProductData or by the fetch observer, before selectSku,
     * onTagClick or refreshSkuUi run.
     */
    private var productDetail: ProductDetailResponseDTO.SpuBean? = null

    /**
     * The SPU once the sheet holds a chosen SKU; null until then, so the page can hand over the
     * SKU it shows.
     */
    val spuData: ProductDetailResponseDTO.SpuBean?
        get() = if (selectedSku == null) null else productDetail
    /**
     * The SKU matching the current tag choice. refreshSkuUi overwrites it with null whenever the
     * choice is incomplete or matches no SKU, and button callbacks refuse to run while it is null.
     */
    private var selectedSku: ProductDetailResponseDTO.SpuBean.SkuListBean? = null
    /**
     * True after setSpuInfo or setGroupInfo and false after setProductData; onViewCreated reads it
     * to choose between fetching the SPU and showing the data handed in.
     */
    private var needsSpuLoad: Boolean = false
    private var groupId: String? = null
    private val skuInfoViewModel: SkuInfoViewModel by viewModels()
    /**
     * Maps sale attribute id to the chosen attribute value id, holding at most one value per
     * attribute. A SKU counts as fully chosen only when this map has as many entries as the SPU
     * has sale attributes.
     */
    private val selectedAttrValues: HashMap<Int, Int> = HashMap<Int, Int>(4)
    private var closeButton: ImageView? = null
    private var productImage: ImageView? = null
    private var skuRecyclerView: RecyclerView? = null
    private var normalPriceView: TextView? = null
    private var memberPriceView: TextView? = null
    private var skuDescribeView: TextView? = null
    private var promoDescView: TextView? = null
    /**
     * A pool of buttons taken out of buttonContainer at the start of each refresh. createButton
     * reuses them first-in first-out before inflating new ones, so rebuilding the button row does
     * not create new views every time.
     */
    private val cachedButtons = ArrayList<AppCompatButton>(2)
    private var classifyAdapter: SkuClassifyListAdapter? = null
    private var quantityEdit: EditText? = null
    private var buttonContainer: LinearLayout? = null
    private var priceTagView: TextView? = null
    private var newMemberHintView: TextView? = null
    private var strikePriceView: TextView? = null
    private var priceLayout: LinearLayout? = null

    /**
     * A null skuList and an empty one count the same; the fetch observer dismisses the sheet in
     * both cases.
     */
    private fun hasSkus(spuBean: ProductDetailResponseDTO.SpuBean): Boolean =
        !(spuBean.skuList == null || spuBean.skuList.isEmpty())

    /**
     * Uses the bottom_dialog style; onStart then places the window at the bottom and makes it full
     * size.
     */
    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.bottom_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Finds every view once and keeps it in the fields; refreshSkuUi and the price helpers
        // rely on these references instead of searching again.
        val root = inflater.inflate(
            R.layout.sku_info_view,
            container,
            true
        )
        closeButton = root.findViewById(R.id.iv_sku_info_view_close)
        productImage = root.findViewById(R.id.product_detial_sku_view_img)
        skuRecyclerView = root.findViewById(R.id.sku_info_view_recycleView)
        normalPriceView = root.findViewById(R.id.normalPrice)
        memberPriceView = root.findViewById(R.id.memberPrice)
        skuDescribeView = root.findViewById(R.id.skuDescribe)
        priceTagView = root.findViewById(R.id.priceTagTv)
        strikePriceView = root.findViewById(R.id.strickenPrice)
        newMemberHintView = root.findViewById(R.id.tvNewMemberHint)
        // The sale attributes are shown as a vertical list with one row per attribute, fed later
        // by setNewData in refreshSkuUi.
        skuRecyclerView!!.layoutManager = LinearLayoutManager(context)
        classifyAdapter = SkuClassifyListAdapter(context)
        skuRecyclerView!!.adapter = classifyAdapter
        buttonContainer = root.findViewById(R.id.product_detail_sku_view_two_btn)
        promoDescView = root.findViewById(R.id.productPromoDes)
        quantityEdit = root.findViewById(R.id.product_detial_sku_num_num_ed)
        // The quantity field cannot be focused, so the user cannot type into it. Only the plus and
        // minus buttons and refreshSkuUi change its text, which keeps the toInt() calls on its
        // content working.
        quantityEdit!!.setFocusable(false)
        root.findViewById<View>(R.id.product_detail_sku_num_view)
        priceLayout = root.findViewById(R.id.sku_ll_price)
        // The new-member hint gets a rounded background in the FFF6E5 color, with all eight corner
        // radii set to 3dp converted to pixels, and no stroke.
        val radius: Int = DpUtil.dp2px(context!!, 3f)
        val view: TextView? = newMemberHintView
        if (view != null) {
            val bgColor: Int = ContextCompat.getColor(context!!, R.color.FFF6E5)
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setShape(GradientDrawable.RECTANGLE)
            gradientDrawable.setColor(bgColor)
            gradientDrawable.setStroke(0, 0)
            val fl = radius.toFloat()
            gradientDrawable.setCornerRadii(floatArrayOf(fl, fl, fl, fl, fl, fl, fl, fl))
            view.setBackground(gradientDrawable)
        }
        // A tap on the image opens the selected SKU's picture full screen; with no SKU the tap is
        // consumed without effect.
        productImage?.setOnClickListener {
            if (selectedSku == null) {
                return@setOnClickListener
            }
            val bundle = Bundle()
            val images = ArrayList<String>()
            // The full-screen viewer gets a one-item list holding the SKU image, and its start
            // position is 0.
            images.add(selectedSku!!.skuImgUrl)
            bundle.putStringArrayList("bigPhotosImagesString", images)
            bundle.putInt("bigPhotosImagesPosition", 0)
            ARouter.getInstance().build("/big/kotlin").withBundle("bannerBigPhotosImages", bundle).navigation()
        }
        classifyAdapter!!.setTagClickListener(this)
        // The empty listener makes the root clickable, so taps on the sheet's own area are
        // consumed by it.
        root.setOnClickListener { }
        val skuImageView: ImageView? = closeButton
        skuImageView?.setOnClickListener {
            // The host is told which SKU is selected before the sheet closes, so a choice made
            // here survives the dismissal.
            skuSelectCallback?.invoke(selectedSku)
            dismissAllowingStateLoss()
        }
        root.findViewById<View>(R.id.product_detial_sku_num_sub_img)
            .setOnClickListener {
                // Decreases the quantity by one. It refuses to go below the SKU's minimum: with
                // minimumNumber 3 and a field showing 3, the check 3 <= 3 holds and the toast
                // "3件起购" appears. It also never goes below 1: from 1, 1 - 1 > 0 fails and the "no
                // more" toast shows.
                val currentQuantity: Int = quantityEdit!!.getText().toString()
                    .toInt()
                if (selectedSku != null && selectedSku!!.minimumNumber != null && currentQuantity <= selectedSku!!.minimumNumber) {
                    ToastUtils.showCenterToast(context, "" + selectedSku!!.minimumNumber + "件起购")
                    return@setOnClickListener
                }
                if (currentQuantity - 1 > 0) {
                    quantityEdit!!.setText((currentQuantity - 1).toString())
                } else {
                    ToastUtils.showCenterToast(
                        activity,
                        "没有更多数量了~"
                    )
                }
            }
        root.findViewById<View>(R.id.product_detial_sku_num_add_img)
            .setOnClickListener {
                // Increases the quantity by one, checked against the SKU's purchase limit and then
                // its stock. Example: stock 5 and a field showing 5 give newQuantity 6 > 5, so the
                // toast shows and the field stays at 5. With no SKU selected or no stock value,
                // the cap stays at 1.
                val currentQuantity: Int = quantityEdit!!.getText().toString()
                    .toInt()
                var step = 1
                if (selectedSku?.stock != null) {
                    step = selectedSku?.stock?.toInt() ?: 1
                }
                val newQuantity = currentQuantity + 1
                if (selectedSku != null) {
                    // The purchase limit is checked first and returns early, showing the SKU's own
                    // limitMessage.
                    if (selectedSku!!.limitTotal != null && newQuantity > selectedSku!!.limitTotal) {
                        ToastUtils.showCenterToast(context, selectedSku!!.limitMessage)
                        return@setOnClickListener
                    }
                    // For a promo whose type is not 7 and whose singleMaxBuyQuantity is positive,
                    // going over that quantity shows the exceed_promo_num message with the promo
                    // price and the maximum. The click then goes on to the stock check.
                    if (null != selectedSku!!.promo && 7 != selectedSku!!.promo!!.promoType
                            && null != selectedSku!!.promo.singleMaxBuyQuantity
                            && 0 < selectedSku!!.promo.singleMaxBuyQuantity!!
                            && selectedSku!!.promo.singleMaxBuyQuantity!! < newQuantity) {
                        ToastUtils.showBottomToast(context, requireContext().getString(R.string.exceed_promo_num, MoneyUtil.formatPrice(selectedSku!!.promo.promoPrice),
                                selectedSku!!.promo.singleMaxBuyQuantity))
                    }
                }
                // 检查新的数量是否超过库存
                if (newQuantity > step) {
                    ToastUtils.showCenterToast(activity, "没有更多数量了~")
                } else {
                    quantityEdit!!.setText(newQuantity.toString())
                }
            }
        return root
    }


    /**
     * Window settings are applied in onStart because the dialog window exists only by then.
     */
    public override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        val window = dialog!!.getWindow()
        window!!.setGravity(Gravity.BOTTOM)
        val attr = window.getAttributes()
        attr.x = 0
        // The window fills the screen and its content sits at the bottom.
        attr.width = WindowManager.LayoutParams.MATCH_PARENT
        attr.height = WindowManager.LayoutParams.MATCH_PARENT
        window.setAttributes(attr)
        if (dialog != null) {
            // Back can dismiss the sheet, but touches outside it cannot.
            setCancelable(true)
            dialog.setCanceledOnTouchOutside(false)
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer runs each time the view model publishes a SPU. An empty or SKU-less result
        // closes the sheet; otherwise it stores the SPU and selects the SKU chosen by findSku,
        // preferring extraId.
        skuInfoViewModel.detailResponse.observe(
            viewLifecycleOwner, Observer { result ->
                val spu = result
                if (spu == null || !hasSkus(spu)) {
                    HGLog.error(logTag, "getProductDetail data is empty")
                    dismissAllowingStateLoss()
                    return@Observer
                }
                productDetail = spu
                selectSku(findSku(spu, extraId))
            })
        // Fetching needs a non-zero spuId; without one the sheet logs and closes itself. Data
        // handed in through setProductData is shown straight away through selectSku.
        if (needsSpuLoad) {
            if (spuId == null || spuId == 0L) {
                HGLog.error(logTag, "please set spuId first")
                dismissAllowingStateLoss()
                return
            }
            // groupId is passed only when setGroupInfo set it; after setSpuInfo alone it is null.
            skuInfoViewModel.getProductDetail(spuId!!, groupId)
        } else {
            selectSku(selectedSku)
        }
    }

    /**
     * 获取当前选中的sku
     */
    public fun getSelectedSku(): ProductDetailResponseDTO.SpuBean.SkuListBean? {
        return selectedSku
    }

    /**
     * Derives selectedSku from selectedAttrValues and redraws the whole sheet from it: description
     * line, image, quantity minimum, limit text, price tag and prices, new-member hint, action
     * buttons and finally the attribute list. selectSku and onTagClick call it after
     * SkuInfoUtil.updateAttrStates, so the adapter receives the updated attribute states.
     */
    private fun refreshSkuUi() {
        var matchedSku: ProductDetailResponseDTO.SpuBean.SkuListBean? = null
        var skuDesc: String
        // A full choice is judged by count alone. The !! lookup below then assumes that every sale
        // attribute id is a key of the map.
        if (selectedAttrValues.size == productDetail!!.saleAttrList.size) {
            val labels: MutableList<String> = LinkedList()
            for (attr in productDetail!!.saleAttrList) {
                for (value in attr.attrValueList) {
                    // Labels are collected in sale-attribute order, not in the order tags were
                    // tapped. With color and size chosen, the line reads "已选：" followed by the
                    // color name, a slash and the size name.
                    val selectedValue: Int = selectedAttrValues.get(attr.attrId)!!
                    if (selectedValue == value.attrValueId) {
                        labels.add(value.showName)
                    }
                }
            }
            skuDesc = "已选：" + StringUtils.join("/", labels)
            // Takes the first SKU whose value list contains every chosen value id. Example: chosen
            // values {101, 205} match a SKU listing [101, 205]; when no SKU lists both, matchedSku
            // stays null and the sheet shows the no-SKU state.
            for (sku in productDetail!!.skuList) {
                if (sku.saleAttrValueList.containsAll(selectedAttrValues.values)) {
                    matchedSku = sku
                    break
                }
            }
        } else {
            // With an incomplete choice, the line names every attribute still missing a value, for
            // example "请选择：" followed by the name of the size attribute.
            val labels: MutableList<String> = LinkedList()
            for (attr in productDetail!!.saleAttrList) {
                val selectedKey: Int = attr.attrId
                if (!selectedAttrValues.keys.contains(selectedKey)) {
                    labels.add(attr.attrName)
                }
            }
            skuDesc = "请选择：" + StringUtils.join("/", labels)
        }
        selectedSku = matchedSku
        if (productDetail != null) {
            skuDescribeView!!.setText(skuDesc)
            if (selectedSku == null) {
                var displayed = false
                // With no SKU, the SPU's first image is loaded only when imgUrlList holds more
                // than one URL; in every other case the placeholder is shown. The prices, tag,
                // limit text and new-member hint are all hidden.
                if (productDetail?.imgUrlList != null && productDetail?.imgUrlList?.size!! > 1) {
                    HGImageLoaderManager.load(
                        ImageLoaderOptions.Builder(
                            productImage!!,
                            productDetail?.imgUrlList!![0]
                        )
                            .setPlaceholder(R.drawable.placeholder)
                            .setDimension(3)
                            .build()
                    )
                    displayed = true
                }
                if (!displayed) {
                    productImage?.setImageResource(R.drawable.placeholder)
                }
                normalPriceView?.setText("")
                memberPriceView?.setText("")
                if (promoDescView != null) {
                    promoDescView!!.setVisibility(View.GONE)
                }
                if (priceTagView != null) {
                    priceTagView!!.setVisibility(View.GONE)
                }
                priceLayout?.setVisibility(View.GONE)
                if (newMemberHintView != null) {
                    newMemberHintView!!.setVisibility(View.GONE)
                }
            } else {
                priceLayout?.setVisibility(View.VISIBLE)
                val loadOptions: ImageLoaderOptions = ImageLoaderOptions.Builder(
                    productImage!!,
                    selectedSku!!.skuImgUrl
                )
                    .setPlaceholder(R.drawable.placeholder)
                    .setDimension(3)
                    .build()
                HGImageLoaderManager.load(loadOptions)
                // A minimum of 1 or less is not shown as text, but any minimum still raises a
                // lower quantity. Example: minimumNumber 3 with a field showing 1 sets the field
                // to 3, and "3件起购" is appended to the limit text.
                val minimumNumber: Int? = selectedSku!!.minimumNumber
                val hasMinimumQuantity = minimumNumber != null && minimumNumber.toInt() > 1
                val quantity: Int = quantityEdit!!.getText().toString()
                    .toInt()
                if (minimumNumber != null && quantity < minimumNumber) {
                    quantityEdit?.setText(minimumNumber.toString())
                }
                // The promo description is shown when there is a limit message, a minimum above 1,
                // or both. Both together give the limit message, a comma, then the minimum text.
                if ((selectedSku!!.limitMessage == null || selectedSku!!.limitMessage.isEmpty()) && !hasMinimumQuantity) {
                    promoDescView!!.setVisibility(View.GONE)
                } else {
                    promoDescView!!.setVisibility(View.VISIBLE)
                    val promoText = StringBuilder()
                    if (selectedSku!!.limitMessage != null && !selectedSku!!.limitMessage.isEmpty()) {
                        promoText.append(selectedSku!!.limitMessage)
                    }
                    if (hasMinimumQuantity) {
                        if (promoText.length > 0) {
                            promoText.append(",")
                        }
                        promoText.append("" + selectedSku!!.minimumNumber + "件起购")
                    }
                    promoDescView!!.setText(promoText)
                }
                if (priceTagView != null) {
                    priceTagView!!.setVisibility(View.VISIBLE)
                }
                val priceStyle: SpuPriceStyle? = selectedSku!!.skuStyle
                var mainPrice: String? = null
                var highlightPrice: String? = null
                // The strike price is hidden up front; only the branches that call showStrikePrice
                // can show it again.
                if (strikePriceView != null) {
                    strikePriceView!!.setVisibility(View.GONE)
                }
                // Without a style, the tag reads "会员价", the member price always shows, and the
                // regular price also shows only while the user is logged out.
                if (priceStyle == null) {
                    val sku: ProductDetailResponseDTO.SpuBean.SkuListBean = selectedSku!!
                    setPriceBackground("#E63232")
                    priceTagView?.setText("会员价")
                    val userManager = BaseApplication.getInstance().applicationComponent.userManager
                    if (!userManager.isUserLoggedIn()) {
                        normalPriceView!!.setVisibility(View.VISIBLE)
                    } else {
                        normalPriceView!!.setVisibility(View.GONE)
                    }
                    normalPriceView!!.text = MoneyUtil.formatPrice(sku.price)
                    memberPriceView!!.text = MoneyUtil.formatPrice(sku.memberPrice)
                } else {
                    val spuPrice: SpuPriceStyle = priceStyle
                    when (spuPrice.style) {
                        // Style 1 shows the style's price in the regular price view, or the SKU
                        // price when the style has none. A secondPrice adds it as the member
                        // price, with the "会员价" tag on a red background; without one, the member
                        // price is blank and the tag is hidden.
                        1 -> {
                            normalPriceView?.setVisibility(View.VISIBLE)
                            if (spuPrice.price == null) {
                                highlightPrice = MoneyUtil.formatPrice(selectedSku!!.price)
                                normalPriceView?.setText(highlightPrice)
                            } else {
                                highlightPrice = MoneyUtil.formatPrice(spuPrice.price.price)
                                normalPriceView?.setText(
                                    highlightPrice
                                )
                            }
                            if (spuPrice.secondPrice == null) {
                                memberPriceView?.setText("")
                                if (priceTagView != null) {
                                    priceTagView!!.setVisibility(View.GONE)
                                }
                            } else {
                                mainPrice = MoneyUtil.formatPrice(spuPrice.secondPrice.price)
                                memberPriceView?.text = mainPrice
                                priceTagView?.setText("会员价")
                                setPriceBackground("#E63232")
                                if (priceTagView != null) {
                                    priceTagView!!.setVisibility(View.VISIBLE)
                                }
                            }
                        }

                        // Style 2 shows a single price through applyPriceStyle under the "会员价"
                        // label, unless the promo supplies its own priceLabel.
                        2 -> {
                            if (priceTagView != null) {
                                priceTagView!!.setVisibility(View.VISIBLE)
                            }
                            if (normalPriceView != null) {
                                normalPriceView!!.setVisibility(View.GONE)
                            }
                            if (strikePriceView != null) {
                                strikePriceView!!.setVisibility(View.GONE)
                            }
                            applyPriceStyle(spuPrice, "#E63232", "会员价")
                        }

                        // Style 3 picks the tag color and label from promoType, shows the main
                        // price through applyPriceStyle and the secondPrice struck through. Types
                        // without a case fall back to showSimplePrice, which shows only a price.
                        3 -> {
                            if (priceTagView != null) {
                                priceTagView!!.setVisibility(View.VISIBLE)
                            }
                            if (normalPriceView != null) {
                                normalPriceView!!.setVisibility(View.GONE)
                            }
                            if (strikePriceView != null) {
                                strikePriceView!!.setVisibility(View.GONE)
                            }
                            when (spuPrice.promoType) {
                                1, 2 -> {
                                    applyPriceStyle(
                                        spuPrice,
                                        "#E63232",
                                        "会员礼",
                                        null
                                    )
                                    showStrikePrice(spuPrice)
                                }

                                3 -> {
                                    applyPriceStyle(
                                        spuPrice,
                                        "#FF9316",
                                        "秒杀价",
                                        null
                                    )
                                    showStrikePrice(spuPrice)
                                }

                                4 -> {
                                    applyPriceStyle(
                                        spuPrice,
                                        "#FFBB2A",
                                        "助力价",
                                        null
                                    )
                                    showStrikePrice(spuPrice)
                                }

                                5 -> {
                                    applyPriceStyle(
                                        spuPrice,
                                        "#E63232",
                                        "会员新人礼",
                                        null
                                    )
                                    showStrikePrice(spuPrice)
                                }

                                // With promoType 6 and buyType 2, the sheet drops the tag and
                                // strike price and shows one price in the regular price view:
                                // secondPrice when it exists, otherwise the member price for a
                                // logged-in user or the regular price for a guest. Every other
                                // buyType gets the "拼团价" style.
                                6 -> if (buyType == 2) {
                                    if (priceTagView != null) {
                                        priceTagView!!.setVisibility(View.GONE)
                                    }
                                    if (normalPriceView != null) {
                                        normalPriceView!!.setVisibility(View.VISIBLE)
                                    }
                                    if (spuPrice.secondPrice == null) {
                                        val userManager =
                                            BaseApplication.getInstance().applicationComponent.userManager
                                        val price: Long? =
                                            if (userManager.isUserLoggedIn())
                                                selectedSku!!.memberPrice
                                            else selectedSku!!.price
                                        normalPriceView?.text = MoneyUtil.formatPrice(price!!)
                                    } else {
                                        normalPriceView?.text =
                                            MoneyUtil.formatPrice(spuPrice.secondPrice.price)
                                    }
                                    memberPriceView?.text = ""
                                    if (strikePriceView != null) {
                                        strikePriceView!!.setText("")
                                    }
                                } else {
                                    applyPriceStyle(spuPrice, "#FF9316", "拼团价", null)
                                    showStrikePrice(spuPrice)
                                }

                                7 -> {
                                    applyPriceStyle(
                                        spuPrice,
                                        "#FFBB2A",
                                        "活动价",
                                        null
                                    )
                                    showStrikePrice(spuPrice)
                                }

                                // Types 10 and 11 take the tag color from the promo's priceColor
                                // and fall back to #E63232 when it is missing. setPriceBackground
                                // leaves the tag's background unchanged if the string cannot be
                                // parsed.
                                10 -> {
                                    val colorName: String =
                                        if (selectedSku != null && selectedSku!!.promo != null && selectedSku!!.promo.priceColor != null)
                                            selectedSku!!.promo.priceColor
                                        else "#E63232"
                                    applyPriceStyle(
                                        spuPrice,
                                        colorName,
                                        "活动价",
                                        null
                                    )
                                    showStrikePrice(spuPrice)
                                }

                                11 -> {
                                    val priceColor: String =
                                        selectedSku?.promo?.priceColor ?: "#E63232"
                                    applyPriceStyle(
                                        spuPrice,
                                        priceColor,
                                        "新会员价",
                                        null
                                    )
                                    showStrikePrice(spuPrice)
                                }

                                else -> {
                                    showSimplePrice(spuPrice)
                                }
                            }
                        }

                        else -> {
                            showSimplePrice(spuPrice)
                        }
                    }
                }
                // The new-member hint uses the SKU's preview style. It shows only when the current
                // style is not 3 while the preview style is 3 with promoType 11; every other
                // combination hides it.
                val spuPreviewData: SpuPriceStyle? =
                    selectedSku!!.preSkuStyle
                if (priceStyle?.style != 3 && spuPreviewData != null && spuPreviewData.style == 3) {
                    if (spuPreviewData.promoType != 11) {
                        if (newMemberHintView != null) {
                            newMemberHintView!!.setVisibility(View.GONE)
                        }
                    } else {
                        if (newMemberHintView != null) {
                            newMemberHintView!!.setVisibility(View.VISIBLE)
                        }
                        val originalPrice: Long? =
                            spuPreviewData.price?.price
                        val priceDisplay: String =
                            MoneyUtil.formatPriceText(originalPrice)
                        val messageBuilder: SpannableStringBuilder =
                            SpannableStringBuilder("成为会员即可")
                        messageBuilder.append(priceDisplay).append("元带走")
                        val startIndex: Int = 6
                        val endIndex: Int = 6 + priceDisplay.length
                        messageBuilder.setSpan(
                            AbsoluteSizeSpan(15, true),
                            startIndex,
                            endIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        newMemberHintView?.setText(messageBuilder)
                    }
                } else if (newMemberHintView != null) {
                    newMemberHintView!!.setVisibility(View.GONE)
                }
            }
            // Old buttons are detached, lose their click listener and join the pool before the row
            // is emptied, so createButton can reuse them for the new set.
            if (buttonContainer != null) {
                val childCount: Int = buttonContainer!!.getChildCount()
                for (index in 0 until childCount) {
                    val child: View = buttonContainer!!.getChildAt(index)
                    if (child is AppCompatButton) {
                        val btn = child
                        btn.setOnClickListener(null)
                        cachedButtons.add(btn)
                    }
                }
                buttonContainer!!.removeAllViews()
            }
            // With no matched SKU, the sheet shows only an enabled "确定" button with no action;
            // tapping it runs nothing.
            if (selectedSku == null) {
                createButton("确定", R.drawable.sku_red_btn_bg, true, null)
            } else {
                // Buttons depend on the SKU state returned by BizUtil, then on stock, promo type
                // and buyType. A state without a case leaves the button row empty.
                val buttonState: SKU_STATE? = BizUtil.getSkuStateByStatus(selectedSku!!.state)
                when (buttonState) {
                    // Pre-sale is labelled "提前加购" only when buyType is 0, and is enabled only for
                    // goodType 1. Both labels lead to the add-cart action.
                    SKU_STATE.PRE_SALE -> createButton(
                        if (buyType == 0) "提前加购" else "确定",
                        R.drawable.sku_red_btn_bg,
                        selectedSku!!.goodType != null && selectedSku!!.goodType.toInt() == 1,
                        addCartAction
                    )

                    // A valid SKU with no stock value or with stock of 0 or less gets one disabled
                    // grey button, whatever its promo.
                    SKU_STATE.VALID -> if (selectedSku!!.stock == null || selectedSku!!.stock.toInt() <= 0) {
                        createButton(
                            context?.applicationContext?.getString(
                                R.string.tpl_product_detail_sku_unavailable,
                                "暂时无货"
                            ) ?: "无货",
                            R.drawable.shape_999999_radius_6,
                            false,
                            null
                        )
                    } else if (selectedSku!!.promo != null) {
                        // Promo types 1, 2, 5, 6, 11, 12 and any type without a case all go
                        // through createSkuButtonsFor, which follows the promo's allowAddCart and
                        // allowBuyNow flags.
                        when (selectedSku!!.promo.promoType) {
                            1, 2 -> createSkuButtonsFor(selectedSku!!)

                            7 -> {
                                selectedSku!!.goodType?.toInt()
                                // Under promo type 7, buyType 0 gives both buy-now and a group
                                // button labelled with groupBuyMemberTotal followed by "人团", for
                                // example "3人团". buyType 3 gives the group button alone, buyType 2
                                // gives buy-now, and buyType 1 gives a disabled "确定".
                                when (buyType) {
                                    0 -> {
                                        createButton(
                                            "立即购买",
                                            R.drawable.sku_red_btn_bg,
                                            true,
                                            buyNowAction
                                        )
                                        createButton(
                                            "" + selectedSku!!.promo.groupBuyMemberTotal + "人团",
                                            R.drawable.sku_yeellow_btn_bg, true, groupBuyAction
                                        )
                                    }

                                    1 -> createButton("确定", R.drawable.shape_999999_radius_6, false, null)
                                    2 -> createButton(
                                        "确定",
                                        R.drawable.sku_red_btn_bg,
                                        true,
                                        buyNowAction
                                    )

                                    3 -> createButton(
                                        "" + selectedSku!!.promo.groupBuyMemberTotal + "人团",
                                        R.drawable.sku_yeellow_btn_bg, true, groupBuyAction
                                    )
                                }
                            }

                            4 -> {
                                // Buying is blocked while the invite count is below the required
                                // help count and the end date has not passed. Example:
                                // invitedNumber 2, maxHelpNumber 5 and a future endDate give a
                                // disabled "需5位好友助力获得购买资格" button. A missing count counts as 0, so
                                // 0 < 0 is false and the normal buttons appear.
                                val needHelpMsg: Boolean = (
                                        (selectedSku!!.promo.invitedNumber ?: 0)
                                        < (selectedSku!!.promo.maxHelpNumber ?: 0)
                                        ) && selectedSku!!.promo.endDate != null && (selectedSku!!.promo.endDate - System.currentTimeMillis()) >= 0
                                if (needHelpMsg) {
                                    createButton(
                                        "需" + selectedSku!!.promo.maxHelpNumber + "位好友助力获得购买资格",
                                        R.drawable.sku_yeellow_btn_bg, false, null
                                    )
                                } else {
                                    createSkuButtonsFor(selectedSku!!)
                                }
                            }

                            5 -> createSkuButtonsFor(selectedSku!!)
                            6 -> createSkuButtonsFor(selectedSku!!)
                            11 -> createSkuButtonsFor(selectedSku!!)
                            12 -> createSkuButtonsFor(selectedSku!!)
                            else -> createSkuButtonsFor(selectedSku!!)
                        }
                    } else {
                        // Without a promo, only goods with goodType 1 can be added to the cart.
                        // For buyType 0 that means both buttons for such goods and only buy-now
                        // for the rest; buyType 1 disables the add-cart "确定" for the rest.
                        val isRealGood = selectedSku!!.goodType != null && selectedSku!!.goodType.toInt() == 1
                        when (buyType) {
                            0 -> {
                                if (isRealGood) {
                                    createButton(
                                        "加入购物车",
                                        R.drawable.sku_red_btn_bg,
                                        true,
                                        addCartAction
                                    )
                                }
                                createButton(
                                    "立即购买",
                                    R.drawable.sku_yeellow_btn_bg, true, buyNowAction
                                )
                            }

                            1 -> createButton(
                                "确定",
                                R.drawable.sku_red_btn_bg,
                                isRealGood,
                                addCartAction
                            )

                            2 -> createButton(
                                "确定",
                                R.drawable.sku_red_btn_bg,
                                true,
                                buyNowAction
                            )
                        }
                    }

                    SKU_STATE.OFF_SALE -> createButton(
                        context?.applicationContext?.getString(
                            R.string.tpl_product_detail_sku_unavailable,
                            "已下架"
                        ) ?: "下架",
                        R.drawable.shape_999999_radius_6, false,
                        null
                    )

                    else -> {}
                }
            }
            // The attribute list is reset last, after SkuInfoUtil has updated the attribute
            // states, so the tags show the current state.
            classifyAdapter!!.setNewData(productDetail!!.saleAttrList)
        }
    }

    fun setBuyType(value: Int) {
        buyType = value
    }

    /**
     * 立即购买
     */
    private fun buyNow() {
    }

    /**
     * 拼团立即购买
     */
    private fun groupBuy() {
    }

    private fun buyNowData(spuBean: ProductDetailResponseDTO.SpuBean.SkuListBean?, number: Int) {
        buyNow()
    }

    private fun groupBuyData(spuBean: ProductDetailResponseDTO.SpuBean.SkuListBean?, number: Int) {
        groupBuy()
    }

    /**
     * A null SKU is ignored. The request is sent once the user is known to be logged in, at once
     * or after the login page returns successfully.
     */
    private fun addCartData(spuBean: ProductDetailResponseDTO.SpuBean.SkuListBean?, number: Int) {
        // The callback reads code 2 as the user being logged in; any other code opens the login
        // page. Errors from the user lookup show a failure toast without sending any request.
        spuBean ?: return
        val userManager = BaseApplication.getInstance().applicationComponent.userManager
        userManager.fetchUserWithLogin(object : UserManager.OnLoginCallback {
            override fun onResult(code: Int, user: User?) {
                // 2 表示已登录
                if (code == 2) {
                    addToCartRequest(spuBean, number)
                } else {
                    LoginHelper.startLogin(requireActivity(), LoginRequest { if (it) addToCartRequest(spuBean, number) })
                }
            }

            override fun onError(e: Throwable?) {
                ToastUtils.showCenterToast(activity, "加入购物车失败")
            }
        }, bindToLifecycle())
    }


    /**
     * Hides the tag, regular and strike price views and shows one price in the member price view:
     * the style's price, or the SKU's own price when the style has none. It dereferences both the
     * style and selectedSku with !!.
     */
    fun showSimplePrice(spuPriceStyle: SpuPriceStyle?) {
        if (priceTagView != null) {
            priceTagView!!.setVisibility(View.GONE)
        }
        if (normalPriceView != null) {
            normalPriceView!!.setVisibility(View.GONE)
        }
        if (strikePriceView != null) {
            strikePriceView!!.setVisibility(View.GONE)
        }
        if (spuPriceStyle!!.price == null) {
            memberPriceView!!.text = MoneyUtil.formatPrice(selectedSku!!.price)
        } else {
            memberPriceView!!.text = MoneyUtil.formatPrice(spuPriceStyle.price!!.price)
        }
    }

    /**
     * Shared by the style 2 and style 3 price branches. It colors the tag, uses the promo's
     * priceLabel when it is non-empty and the given label otherwise, hides the regular price, and
     * shows the style's price or the SKU's price in the member price view.
     */
    private fun applyPriceStyle(
        spuPriceStyle: SpuPriceStyle,
        color: String,
        label: String,
        gradientEndColor: String? = null
    ) {
        setPriceBackground(color, gradientEndColor)
        // 优先使用活动配置的价格标签
        val priceLabel: String? = selectedSku?.promo?.priceLabel
        if (selectedSku?.promo != null && !priceLabel.isNullOrEmpty()) {
            priceTagView?.setText(selectedSku?.promo?.priceLabel)
        } else {
            priceTagView?.setText(label)
        }
        normalPriceView!!.setVisibility(View.GONE)
        if (spuPriceStyle.price == null) {
            val price: Long? = selectedSku!!.price
            memberPriceView!!.text = MoneyUtil.formatPrice(price!!)
        } else {
            memberPriceView!!.text = MoneyUtil.formatPrice(spuPriceStyle.price.price)
        }
    }


    /**
     * Gives the price tag a rounded background with radius 9dp in pixels. A null end color gives a
     * solid fill; otherwise it draws a left-to-right gradient. Any exception, such as a color
     * string Color.parseColor cannot read or a missing tag view, leaves the tag's current
     * background as it is.
     */
    fun setPriceBackground(primaryColor: String, gradientEndColor: String? = null) {
        try {
            val density: Int = DpUtil.dp2px(context, 9f)
            val startColor: Int = Color.parseColor(primaryColor)
            var backgroundDrawable: GradientDrawable
            if (gradientEndColor == null) {
                val singleColor: Int = Color.parseColor(primaryColor)
                backgroundDrawable = GradientDrawable()
                backgroundDrawable.setShape(GradientDrawable.RECTANGLE)
                backgroundDrawable.setColor(singleColor)
                if (density >= 0) {
                    backgroundDrawable.cornerRadius = density.toFloat()
                }
                backgroundDrawable.setStroke(0, 0)
            } else {
                val endColor: Int = Color.parseColor(gradientEndColor)
                backgroundDrawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(startColor, endColor)
                )
                backgroundDrawable.setShape(GradientDrawable.RECTANGLE)
                backgroundDrawable.setStroke(0, 0)
                val radius: Float = density.toFloat()
                backgroundDrawable.setCornerRadii(floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius))
            }
            priceTagView!!.setBackground(backgroundDrawable)
        } catch (e: Exception) {
            return
        }
    }


    /**
     * Posts the add-to-cart request with the view model's delivery address, the quantity and the
     * SKU id. It runs through the result check, the scheduler switch and the lifecycle binding, so
     * a response that arrives after the fragment is destroyed is not delivered.
     */
    private fun addToCartRequest(
        spuBean: ProductDetailResponseDTO.SpuBean.SkuListBean, number: Int
    ) {
        val deliveryAddress: String = skuInfoViewModel.deliveryAddress
        ApiServiceProvider.getService(ShoppingCarService::class.java).addToCart(deliveryAddress, number, spuBean.skuId, null)
            .compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : HGDefaultObserver<ShoppingCarDto>() {
                // Success runs the host callback first, then tracking, then the cart count event,
                // then the toast, and finally closes the sheet.
                override fun onSuccess(shoppingCarDto: ShoppingCarDto) {
                    if (cartCallback != null) cartCallback!!.invoke(shoppingCarDto)
                    if (trackingData != null) {
                        if (productDetail != null) {
                            trackingData!!.put(
                                "spu_var",
                                "" + productDetail!!.spuId
                            )
                                .put("productName_var", "" + productDetail!!.spuName)
                                .put("sku_var", "" + spuBean.skuId)
                                .put("payAmount_var", (getSkuPrice(spuBean) * number) / 100.0f)
                                .put("quantity_var", number)
                            GIOHelper.reportEvent(
                                "addToCart",
                                trackingData!!
                            )
                        }
                    }
                    // 发通知给购物车 更新数量
                    postCartCount(shoppingCarDto.itemList)
                    ToastUtils.showCenterToast(activity, "加入购物车成功")
                    dismissAllowingStateLoss()
                }
            })
    }

    /**
     * Removes any sticky ShoppingCartSummary, then posts a sticky ShoppingCartNumMsg holding the
     * number of items in the returned list. A null or empty list counts as 0, and subscribers that
     * register later still receive the count.
     */
    private fun postCartCount(list: MutableList<*>?) {
        EventBus.getDefault().removeStickyEvent<ShoppingCartSummary?>(ShoppingCartSummary::class.java)
        if (list == null || list.isEmpty()) {
            EventBus.getDefault().postSticky(ShoppingCartNumMsg(0))
        } else {
            EventBus.getDefault().postSticky(ShoppingCartNumMsg(list.size))
        }
    }


    /**
     * A missing secondPrice hides the strike view. Otherwise the formatted secondPrice is shown
     * with a strikethrough span over its whole length.
     */
    fun showStrikePrice(spuPriceStyle: SpuPriceStyle) {
        if (spuPriceStyle.secondPrice == null) {
            strikePriceView!!.setVisibility(View.GONE)
            return
        }
        strikePriceView!!.setVisibility(View.VISIBLE)
        val priceText: String = MoneyUtil.formatPrice(spuPriceStyle.secondPrice.price)
        val spannableText = SpannableString(priceText)
        spannableText.setSpan(StrikethroughSpan(), 0, spannableText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        strikePriceView!!.text = spannableText
    }

    fun setAddCartAction(action: ((SkuListBean?, Int) -> Unit)?) {
        addCartAction = action
    }

    fun setBuyNowAction(action: ((SkuListBean?, Int) -> Unit)?) {
        buyNowAction = action
    }

    fun setGroupBuyAction(action: ((SkuListBean?, Int) -> Unit)?) {
        groupBuyAction = action
    }

    /**
     * Prepares a group-buy sheet: buyType becomes 3 and the SPU will be fetched with this group
     * id. It must be called before the view is created, because onViewCreated reads these fields
     * only once.
     */
    fun setGroupInfo(spuId2: Long, groupId2: String) {
        spuId = spuId2
        groupId = groupId2
        buyType = 3
        needsSpuLoad = true
    }


    /**
     * Prepares a sheet whose SPU is fetched in onViewCreated. extraId2 names the SKU to preselect,
     * and findSku falls back when it is absent or unknown. This and setProductData overwrite each
     * other's needsSpuLoad, so the last call before the view is created wins.
     */
    fun setSpuInfo(spuId2: Long, buyType2: Int = 1, extraId2: Long? = null) {
        buyType = buyType2
        spuId = spuId2
        extraId = extraId2
        needsSpuLoad = true
    }

    /**
     * Turns a SKU back into attribute choices: for every sale attribute, the value whose id is in
     * the SKU's value list is recorded. A null SKU leaves the map empty, so refreshSkuUi shows the
     * "请选择" state. Without a SPU the sheet closes instead.
     */
    fun selectSku(sku: SkuListBean?) {
        if (productDetail == null) {
            selectedSku = null
            dismissAllowingStateLoss()
        } else {
            selectedAttrValues.clear()
            if (sku != null) {
                for (saleAttr in productDetail!!.saleAttrList ?: emptyList()) {
                    for (attrValue in saleAttr.attrValueList ?: emptyList()) {
                        if (sku.saleAttrValueList.contains(attrValue.attrValueId)) {
                            selectedAttrValues.put(saleAttr.attrId, attrValue.attrValueId)
                        }
                    }
                }
            }
            SkuInfoUtil.updateAttrStates(productDetail, selectedAttrValues)
            refreshSkuUi()
        }
    }

    /**
     * Hands in data that is already loaded; onViewCreated then calls selectSku with this SKU
     * instead of fetching anything.
     */
    fun setProductData(spuBean: ProductDetailResponseDTO.SpuBean, sku: SkuListBean?) {
        productDetail = spuBean
        selectedSku = sku
        needsSpuLoad = false
    }

    companion object {
        /**
         * Uses the promo price when the SKU has one. Otherwise a logged-in user gets the member
         * price and a guest gets the regular price. A null SKU returns 0.
         */
        fun getSkuPrice(spuBean: ProductDetailResponseDTO.SpuBean.SkuListBean?): Long {
            if (spuBean == null) {
                return 0
            }
            var price: Long
            if (spuBean.promo != null && spuBean.promo.promoPrice != null) {
                price = spuBean.promo.promoPrice
            } else {
                val userManager = BaseApplication.getInstance().applicationComponent.userManager
                if (userManager.isUserLoggedIn()) {
                    price = spuBean.memberPrice
                } else {
                    price = spuBean.price
                }
            }
            return price
        }

        /**
         * 单一可选规格
         */
        fun isSingleChoice(productDetail: ProductDetailResponseDTO.SpuBean): Boolean {
            // A list that is null skips its check. An empty list counts as at most one choice, so
            // an SPU with no SKUs returns true.
            if (productDetail.skuList != null && productDetail.skuList.size <= 1) {
                return true
            }
            if (productDetail.saleAttrList != null && productDetail.saleAttrList.size <= 1) {
                return true
            }
            return false
        }


        /**
         * 查询最优sku
         *
         */
        fun findSku(
            productDetail: ProductDetailResponseDTO.SpuBean,
            preferredSkuId: Long?
        ): SkuListBean? {
            // The loop does not stop at a match, so with duplicate ids the last matching SKU wins.
            var fallbackSku: SkuListBean? = null
            if (preferredSkuId != null) {
                for (sku in productDetail.skuList ?: emptyList()) {
                    if (sku.skuId == preferredSkuId) fallbackSku = sku
                }
            }
            if (fallbackSku == null) {
                // The sale status is read from the SPU, not from the SKU in hand, so when it is 4
                // or 1 the first SKU is taken on the first pass. If no SKU is chosen by then, the
                // first SKU is the final fallback, and null is returned only for an empty list.
                for (sku in productDetail.skuList) {
                    val spuStatus: Int = SkuInfoUtil.getSaleStatus(productDetail)
                    if (spuStatus == 4 || spuStatus == 1) {
                        fallbackSku = sku
                        break
                    }
                }
            }
            if (fallbackSku == null && productDetail.skuList != null && !productDetail.skuList.isEmpty()) {
                fallbackSku = productDetail.skuList.first()
            }
            return fallbackSku
        }
    }

    /**
     * Rebuilds the choice from the adapter's current tag states, where each value with state 2 is
     * taken as selected, then applies this tap on top: selecting sets the attribute's value and
     * deselecting removes it. Attribute states and the whole sheet are then refreshed. attr must
     * be non-null when selected is true.
     */
    override fun onTagClick(attrId: Int, attr: AttrValueListBean?, selected: Boolean) {
        selectedAttrValues.clear()
        for (saleAttr in productDetail!!.saleAttrList) {
            for (attrValue in saleAttr.attrValueList) {
                if (attrValue.state == 2) {
                    selectedAttrValues[saleAttr.attrId] = attrValue.attrValueId
                }
            }
        }
        if (selected) {
            selectedAttrValues[attrId] = attr!!.attrValueId
        } else {
            selectedAttrValues.remove(attrId)
        }
        SkuInfoUtil.updateAttrStates(productDetail!!, selectedAttrValues)
        refreshSkuUi()
    }


    fun createButton(
        label: String?, backgroundResourceId: Int, isEnabled: Boolean,
        callback: ((SkuListBean?, Int) -> Unit)?
    ) {
        // Reuses the oldest pooled button when there is one, so each refresh restyles the previous
        // views instead of creating new ones.
        val buttonView: AppCompatButton
        if (cachedButtons.isEmpty()) {
            buttonView = AppCompatButton(requireActivity())
        } else {
            buttonView = cachedButtons.removeAt(0)
        }
        // -1 is the color int for opaque white.
        buttonView.setTextColor(-1)
        buttonView.setTextSize(16f)
        buttonView.setText(label)
        buttonView.setBackgroundResource(backgroundResourceId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            buttonView.setElevation(DpUtil.dp2px(requireContext(), 3f).toFloat())
        }
        buttonView.setEnabled(isEnabled)
        // Only enabled buttons with a callback get a click handler. The handler reads the SKU and
        // the quantity field at tap time, so a later change of quantity is included, and with no
        // SKU the user is asked to choose attributes.
        if (isEnabled && callback != null) {
            buttonView.clickWithTrigger { _: AppCompatButton ->
                if (selectedSku == null) {
                    ToastUtils.showBottomToast(requireContext(), "请选择商品属性")
                } else {
                    callback.invoke(
                        selectedSku,
                        quantityEdit!!.getText().toString().toInt()
                    )
                }
            }
        }
        // A width of 0 with weight 1 makes the buttons in the row share its width equally, each
        // with a 6dp margin on every side.
        val layoutParams =
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.weight = 1f
        val margin = DpUtil.dp2px(requireContext(), 6f)
        layoutParams.setMargins(margin, margin, margin, margin)
        if (buttonContainer != null) {
            buttonContainer!!.addView(buttonView, layoutParams)
        }
    }

    /**
     * Builds the buttons for a promo SKU from the promo's allowAddCart and allowBuyNow flags;
     * spuBean.promo must be non-null. For buyType 0, add-cart also needs goodType 1, and if
     * neither button qualifies a disabled "加入购物车" is added so the row is never empty. buyType 1
     * gets an add-cart "确定", and any other value gets a buy-now "确定".
     */
    fun createSkuButtonsFor(spuBean: ProductDetailResponseDTO.SpuBean.SkuListBean) {
        val isRealGood = spuBean.goodType != null && spuBean.goodType.toInt() == 1
        val allowAddCart = spuBean.promo!!.allowAddCart
        val allowBuyNow = spuBean.promo!!.allowBuyNow
        when (buyType) {
            0 -> {
                if (allowAddCart && isRealGood) {
                    createButton("加入购物车", R.drawable.sku_red_btn_bg, true, addCartAction)
                }
                if (allowBuyNow) {
                    createButton("立即购买", R.drawable.sku_yeellow_btn_bg, true, buyNowAction)
                }
                if (buttonContainer != null && buttonContainer!!.childCount == 0) createButton(
                    "加入购物车", R.drawable.sku_red_btn_bg, false, null
                )
            }

            1 -> createButton(
                "确定", R.drawable.sku_red_btn_bg, isRealGood && allowAddCart,
                addCartAction
            )

            else -> createButton("确定", R.drawable.sku_red_btn_bg, allowBuyNow, buyNowAction)
        }
    }
}
