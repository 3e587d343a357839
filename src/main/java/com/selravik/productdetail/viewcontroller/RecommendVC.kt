/*
 * Builds the "recommended for you" product grid on the product detail page and fills it from a
 * recommendation request. It shares the activity-scoped ProductDetailVM, and each detailResponse
 * emission calls initRecommendGoods. That method installs a fresh adapter, adds the two-column
 * spacing decoration once, and then fetches recommendations for viewModel.spuId in the activity's
 * lifecycleScope.
 */
package com.selravik.productdetail.viewcontroller

import android.graphics.Rect
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravik.extensions.safeLaunch
import com.selravik.app.R
import com.selravik.app.brand.adapter.ProductListAdapter
import com.selravik.commonlib.utils.DpUtil
import com.selravik.config.ApiServiceProvider
import com.selravik.productdetail.api.ProductService
import com.selravik.productdetail.dto.request.Query
import com.selravik.productdetail.dto.request.RecommendRequest
import com.selravik.productdetail.viewmodel.ProductDetailVM
import org.json.JSONObject

/**
 * 猜你喜欢
 */
class RecommendVC : BaseViewController() {
    /**
     * Taken from ViewModelProvider(activity), so it is the same instance that the activity's other
     * controllers use.
     */
    lateinit var viewModel: ProductDetailVM
    var adapter: ProductListAdapter? = null

    override fun bindViews() {
        viewModel = ViewModelProvider(activity).get(ProductDetailVM::class.java)
        // The controller itself is the lifecycle owner here. Each detailResponse emission rebuilds the
        // list setup and starts a new recommendation request.
        viewModel.detailResponse.observe(this) {
            initRecommendGoods()
        }
    }


    private fun initRecommendGoods() {
        // A new adapter replaces the previous one on each call, so the grid starts empty until the
        // new response arrives.
        adapter = ProductListAdapter()
        val glm = GridLayoutManager(activity, 2)
        val recommendProduct = controllerView.findViewById<RecyclerView>(R.id.rvRecommendProduct)
        recommendProduct?.layoutManager = glm
        recommendProduct?.isNestedScrollingEnabled = false
        recommendProduct?.adapter = adapter

        //    设置分割线
        val marginLeft = DpUtil.dp2px(activity, 15f)
        val marginCenter = DpUtil.dp2px(activity, 9f)
        val marginBottom = DpUtil.dp2px(activity, 9f)

        // The count check keeps repeated calls from stacking decorations. If the RecyclerView is
        // null, null == 0 is false and nothing is added.
        if (recommendProduct?.itemDecorationCount == 0) recommendProduct?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                parent.getChildLayoutPosition(view)
                val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
                outRect.bottom = marginBottom
                // spanIndex 0 is the left column: a full outer margin on the left and half the
                // center gap on the right. If dp2px returns 18 for 9f, each inner side gets 9, so
                // the columns end up 18 apart.
                if (layoutParams.spanIndex == 0) {
                    outRect.left = marginLeft
                    outRect.right = (marginCenter / 2f).toInt()
                } else {
                    outRect.left = (marginCenter / 2f).toInt()
                    outRect.right = marginLeft
                }
            }
        })

        val itemMap = JSONObject()
        itemMap.put("pageName_var", "商品详情")
        itemMap.put("pageType_var", "商品详情")
        itemMap.put("module_var", "为你推荐")
        itemMap.put("moduleTitle_var", "为你推荐")
        // Attaches this JSON of page and module labels to the new adapter.
        adapter!!.extra = itemMap

            activity.lifecycleScope.safeLaunch {
                setTryBlock {
                    // The single spuId is turned into a string and sent as a one-element list.
                    val spuIds = listOf(viewModel.spuId.toString())
                    val query = Query("PRODUCTDETAIL", spuIds)
                    val recommendRequest = RecommendRequest(0,20,query)
                    val service = ApiServiceProvider.instance.getService(ProductService::class.java)
                    val recommendResponseDTO = service.fetchRecommendSpus(recommendRequest)
                    // A null or empty list returns early, which leaves the grid empty and the
                    // header unchanged.
                    if (recommendResponseDTO.data.isNullOrEmpty()){
                        return@setTryBlock
                    }
                    adapter?.setNewData(recommendResponseDTO.data as List<Any>)
                }
                // The block passed to setCatchBlock hides clRecommendHeader. controllerView is
                // null-checked here.
                setCatchBlock(false) {
                    controllerView?.findViewById<ConstraintLayout>(R.id.clRecommendHeader)?.visibility = View.GONE
                }
            }

    }
}
