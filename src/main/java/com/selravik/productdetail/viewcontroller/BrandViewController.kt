/*
 * Fills the brand section of the product detail screen. On bind it takes the activity-scoped
 * ProductDetailVM, shows or hides the section from the selected SKU, routes clicks to the brand
 * page and sets up a horizontal product list. It then loads the brand's first page in the
 * activity's lifecycleScope and writes the logo, name, count and products into the views.
 */
package com.selravik.productdetail.viewcontroller

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.config.ApiServiceProvider
import com.selravik.extensions.isEmptyList
import com.selravik.home.adapter.ThematicSpuAdapter
import com.selravik.productdetail.api.ProductService
import com.selravik.productdetail.viewmodel.ProductDetailVM
import com.selravik.widget.NestedRecyclerView
import org.json.JSONObject

class BrandViewController : BaseViewController() {

    private lateinit var viewModel: ProductDetailVM
    /**
     * One adapter lives as long as the controller; setNewData replaces its items once the request
     * returns.
     */
    private var spuAdapter = ThematicSpuAdapter()

    override fun bindViews() {
        // Scoping to the activity shares one ProductDetailVM instance with the activity and other
        // controllers.
        viewModel = ViewModelProvider(activity).get(ProductDetailVM::class.java)
        // Null values are skipped and leave visibility as it was. Only goodType 1 shows the
        // section; for example, goodType 2 hides the whole controllerView.
        viewModel.selectSkuLiveData.observe(activity, Observer {
            it?.let {
                if (it.skuBean.goodType != 1) {
                    controllerView.visibility = View.GONE
                } else {
                    controllerView.visibility = View.VISIBLE
                }
            }
        })
        controllerView.findViewById<RelativeLayout>(R.id.rlBrand).clickWithTrigger {
            // viewModel.spuId is read at click time, so a later change is used.
            ARouter.getInstance().build("/pages/brand-detail/brand-detail")
                .withString("spuId", viewModel.spuId.toString())
                .navigation()
        }
        val rv = controllerView.findViewById<NestedRecyclerView>(R.id.rvBrandProductList)
        rv.layoutManager = LinearLayoutManager(activity).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        rv.adapter = spuAdapter
        // Only the last item gets a 10dp right offset, leaving a gap after the list end. With 6
        // items, position 5 is padded and positions 0 to 4 are not.
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildLayoutPosition(view)
                parent.adapter?.let { adapter ->
                    if (position == adapter.itemCount - 1) {
                        outRect.right = DpUtil.dp2px(activity, 10f)
                    }
                }
            }
        })
        val json = JSONObject()
        // If detailResponse has no value yet, the null safe call's toString gives the text "null".
        json.put("pageName_var", viewModel.detailResponse.value?.spuId.toString())
        json.put("pageType_var", "商详页")
        json.put("module_var", "品牌")
        json.put("moduleTitle_var", "品牌")
        json.put("tmp_prefix", "")
        spuAdapter.setExtraJson(json)
        // Captured before the coroutine starts, so the request uses the id as of bind time.
        val spuId = viewModel.spuId
        activity.lifecycleScope.safeLaunch {
            tryBlock {
                val response = ApiServiceProvider.getService(ProductService::class.java)
                    .fetchBrandSpuPage(spuId.toString(), null, 0, 6)
                response.requireSuccessPage()
                // Only the first entry of data is used; null or empty data leaves every view
                // unchanged.
                if (response != null && !response.data.isEmptyList()) {
                    val brandSpuPageDTO = response.data[0]
                    val brand = brandSpuPageDTO.brand
                    HGImageLoaderManager.load(
                        ImageLoaderOptions.Builder(
                            controllerView.findViewById<ImageView>(R.id.ivBrandLogo),
                            brand?.logoUrl ?: ""
                        )
                            .enableRoundCorners()
                            .setPlaceholder(R.drawable.avatar_default)
                            .build()
                    )
                    controllerView.findViewById<TextView>(R.id.brandName).text = brand?.name
                    // For example, brandSkuNum 12 is shown as "12" followed by the fixed suffix.
                    controllerView.findViewById<TextView>(R.id.brandProductCount).text =
                        brandSpuPageDTO.brandSkuNum.toString() + "件在售"
                    val spus = brandSpuPageDTO.spus
                    // An empty product list hides the list and the vBrand view, while the logo,
                    // name and count stay visible.
                    if (spus.isEmptyList()) {
                        controllerView.findViewById<NestedRecyclerView>(R.id.rvBrandProductList).visibility = View.GONE
                        controllerView.findViewById<View>(R.id.vBrand).visibility = View.GONE
                    } else {
                        spuAdapter.setNewData(spus)
                    }
                }
            }
            // failures are ignored
            catchBlock(true) { }
        }
    }

}
