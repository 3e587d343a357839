/*
 * Shows the selected SKU's attached promotions as rows and opens a promotion dialog when the
 * section is clicked. bindViews observes selectSkuLiveData, and every SKU change runs bindPromo.
 * bindPromo hides the section when there are no promotions; otherwise it moves the current rows
 * into a cache, then reuses or inflates one row per promotion. The click handler reads the SKU
 * again at click time, groups its promotions by promoType and hands them to a dialog that is
 * created once and reused.
 */
package com.selravik.productdetail.viewcontroller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.productdetail.dto.response.AttachPromo
import com.selravik.productdetail.dto.response.ChoosePromoVO
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO
import com.selravik.productdetail.dto.response.PromoSkuVO
import com.selravik.productdetail.holder.ChoosePromoDialog
import com.selravik.productdetail.viewmodel.ProductDetailVM
import com.selravik.productdetail.vo.SelectSkuVO

class ChoosePromoVC : BaseViewController() {

    /**
     * Created on the first click and reused for every later click.
     */
    private var choosePromoDialog: ChoosePromoDialog? = null

    // 促销view缓存池
    private val cachePromoViews = ArrayList<ViewGroup>(2)

    private lateinit var viewModel: ProductDetailVM

    override fun bindViews() {
        viewModel = ViewModelProvider(activity).get(ProductDetailVM::class.java)
        // A null value skips binding, so the section keeps whatever it showed before.
        viewModel.selectSkuLiveData.observe(this, Observer<SelectSkuVO> {
            it?.let {
                // 切换sku后刷新促销
                bindPromo(it.skuBean)
            }
        })
    }

    /**
     * 回收复用促销View
     */
    fun recyclePromoViews() {
        val llPromoViews = controllerView.findViewById<LinearLayout>(R.id.ll_promo_views)
        val childCount = llPromoViews.childCount
        for (i in 0 until childCount) {
            // The cast holds because bindPromo only ever adds inflated or cached ViewGroup rows.
            cachePromoViews.add(llPromoViews.getChildAt(i) as ViewGroup)
        }
        // Rows must be detached before bindPromo adds them again, since addView fails on a view
        // that still has a parent.
        llPromoViews.removeAllViews()
    }

    private fun bindPromo(skuBean: ProductDetailResponseDTO.SpuBean.SkuListBean) {
        val attachPromos = skuBean.attachPromo

        // Rows are still recycled here so stale rows from the previous SKU do not stay in the
        // hidden layout.
        if (attachPromos.isNullOrEmpty()) {
            controllerView.visibility = View.GONE
            recyclePromoViews()
            return
        }

        controllerView.visibility = View.VISIBLE
        // 回收所有View
        recyclePromoViews()

        val llPromoViews = controllerView.findViewById<LinearLayout>(R.id.ll_promo_views)

        attachPromos.forEach { attachPromo ->
            val view: ViewGroup =
                if (cachePromoViews.isEmpty()) {
                    // attachToRoot is false so the row itself is returned; it is added once, at
                    // the end of the loop.
                    LayoutInflater.from(activity).inflate(
                        R.layout.layout_product_detail_promo,
                        llPromoViews,
                        false
                    ) as ViewGroup
                } else {
                    // Example: 3 rows were shown and the new SKU has 2 promotions, so 2 cached
                    // rows are reused and 1 stays cached.
                    cachePromoViews.removeAt(0)
                }
            val tvChoosePromoTag = view.findViewById<TextView>(R.id.choose_promo_tag)
            val tvChoosePromoName = view.findViewById<TextView>(R.id.choose_promo_name)
            tvChoosePromoTag.text = attachPromo.label
            tvChoosePromoName.text = attachPromo.description
            llPromoViews.addView(view)
        }

        // 点击促销栏，弹出促销选择弹窗
        controllerView.findViewById<ConstraintLayout>(R.id.rl_choose_promo).clickWithTrigger {
                if (null == choosePromoDialog) {
                    choosePromoDialog = ChoosePromoDialog()
                }
                // Reading the LiveData here means the dialog reflects the SKU selected at click
                // time; with no value or null promotions nothing is shown.
                viewModel.selectSkuLiveData.value?.skuBean?.attachPromo?.let {list ->
                    // 按照 promoType 进行分组
                    val temp = LinkedHashMap<String, ArrayList<AttachPromo>>()
                    list.forEach {
                        // LinkedHashMap keeps groups in first-seen order: promotions of types A,
                        // B, A come out as A1, A3, B2.
                        val group = temp.getOrPut(it.promoType, { ArrayList() })
                        group.add(it)
                    }
                    val promoData = ArrayList<ChoosePromoVO>()
                    temp.forEach { (t, u) ->
                        // t 为 promoType，u 为具体列表
                        u.forEach {
                            // 赠品
                            val skus = it.giveaway?.map {
                                val attrValueNames = StringBuffer(16)
                                // 遍历该赠品的属性，按格式拼接，以空格隔开
                                it.spuAttrValue.forEach {
                                    // Example: attribute values Red and XL join into "Red XL".
                                    if (attrValueNames.isNotEmpty()) {
                                        // 非首个属性值，头部拼接空格
                                        attrValueNames.append(" ")
                                    }
                                    attrValueNames.append(it.attrValueName)
                                }

                                PromoSkuVO(
                                    it.spuId,
                                    it.spuName,
                                    it.skuImg,
                                    it.quantity,
                                    attrValueNames.toString(),
                                    t
                                )
                            }

                            // 将List<AttachPromo>转化成List<ChoosePromoVO>
                            // t 为 promoType
                            // it 为对应的 促销方案AttachPromo
                            val choosePromoVO = ChoosePromoVO(
                                t,
                                it.promoId,
                                it.label,
                                it.description,
                                false,
                                skus,
                                it.fullAmountGiftRule?.jumpUrl,
                                false
                            )
                            promoData.add(choosePromoVO)
                        }
                    }
                    choosePromoDialog?.apply {
                        setPromoData(null, promoData)
                        // Shown through the host activity's fragment manager under the tag
                        // choose_promo.
                        show(this@ChoosePromoVC.activity.supportFragmentManager, "choose_promo")
                    }
                }
            }

    }

}
